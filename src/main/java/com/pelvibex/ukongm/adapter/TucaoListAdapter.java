/*
 * Binds a list of forum post beans to list rows, each showing the author's avatar, a sex icon, the
 * title, the text, an optional image, and like and reply counts, plus a film card with a five-star
 * rating when film fields are present. getView reuses rows through a holder kept as the view's
 * tag, fills them, and wires click listeners. The avatar opens a profile, the film card opens film
 * detail, and the row body opens post detail after registering a callback that copies like state
 * back. The like icon calls likeBook, which shows a shared loading dialog, posts the toggle and,
 * on an "ok" reply, updates the bean and any row still showing it.
 */
package com.pelvibex.ukongm.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvibex.ukongm.R;
import com.pelvibex.ukongm.bean.TucaoListBean;
import com.pelvibex.ukongm.bean.User;
import com.pelvibex.ukongm.global.Constant;
import com.pelvibex.ukongm.myinterface.UpDataTucaoLike;
import com.pelvibex.ukongm.ui.TucaoDetailActivity;
import com.pelvibex.ukongm.ui.TucaoTvDetailActivity;
import com.pelvibex.ukongm.ui.UserInfoActivity;
import com.pelvibex.ukongm.ui.UserInfoTwoActivity;
import com.pelvibex.ukongm.utils.BitmapHelper;
import com.pelvibex.ukongm.utils.DialogUtil;
import com.pelvibex.ukongm.utils.ImageUtil;
import com.pelvibex.ukongm.utils.StrUtil;
import com.pelvibex.ukongm.utils.ToastUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class TucaoListAdapter extends BaseAdapter {

    /**
     * Used to inflate rows, load drawables, create the dialog and start every screen this adapter
     * opens.
     */
    private Context mContext;
    /**
     * The constructor replaces this empty list with the caller's list reference, so beans changed
     * here are the caller's beans.
     */
    private List<TucaoListBean.ListBeanX> list = new ArrayList<TucaoListBean.ListBeanX>();

    /**
     * A single loading dialog serves every like request; likeBook shows it and both request
     * callbacks dismiss it.
     */
    private Dialog dialog;

    private static final int TYPE_ITEM = 0;
    private static final int TYPE_ITEM_NO_IMAGE = 1;
    private static final int TYPE_MAX_COUNT = 2;

    private static String status;

    public TucaoListAdapter(Context context, List<TucaoListBean.ListBeanX> list) {
        this.mContext = context;
        this.list = list;
        // Created once per adapter, so overlapping like requests share one dialog, and the first
        // reply to arrive dismisses it.
        dialog = DialogUtil.createLoadingDialog(context, "加载数据中...");

    }

    @Override
    public int getCount() {
        // The list passed to the constructor must be non-null, or this throws.
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids do not follow a bean when the list is reordered.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHold hold;
        // A null convertView means a new row is needed, so its children are looked up once and
        // cached in a holder.
        if (convertView == null) {
            hold = new ViewHold();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.tucao_list_item, null);
            hold.content = (LinearLayout) convertView.findViewById(R.id.content);
            hold.iv_head = (ImageView) convertView.findViewById(R.id.iv_head);
            hold.iv_sex = (ImageView) convertView.findViewById(R.id.iv_sex);
            hold.iv_content = (ImageView) convertView.findViewById(R.id.iv_content);
            hold.iv_like = (ImageView) convertView.findViewById(R.id.iv_like);
            hold.iv_talk = (ImageView) convertView.findViewById(R.id.iv_talk);

            hold.tv_like_num = (TextView) convertView.findViewById(R.id.tv_like_num);
            hold.tv_reply_num = (TextView) convertView.findViewById(R.id.tv_reply_num);
            hold.tv_fen_num = (TextView) convertView.findViewById(R.id.tv_fen_num);
            hold.tv_movei_title = (TextView) convertView.findViewById(R.id.tv_movei_title);
            hold.tv_type_title = (TextView) convertView.findViewById(R.id.tv_type_title);
            hold.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            hold.tv_creat_time = (TextView) convertView.findViewById(R.id.tv_creat_time);
            hold.tv_content_title = (TextView) convertView.findViewById(R.id.tv_content_title);
            hold.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
            hold.iv_image = (ImageView) convertView.findViewById(R.id.iv_image);
            hold.iv_x1 = (ImageView) convertView.findViewById(R.id.iv_x1);
            hold.iv_x2 = (ImageView) convertView.findViewById(R.id.iv_x2);
            hold.iv_x3 = (ImageView) convertView.findViewById(R.id.iv_x3);
            hold.iv_x4 = (ImageView) convertView.findViewById(R.id.iv_x4);
            hold.iv_x5 = (ImageView) convertView.findViewById(R.id.iv_x5);
            hold.tv_tvname = (TextView) convertView.findViewById(R.id.tv_tvname);
            hold.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
            hold.tv_director = (TextView) convertView.findViewById(R.id.tv_director);
            hold.tv_actor = (TextView) convertView.findViewById(R.id.tv_actor);
            hold.tv_tucao_num = (TextView) convertView.findViewById(R.id.tv_tucao_num);
            hold.rl_bg = (RelativeLayout) convertView.findViewById(R.id.rl_bg);
            // Storing the holder as the tag lets recycled rows skip every findViewById call.
            convertView.setTag(hold);
        } else {
            hold = (ViewHold) convertView.getTag();

        }
        // A null entry skips all binding, so a recycled row keeps whatever it last displayed.
        final TucaoListBean.ListBeanX item_info = list.get(position);
        if (item_info != null) {
            // The film card is hidden only when all four fields are null; if any one is set,
            // initView fills it and parses the film index as a number.
            if (item_info.getFilm_name() == null && item_info.getForum_index() == null && item_info.getDirector() == null && item_info.getStars() == null) {
                hold.rl_bg.setVisibility(View.GONE);
            } else {
                hold.rl_bg.setVisibility(View.VISIBLE);
                initView(item_info, hold);
            }
            // A null or empty avatar URL falls back to the default image, which also clears any
            // avatar left by a recycled row.
            if (!StrUtil.isEmpty(item_info.getHeaderpic())) {
                BitmapHelper.getBitmapUtils(mContext).display(hold.iv_head, item_info.getHeaderpic());
            } else {
                hold.iv_head.setImageResource(R.mipmap.btn_headportrait);
            }


            hold.iv_head.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The item's user_id must be non-null. A match with the logged-in user opens
                    // the own-profile screen without extras; otherwise a User carrying only this
                    // id is passed under "user".
                    if (item_info.getUser_id().equals(Constant.user.getId())) {
                        Intent in = new Intent(mContext, UserInfoActivity.class);
                        mContext.startActivity(in);
                    } else {
                        Intent intent = new Intent(mContext, UserInfoTwoActivity.class);
                        Bundle bundle = new Bundle();
                        User user = new User();
                        user.setId(item_info.getUser_id());
                        bundle.putSerializable("user", user);
                        intent.putExtras(bundle);
                        mContext.startActivity(intent);
                    }

                }
            });
            // Width and height are parsed with Float.valueOf, so when both are non-null each must
            // be numeric text or this throws NumberFormatException.
            if (!StrUtil.isEmpty(item_info.getImage())) {
                hold.iv_content.setVisibility(View.VISIBLE);
                if (item_info.getImage_w()!=null && item_info.getImage_h()!=null){
                    ImageUtil.setImageViewMathWithScalew(mContext,hold.iv_content,Float.valueOf(item_info.getImage_w()),Float.valueOf(item_info.getImage_h()));
                }
                BitmapHelper.getBitmapUtils(mContext).display(hold.iv_content, item_info.getImage());
            } else {
                // Hiding the image view here keeps a recycled row from showing the previous post's
                // image.
                hold.iv_content.setVisibility(View.GONE);
            }

            // Only "1" selects the male icon; any other value selects the female one, and a null
            // sex throws.
            if (item_info.getSex().equals("1")) {
                hold.iv_sex.setImageResource(R.drawable.icon_male_vp);
            } else {
                hold.iv_sex.setImageResource(R.drawable.icon_female_vp);
            }
            // An is_like of 0 means not liked; any other value shows the liked icon.
            if (item_info.getIs_like() == 0) {
                hold.iv_like.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.btn_books_likecomment));
            } else {
                hold.iv_like.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.btn_books_likeon));
            }
            if (StrUtil.isEmpty(item_info.getType_title())) {
                hold.tv_type_title.setVisibility(View.GONE);
            } else {
                hold.tv_type_title.setVisibility(View.VISIBLE);
                hold.tv_type_title.setText(item_info.getType_title());
            }
            // The film id is read from list.get(position) at click time, not from the captured
            // item, so it reflects whatever bean then sits at that position.
            hold.rl_bg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, TucaoTvDetailActivity.class);
                    intent.putExtra("tvid", list.get(position).getFilm_id());
                    mContext.startActivity(intent);
                }
            });

            hold.tv_name.setText(item_info.getNickname());
            hold.tv_creat_time.setText(item_info.getCtime());
            hold.tv_content_title.setText(item_info.getTitle());
            hold.tv_content.setText(item_info.getContent());
            hold.tv_like_num.setText(item_info.getLike_num());
            // The tag records which bean this row currently shows; likeBook compares it with its
            // own bean before touching the views.
            hold.tv_like_num.setTag(item_info);
            hold.tv_reply_num.setText(item_info.getReply_num());
            // A final alias so the inner callbacks can reach this row's views.
            final ViewHold holder = hold;
            hold.content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The callback is registered before the detail screen opens, and it copies
                    // that screen's like state and counts into both this bean and this holder's
                    // views.
                    UpDataTucaoLike.newInstance().addUpDataCallBack(new UpDataTucaoLike.UpDataCallBack() {
                        @Override
                        public void upData(TucaoListBean.ListBeanX listBeanX) {
                            if (listBeanX.getIs_like() == 0) {
                                holder.iv_like.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.btn_books_likecomment));
                                item_info.setIs_like(0);
                            } else {
                                holder.iv_like.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.btn_books_likeon));
                                item_info.setIs_like(1);
                            }
                            holder.tv_like_num.setText(listBeanX.getLike_num());
                            holder.tv_reply_num.setText(listBeanX.getReply_num());
                            item_info.setLike_num(listBeanX.getLike_num());
                            item_info.setReply_num(listBeanX.getReply_num());
                        }
                    });
                    // The detail screen receives the post id, the type title and the whole bean,
                    // serialized under "ListBeanX".
                    Intent intent = new Intent(mContext, TucaoDetailActivity.class);
                    intent.putExtra("id", item_info.getId());
                    intent.putExtra("type_name", item_info.getType_title());
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("ListBeanX", item_info);
                    intent.putExtras(bundle);
                    mContext.startActivity(intent);

                }
            });
            // Sends the opposite of the bean's current state: 1 to like when is_like is 0, and 0
            // to unlike otherwise.
            hold.iv_like.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (item_info.getIs_like() == 0) {
                        likeBook(item_info.getId(), 1, holder, item_info);

                    } else {
                        likeBook(item_info.getId(), 0, holder, item_info);
                    }
                }
            });
        }

        return convertView;
    }

    /**
     * Caches one inflated row's child views so getView can rebind without lookups.
     */
    static class ViewHold {
        LinearLayout content;
        ImageView iv_head, iv_content, iv_x1, iv_x2, iv_x3, iv_x4, iv_x5;
        ImageView iv_image;
        ImageView iv_talk;
        ImageView iv_like;
        ImageView iv_sex;
        TextView tv_fen_num;
        TextView tv_name;
        TextView tv_creat_time;
        TextView tv_content_title;
        TextView tv_content, tv_type_title;
        TextView tv_movei_title;
        TextView tv_like_num;
        TextView tv_reply_num;
        TextView tv_type, tv_director, tv_actor, tv_tucao_num, tv_tvname;
        RelativeLayout rl_bg;

    }

    /**
     * Fills the film card. The film index is halved into a 0 to 5 star count, and the loop lights
     * stars while j is below it. For example, "7.5" gives 3.75, so j runs from 0 to 3 and lights
     * four stars, while "10" gives 5 and lights all five.
     */
    private void initView(TucaoListBean.ListBeanX item_info, ViewHold hold) {
        BitmapHelper.getBitmapUtils(mContext).display(hold.iv_image, item_info.getCover());
        hold.tv_tvname.setText(item_info.getFilm_name());
        // Forum_num is placed as-is inside the parenthesized suffix; a null becomes the text
        // "null".
        hold.tv_tucao_num.setText("(" + item_info.getForum_num() + "人吐槽)");
        hold.tv_type.setText(item_info.getType());
        hold.tv_director.setText("导演：" + item_info.getDirector());
        hold.tv_actor.setText("主演：" + item_info.getStars());
        hold.tv_fen_num.setText(item_info.getFilm_index());
        // The film index must be non-null numeric text, or Float.valueOf throws.
        float stars = Float.valueOf(item_info.getFilm_index()) / 2;
        // All five stars are reset to the empty drawable first, because a recycled row may still
        // show an earlier rating.
        hold.iv_x1.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.icon_spit_movie_star2));
        hold.iv_x2.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.icon_spit_movie_star2));
        hold.iv_x3.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.icon_spit_movie_star2));
        hold.iv_x4.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.icon_spit_movie_star2));
        hold.iv_x5.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.icon_spit_movie_star2));
        // A zero or negative value leaves all five stars empty; values above 10 run the loop past
        // j = 4, but the switch ignores those indexes.
        if (stars > 0) {
            for (int j = 0; j < stars; j++) {
                switch (j) {
                    case 0:
                        hold.iv_x1.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.icon_spit_movie_star1));

                        break;
                    case 1:
                        hold.iv_x2.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.icon_spit_movie_star1));

                        break;
                    case 2:
                        hold.iv_x3.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.icon_spit_movie_star1));

                        break;
                    case 3:
                        hold.iv_x4.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.icon_spit_movie_star1));

                        break;
                    case 4:
                        hold.iv_x5.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.icon_spit_movie_star1));

                        break;
                }
            }
        }
    }

    private void likeBook(String id, final int is_like, final ViewHold hold, final TucaoListBean.ListBeanX item_info) {
//        id:吐槽id
//        is_like:1喜欢，0取消喜欢
//        member_id:会员id
//        token:token
        dialog.show();
        // The endpoint path is appended to the shared base URL in Constant.HTTPURL.
        String url = Constant.HTTPURL + "Forum/doForumLike";
        // A form POST; the member id and token come from the logged-in user, so Constant.user must
        // be set before any like.
        OkHttpUtils.post()
                .url(url)
                .addParams("id", id)
                .addParams("is_like", is_like + "")
                .addParams("member_id", Constant.user.getId())
                .addParams("token", Constant.user.getToken())
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // On a network failure only the dialog is dismissed; the bean and the
                        // views keep their previous like state.
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // The dialog is dismissed before parsing, so it closes even when the reply
                        // is malformed.
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        try {
                            JSONObject object = new JSONObject(response);
                            String status = object.getString("status");
                            // Only the status "ok" changes state; any other status is ignored. The
                            // "data" string is shown as a toast, and a missing key throws
                            // JSONException before any update.
                            if ("ok".equals(status)) {
                                ToastUtil.showShortToast(mContext.getApplicationContext(), object.getString("data"));
                                int likeNum;
                                // The row may have been recycled for another bean while the
                                // request was running; views are updated only when the tag still
                                // points at this bean.
                                boolean bound = hold.tv_like_num.getTag() == item_info;
                                if (is_like == 0) {
                                    // The new count comes from the item's stored count, not from
                                    // the server. For example, "12" becomes 11 on unlike and 13 on
                                    // like. The count must parse as an integer.
                                    likeNum = Integer.valueOf(item_info.getLike_num()) - 1;
                                    if (bound) hold.iv_like.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.btn_books_likecomment));
                                } else {
                                    likeNum = Integer.valueOf(item_info.getLike_num()) + 1;
                                    if (bound) hold.iv_like.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.btn_books_likeon));

                                }
                                if (bound) hold.tv_like_num.setText(likeNum + "");
                                // The bean is updated whether or not the row is still bound, so
                                // the next bind of this position shows the new state.
                                item_info.setIs_like(is_like);
                                item_info.setLike_num(likeNum + "");
                            }
                        } catch (JSONException e) {
                            // A parse failure is only logged, so a reply that cannot be read
                            // leaves the like state unchanged.
                            e.printStackTrace();
                        }
                    }
                });

    }

}
