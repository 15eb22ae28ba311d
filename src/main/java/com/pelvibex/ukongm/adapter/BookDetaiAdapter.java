/*
 * Binds a list of book reviews into ListView rows and lets the user like or unlike each review.
 * getView fills a cached holder from each review bean, and bracketed tokens in the text become
 * emoji images through convertNormalStringToSpannableString. Tapping the like icon calls likeTalk,
 * which posts the opposite like state behind a shared loading dialog. On an "ok" reply it updates
 * the bean and calls notifyDataSetChanged, so the row is rebound from the bean. Tapping the avatar
 * opens either the own-profile screen or another user's profile.
 */
package com.pelvibex.ukongm.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvibex.ukongm.R;
import com.pelvibex.ukongm.bean.BookDetailBean;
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

/**
 * 书籍详情页评论adapter
 *
 */
public class BookDetaiAdapter extends BaseAdapter{
    private Context mContext;
    /**
     * The constructor replaces this initial list with the caller's list, so the adapter reads and
     * changes the caller's review beans directly.
     */
    private List<BookDetailBean.DataBean.ReviewBean> list = new ArrayList<BookDetailBean.DataBean.ReviewBean>();
    private static String status;
    /**
     * One loading dialog, built in the constructor and shared by every like request from this
     * adapter; it is shown before each post and dismissed in either callback.
     */
    private Dialog dialog;

    public BookDetaiAdapter(Context mContext, List<BookDetailBean.DataBean.ReviewBean> list) {
        super();
        this.mContext = mContext;
        this.list=list;
        dialog = DialogUtil.createLoadingDialog(mContext, "下载数据中...");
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
        // The row id is simply the position, so an id follows the position rather than a
        // particular review when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHold hold;
        // Views are inflated and looked up only when the ListView offers no recycled row; a
        // recycled row carries its ViewHold in its tag, so the findViewById calls run once per row
        // view.
        if (convertView == null) {
            hold = new ViewHold();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.book_detai_item, null);
            hold.iv_head= (ImageView) convertView.findViewById(R.id.iv_head);
            hold.iv_like= (ImageView) convertView.findViewById(R.id.iv_like);
            hold.iv_sex= (ImageView) convertView.findViewById(R.id.iv_sex);
            hold.tv_name= (TextView) convertView.findViewById(R.id.tv_name);
            hold.tv_creat_time= (TextView) convertView.findViewById(R.id.tv_creat_time);
            hold.tv_content= (TextView) convertView.findViewById(R.id.tv_content);
            hold.tv_like_num= (TextView) convertView.findViewById(R.id.tv_like_num);
            convertView.setTag(hold);
        } else {
            hold = (ViewHold) convertView.getTag();
        }
        // Recycled rows keep the previous image, texts and listeners, so each is set again here
        // for the current bean; a null bean leaves the recycled row's old content unchanged.
        final BookDetailBean.DataBean.ReviewBean item_info=list.get(position);
        if (item_info!=null){
            BitmapHelper.display(mContext, hold.iv_head, item_info.getHeaderpic());
            hold.iv_head.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A match between the review author's id and the logged-in user's id opens the
                    // own-profile screen. Otherwise a User carrying only the author's id is passed
                    // under the key "user" to the other-user profile screen.
                    if (item_info.getUser_id().equals(Constant.user.getId())){
                        Intent in = new Intent(mContext,
                                UserInfoActivity.class);
                        mContext.startActivity(in);
                    }else{
                        Intent intent = new Intent(mContext, UserInfoTwoActivity.class);
                        Bundle bundle = new Bundle();
                        User use=new User();
                        use.setId(item_info.getUser_id());
                        bundle.putSerializable("user",  use);
                        intent.putExtras(bundle);
                        mContext.startActivity(intent);
                    }
                }
            });
            // Sex "1" shows the male icon; any other value shows the female icon.
            if (item_info.getSex().equals("1")){
                hold.iv_sex.setImageResource(R.drawable.icon_male_vp);
            }else{
                hold.iv_sex.setImageResource(R.drawable.icon_female_vp);

            }
            // Is_like "0" means not liked; any other value shows the liked icon.
            if ("0".equals(item_info.getIs_like())){
                hold.iv_like.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.btn_books_likecomment));
            }else{
                hold.iv_like.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.btn_books_likeon));
            }
            hold.tv_name.setText(item_info.getNickname());
            hold.tv_creat_time.setText( item_info.getC_time());
            //把文本中的表情转为图片
            SpannableString spannableString = convertNormalStringToSpannableString(item_info.getContent(), hold.tv_content);
            hold.tv_content.setText(spannableString);
            hold.tv_like_num.setText(item_info.getLike_num());
            // The request asks for the opposite of the current state: "0" sends "1", anything else
            // sends "0". The bean is read at click time, so it sees the result of an earlier
            // successful toggle.
            hold.iv_like.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if ("0".equals(item_info.getIs_like())){
                        likeTalk(item_info.getId(),"1",item_info);
                    }else{
                        likeTalk(item_info.getId(),"0",item_info);
                    }
                }
            });
        }
        return convertView;
    }


    /**
     * Holds one row's child views so that a recycled row skips the view lookups; it is stored as
     * the row view's tag.
     */
    static
    class ViewHold {
        ImageView iv_head, iv_like,iv_sex;
        TextView tv_name, tv_creat_time,tv_content,tv_like_num;

    }
    /**
     * Matches the shortest run of non-space characters inside square brackets, such as "[abc]" in
     * "hi [abc]". The whole match, brackets included, is the key looked up in
     * EmojiConstants.EmojiMap.
     */
    private Pattern EMOTION_URL = Pattern.compile("\\[(\\S+?)\\]");
    /***
     * 将内容中的表情标记解析为图片
     * @param message
     * @return
     */
    private SpannableString convertNormalStringToSpannableString(String message, TextView tv) {
        SpannableString value = SpannableString.valueOf(message);
        Matcher localMatcher = EMOTION_URL.matcher(value);
        // A match gets an ImageSpan over its exact start and end, so the bracketed text is drawn
        // as the image. This happens only when the match is a map key whose value is not -1; other
        // matches stay plain text.
        while (localMatcher.find()) {

            String str2 = localMatcher.group(0);
            int i = localMatcher.start();
            int j = localMatcher.end();
            if (EmojiConstants.EmojiMap.get(str2) != null) {


                int m = EmojiConstants.EmojiMap.get(str2);
                if (m != -1) {
                    Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), m);
                    // The resource is decoded at full size, then scaled to a square whose side is
                    // CommonUtils.px(mContext, 28), with filtering.
                    bitmap = Bitmap.createScaledBitmap(bitmap, CommonUtils.px(mContext, 28), CommonUtils.px(mContext, 28), true);
                    ImageSpan imageSpan = new ImageSpan(mContext, bitmap);
                    value.setSpan(imageSpan, i, j, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
        return value;
    }


    /**
     * Posts the review id, the requested state and the user's id and token to Book/doReviewLike.
     * On error the bean is left unchanged, and a reply that fails JSON parsing is only logged.
     */
    private void likeTalk(String id, final String is_like, final BookDetailBean.DataBean.ReviewBean item_info){
        dialog.show();
        String url = Constant.HTTPURL + "Book/doReviewLike";
        OkHttpUtils.post().url(url)
                .addParams("id", id)
                .addParams("is_like", is_like)
                .addParams("member_id",Constant.user.getId())
                .addParams("token",Constant.user.getToken())
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }

            }
            @Override
            public void onResponse(String response, int id) {
                // The dialog is dismissed before parsing, so it closes even when the reply cannot
                // be parsed.
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                try {
                    JSONObject object = new JSONObject(response);
                    // The count is changed only on status "ok", starting from the count stored on
                    // the bean, which must parse as an integer. For example, "12" with is_like "0"
                    // becomes 11.
                    if ("ok".equals(object.getString("status"))) {
                        // The server's "data" text is shown as a toast before the bean is updated.
                        ToastUtil.showShortToast(mContext.getApplicationContext(), object.getString("data"));
                        int i;
                        if ("0".equals(is_like)){
                            i=Integer.valueOf(item_info.getLike_num())-1;
                        }else{
                            i=Integer.valueOf(item_info.getLike_num())+1;
                        }
                        // The state and the new count are written to the bean, and
                        // notifyDataSetChanged rebinds the visible rows so getView shows them.
                        item_info.setIs_like(is_like);
                        item_info.setLike_num(i+"");
                        notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });


    }
}
