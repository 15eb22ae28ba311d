/*
 * Binds the replies of a post into rows showing avatar, nickname, gender icon, reply time, like
 * count, a like icon, and content in which bracketed codes are replaced by emoji images. Tapping
 * the avatar opens the user's own profile when the reply's author id matches the logged-in user,
 * and otherwise opens another user's profile. Tapping the like icon calls likeTalk, which posts
 * the opposite of the current like state while one shared loading dialog is shown. On an "ok"
 * reply, likeTalk updates the reply bean, and it updates the row's views only if the row still
 * shows that bean. Because the bean holds the updated state, a recycled row is drawn correctly the
 * next time it is bound.
 */
package com.pelvibex.ukongm.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvibex.ukongm.R;
import com.pelvibex.ukongm.bean.TucaoDetailBean;
import com.pelvibex.ukongm.bean.User;
import com.pelvibex.ukongm.global.Constant;
import com.pelvibex.ukongm.ui.UserInfoActivity;
import com.pelvibex.ukongm.ui.UserInfoTwoActivity;
import com.pelvibex.ukongm.utils.BitmapHelper;
import com.pelvibex.ukongm.utils.CommonUtils;
import com.pelvibex.ukongm.utils.DialogUtil;
import com.pelvibex.ukongm.utils.EmojiConstants;
import com.pelvibex.ukongm.utils.ToastUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class TucaoDetaiAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * The empty list is only a starting value; the constructor replaces it with the caller's list,
     * which is kept by reference.
     */
    private List<TucaoDetailBean.ReplyListBean> list =new ArrayList<>();

    /**
     * The lazy quantifier makes each match stop at the first closing bracket, so "[a][b]" gives
     * two matches, not one.
     */
    private Pattern EMOTION_URL = Pattern.compile("\\[(\\S+?)\\]");
    /**
     * One dialog serves every like request; it is created in the constructor and dismissed by both
     * callbacks.
     */
    private Dialog dialog;
    private static String status;

    public TucaoDetaiAdapter(Context context, List<TucaoDetailBean.ReplyListBean> list) {
        this.mContext = context;
        this.list = list;
        dialog = DialogUtil.createLoadingDialog(mContext,"下载数据中...");
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup convertViewGroup) {
        final ViewHold viewHold;
        if (null == convertView) {
            viewHold = new ViewHold();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.tucao_detai_item, null);
            viewHold.iv_head = (ImageView)convertView.findViewById(R.id.iv_head);
            viewHold.iv_like = (ImageView)convertView.findViewById(R.id.iv_like);
            viewHold.iv_sex = (ImageView)convertView.findViewById(R.id.iv_sex);
            viewHold.tv_name = (TextView)convertView.findViewById(R.id.tv_name);
            viewHold.tv_creat_time = (TextView)convertView.findViewById(R.id.tv_creat_time);
            viewHold.tv_content = (TextView)convertView.findViewById(R.id.tv_content);
            viewHold.tv_like_num = (TextView)convertView.findViewById(R.id.tv_like_num);

            convertView.setTag(viewHold);
        } else {
            viewHold = (ViewHold) convertView.getTag();
        }

        final TucaoDetailBean.ReplyListBean item_info = list.get(position);
        if (null != item_info) {
            BitmapHelper.display(mContext,viewHold.iv_head,item_info.getHeaderpic());

            viewHold.iv_head.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // This requires Constant.user to be set, since its id decides which profile
                    // screen opens.
                    if (item_info.getUser_id().equals(Constant.user.getId())){
                        Intent in = new Intent(mContext,UserInfoActivity.class);
                        mContext.startActivity(in);
                    }else {
                        Intent intent = new Intent(mContext, UserInfoTwoActivity.class);
                        Bundle bundle = new Bundle();
                        // The profile screen receives a User that carries only the author's id.
                        User user = new User();
                        user.setId(item_info.getUser_id());
                        bundle.putSerializable("user", user);
                        intent.putExtras(bundle);
                        mContext.startActivity(intent);
                    }
                }
            });
            if (item_info.getSex().equals("1")) {
                viewHold.iv_sex.setImageResource(R.drawable.icon_male_vp);
            }else{
                viewHold.iv_sex.setImageResource(R.drawable.icon_female_vp);
            }
            // An is_like value of 0 means not liked; any other value shows the "liked" icon.
            if (item_info.getIs_like()==0){
                viewHold.iv_like.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.btn_books_likecomment));
            }else {
                viewHold.iv_like.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.btn_books_likeon));
            }
            viewHold.tv_name.setText(item_info.getNickname());
            viewHold.tv_creat_time.setText(item_info.getReply_time());
            SpannableString spannableString = convertNormalStringToSpannableString(item_info.getContent(),viewHold.tv_content);
            viewHold.tv_content.setText(spannableString);
            viewHold.tv_like_num.setText(item_info.getLike_num());
            // The count view is tagged with the bean this row now shows, so likeTalk can tell
            // whether the row was recycled for another reply before the server answered.
            viewHold.tv_like_num.setTag(item_info);
            viewHold.iv_like.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The state is read from the bean at click time, so a reply at 0 sends 1
                    // (like) and any other value sends 0 (unlike).
                    if (item_info.getIs_like()==0){
                        likeTalk(item_info.getId(),1,item_info,viewHold);

                    }else {
                        likeTalk(item_info.getId(),0,item_info,viewHold);
                    }
                }
            });
        }

        return convertView;
    }

    /**
     * 将字符串转成带有图片的字符串
     */
    private SpannableString convertNormalStringToSpannableString(String message, TextView tv) {
        SpannableString value = SpannableString.valueOf(message);

        Matcher localMatcher = EMOTION_URL.matcher(value);
        // Every bracketed match is checked; codes missing from the emoji map are skipped and stay
        // as plain text.
        while (localMatcher.find()) {
            String str2 = localMatcher.group(0);
            int k = localMatcher.start();
            int m = localMatcher.end();
            if (EmojiConstants.EmojiMap.get(str2) == null) {
                continue;
            }
            // The map gives a drawable resource id, and -1 also means that no image is drawn.
            int face = EmojiConstants.EmojiMap.get(str2);
            if (face != -1) {
                Bitmap bitmap = BitmapFactory.decodeResource(
                        mContext.getResources(), face);
                // Both sides use the same CommonUtils.px value, so each emoji is drawn square
                // whatever the source bitmap's size.
                bitmap = Bitmap.createScaledBitmap(bitmap, CommonUtils.px(mContext, 28), CommonUtils.px(mContext, 28), true);
                ImageSpan localImageSpan = new ImageSpan(mContext, bitmap);
                // The span covers exactly the bracketed code, so the image replaces that text, and
                // EXCLUSIVE_EXCLUSIVE keeps text typed at either edge out of the span.
                value.setSpan(localImageSpan, k, m, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return value;
    }
    /**
     * Sends the reply id, the target like state (1 = like, 0 = unlike) and the logged-in user's id
     * and token, then applies the change locally only after the server accepts it.
     */
    private void likeTalk(String id,final int is_like, final TucaoDetailBean.ReplyListBean item_info, final ViewHold hold) {
        dialog.show();
        String url = Constant.HTTPURL + "Forum/doReplyLike";
        OkHttpUtils.post().url(url).addParams("id", id)
                .addParams("is_like", is_like+"")
                .addParams("member_id", Constant.user.getId())
                .addParams("token", Constant.user.getToken()).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // On a network error the bean and views are left unchanged, so the icon keeps its
                // previous state.
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }

            @Override
            public void onResponse(String response, int id) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                try {
                    JSONObject object = new JSONObject(response);
                    // Only an "ok" status changes anything; its data field is shown as a short
                    // toast.
                    if ("ok".equals(object.getString("status"))) {
                        ToastUtil.showShortToast(mContext.getApplicationContext(), object.getString("data"));
                        int num;
                        // Compares references: the row's views are touched only if this holder is
                        // still bound to the same bean it held when the request was sent.
                        boolean bound = hold.tv_like_num.getTag() == item_info;
                        if (is_like==0){
                            // The new count comes from the item's stored count, which must parse as an
                            // integer. For example, "5" becomes 4 on unlike and 6 on like.
                            num = (Integer.valueOf(item_info.getLike_num()))-1;
                            if (bound) hold.iv_like.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.btn_books_likecomment));
                        }else {
                            num =  (Integer.valueOf(item_info.getLike_num())) +1;
                            if (bound) hold.iv_like.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.btn_books_likeon));
                        }
                        // The bean is updated even when the row was recycled, so the next getView
                        // for this reply shows the new state and count.
                        item_info.setIs_like(is_like);
                        item_info.setLike_num(num+"");
                        if (bound) hold.tv_like_num.setText(num+"");

                    }
                } catch (JSONException e) {
                    // A response that is not valid JSON is only logged, and no state changes.
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Caches a reply row's child views; tv_like_num's tag also records which bean the row shows,
     * for likeTalk's check.
     */
    static class ViewHold {
        ImageView iv_head;
        ImageView iv_like;
        ImageView iv_sex;
        TextView  tv_name;
        TextView  tv_creat_time;
        TextView  tv_content;
        TextView  tv_like_num;

    }

}
