/*
 * Shows one forum post with its reply list, and lets the user like the post, post a reply and
 * insert emoji labels into the reply box. The post arrives either as a serialized ListBeanX in the
 * launching Intent or only as an "id" extra; in the second case the header is filled from the
 * "forumInfo" object of the first reply-list response. loadDataFromUrl, likeBook and commite each
 * POST to a Constant.HTTPURL endpoint with the current user's id and token, and update views in
 * their callbacks. The fields page, list, bean and dialog are shared by these calls.
 */
package com.pelvibex.ukongm.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.pelvibex.ukongm.R;
import com.pelvibex.ukongm.adapter.EmojiGridViewAdapter;
import com.pelvibex.ukongm.adapter.EmojiViewPagerAdapter;
import com.pelvibex.ukongm.adapter.TucaoDetaiAdapter;
import com.pelvibex.ukongm.base.BaseActivity;
import com.pelvibex.ukongm.bean.TucaoDetailBean;
import com.pelvibex.ukongm.bean.TucaoListBean;
import com.pelvibex.ukongm.bean.User;
import com.pelvibex.ukongm.global.Constant;
import com.pelvibex.ukongm.myinterface.UpDataTucaoLike;
import com.pelvibex.ukongm.utils.BitmapHelper;
import com.pelvibex.ukongm.utils.CommonUtils;
import com.pelvibex.ukongm.utils.DialogUtil;
import com.pelvibex.ukongm.utils.KeyBoardUtils;
import com.pelvibex.ukongm.utils.ScreenUtils;
import com.pelvibex.ukongm.utils.StrUtil;
import com.pelvibex.ukongm.utils.ToastUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class TucaoDetailActivity extends BaseActivity {

    private LinearLayout content;
    private ImageView iv_head;
    private ImageView iv_back;
    private ImageView iv_sex;
    private ImageView iv_content;
    private ImageView iv_like;
    private ImageView iv_talk;
    private ImageView mIvEmoji;
    private TextView tv_like_num;
    private TextView tv_reply_num;
    private TextView tv_name;
    private TextView tv_top_name;
    private TextView tv_creat_time;
    private TextView tv_content_title;
    private TextView tv_content;
    private ListView mListView;
    /**
     * Post id sent as the "id" parameter of the reply-list request; it comes from the "id" extra,
     * or from the serialized bean when that extra is empty.
     */
    private String id;
    /**
     * Post header data; it stays null until it is read from the Intent bundle or parsed from the
     * first successful reply-list response, and the avatar click and commite do nothing while it
     * is null.
     */
    private TucaoListBean.ListBeanX bean;
    private ScrollView scroll;
    private PtrClassicFrameLayout framfeLayout;
    private RelativeLayout rl_chat_bottom;
    private EditText et_chat_msg;
    private Button btn_chat_send;
    /**
     * Loading dialog shown during requests; loadDataFromUrl and commite each replace it with a new
     * instance before showing it, while likeBook reuses whatever instance the field holds.
     */
    private Dialog dialog;
    /**
     * Next reply page to request, starting at 0; it is incremented only after a successful
     * response, so a failed load asks for the same page again.
     */
    private int page;
    /**
     * Reply items shared with mAdapter; a page-0 response clears it first, and locally posted
     * replies are inserted at index 0.
     */
    private List<TucaoDetailBean.ReplyListBean> list;
    private TucaoDetaiAdapter mAdapter;
    /**
     * Title text from the "type_name" extra; when it is empty, initView picks the title from
     * Constant.tucao_types by the post's type instead.
     */
    private String typeName;
    //emoji表情工具类
    private RelativeLayout mRlEmojiView;
    private ViewPager mVpEmoji;
    private GridView mEmojiPageIndicator;
    //表情页数视图
    private List<GridView> mLvEmojiPage;
    //表情ViewPager适配器
    private EmojiViewPagerAdapter mEmojiVpa;
    //表情页数适配器
    private EmojiIndicatorAdapter mIndicatorAdapter;
    //表情名称数组
    private String[] mEmojiArray = {"[笑]", "[微笑]", "[甜美微笑]", "[脸红]", "[领结]", "[兴奋]", "[鬼脸]",
            "[露齿]", "[笑嘻嘻]", "[心]", "[无辜]", "[喜悦]", "[亲]", "[闭眼亲]", "[心亲]", "[亲吻微笑]",
            "[大笑]", "[普通的笑]", "[轻松]", "[宽慰]", "[微笑小鬼]", "[假笑]", "[吐舌头]", "[吐舌头闭眼睛]",
            "[吐舌头眨眼睛]", "[墨镜]", "[眨眼]", "[美味]", "[生气]", "[痛苦]", "[惊讶]", "[冷汗]",
            "[困惑]", "[糊涂]", "[哭]", "[失望]", "[晕]", "[无表情]", "[胆怯]", "[皱眉]", "[小声]",
            "[小鬼]", "[无嘴]", "[张开嘴]", "[沉思]", "[坚持]", "[愤怒]", "[尖叫]", "[睡]", "[困乏]",
            "[哭诉]", "[流汗]", "[疲劳的脸]", "[成就]", "[无趣]", "[疲倦]", "[担心]","[transpatent_img]","[transpatent_img]","[transpatent_img]","[transpatent_img]","[transpatent_img]","[transpatent_img]"};


    /**
     * Index of the emoji page currently shown, set by the ViewPager listener and read by
     * EmojiIndicatorAdapter to mark the active dot.
     */
    private int mEmojiPageIndex = 0;

    @Override
    protected int getLayout() {
        return R.layout.activity_tucao_detail;
    }

    @Override
    protected void findByid() {
        // The dialog is created here before any request, so likeBook, which does not create one
        // itself, has a dialog to show.
        dialog = DialogUtil.createLoadingDialog(TucaoDetailActivity.this, "加载数据中...");
        content = (LinearLayout) findViewById(R.id.content);
        iv_head = (ImageView) findViewById(R.id.iv_head);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_sex = (ImageView) findViewById(R.id.iv_sex);
        iv_content = (ImageView) findViewById(R.id.iv_content);
        iv_like = (ImageView) findViewById(R.id.iv_like);
        iv_talk = (ImageView) findViewById(R.id.iv_talk);
        mIvEmoji = (ImageView) findViewById(R.id.iv_emoji);
        tv_like_num = (TextView) findViewById(R.id.tv_like_num);
        tv_reply_num = (TextView) findViewById(R.id.tv_reply_num);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_top_name = (TextView) findViewById(R.id.tv_top_name);
        tv_creat_time = (TextView) findViewById(R.id.tv_creat_time);
        tv_content_title = (TextView) findViewById(R.id.tv_content_title);
        tv_content = (TextView) findViewById(R.id.tv_content);
        mListView = (ListView) findViewById(R.id.tucao_detail_list);
        scroll = (ScrollView) findViewById(R.id.scroll);
        framfeLayout = (PtrClassicFrameLayout) findViewById(R.id.framfeLayout);
        rl_chat_bottom = (RelativeLayout) findViewById(R.id.rl_chat_bottom);
        et_chat_msg = (EditText) findViewById(R.id.et_chat_msg);
        btn_chat_send = (Button) findViewById(R.id.btn_chat_send);
        mRlEmojiView = (RelativeLayout) findViewById(R.id.rl_emoji_view);
        // Starting at the top and giving initial focus to the name text keeps the message box from
        // holding focus when the screen opens.
        scroll.smoothScrollTo(0, 0);
        tv_name.setFocusable(true);
        tv_name.setFocusableInTouchMode(true);
        tv_name.requestFocus();
        // Builds the emoji pager and its page indicator once the views above are bound.
        initEmojiView();
    }

    /**
     * 初始化emoji表情视图
     */
    private void initEmojiView() {
        mVpEmoji = (ViewPager) findViewById(R.id.vp_emoji);
        mIndicatorAdapter = new EmojiIndicatorAdapter();
        mVpEmoji.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int position) {
                // Storing the page and redrawing the indicator makes getView mark the new page's
                // dot with the pressed drawable.
                mEmojiPageIndex = position;
                mIndicatorAdapter.notifyDataSetChanged();
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
        // initEmoji must run before the pager adapter is created, because it fills mLvEmojiPage,
        // which the adapter receives.
        initEmoji();
        mEmojiVpa = new EmojiViewPagerAdapter(this, mLvEmojiPage);
        mVpEmoji.setAdapter(mEmojiVpa);
        //表情分页
        mEmojiPageIndicator = (GridView) findViewById(R.id.gv_emoji_indicator);
        mEmojiPageIndicator.setAdapter(mIndicatorAdapter);
        mEmojiPageIndicator.setGravity(Gravity.CENTER);
        // One indicator column per emoji page, using the same ceil(length / 21) count as
        // initEmoji, so each dot sits in its own column.
        mEmojiPageIndicator.setNumColumns((int) Math.ceil(mEmojiArray.length / 21f));
        mEmojiPageIndicator.getLayoutParams().width = ScreenUtils.getScreenWidth(this) / 4;

        mRlEmojiView = (RelativeLayout) findViewById(R.id.rl_emoji_view);
    }

    /**
     * 初始化所有表情
     */
    private void initEmoji() {
        // Each page holds 21 emojis as 7 columns by 3 rows; the 57 named entries plus six
        // "[transpatent_img]" entries give 63 names, so ceil(63 / 21f) = 3 pages.
        int pageCount = (int) Math.ceil(mEmojiArray.length / 21f);

        mLvEmojiPage = new ArrayList<>();
        for (int i = 0; i < pageCount; ++i) {
            GridView gv = new GridView(this);
            // Each page's adapter is given the whole name array, its page index i and
            // mSendEmojiHandler, rather than a pre-cut slice of names.
            gv.setAdapter(new EmojiGridViewAdapter(this, mEmojiArray, i, mSendEmojiHandler));
            gv.setGravity(Gravity.CENTER);
            gv.setClickable(true);
            gv.setFocusable(true);
            gv.setNumColumns(7);
            mLvEmojiPage.add(gv);
        }
    }

    //选择表情后将其追加到输入框末尾
    Handler mSendEmojiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // msg.obj is cast to a String label; null and whitespace-only values are ignored.
            String info = (String) msg.obj;
            if (info != null && info.trim().length() != 0) {
                // The label is appended to the end of the current text, not inserted at the
                // cursor, and the cursor is then moved to the new end.
                et_chat_msg.setText(et_chat_msg.getText().toString() + info);
                et_chat_msg.setSelection(et_chat_msg.getText().toString().length());
            }
        }
    };

    /**
     * gridView 的适配器
     */
    class EmojiIndicatorAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Must match the page count from initEmoji so there is one indicator dot per page;
            // with 63 names it returns 3.
            return (int) Math.ceil(mEmojiArray.length / 21f);
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder;
            // Recycled rows reuse the Holder stored in the tag instead of inflating the layout and
            // looking up the ImageView again.
            if (convertView == null) {
                holder = new Holder();
                convertView = LayoutInflater.from(TucaoDetailActivity.this).inflate(R.layout.gridview_indicator_item, null);
                holder.btn_gv_item = (ImageView) convertView.findViewById(R.id.btn_gv_item);
                holder.btn_gv_item.setFocusable(false);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }

            // Only the dot whose position equals mEmojiPageIndex gets the pressed drawable; every
            // other dot is set back to the normal one, since a recycled view may still show the
            // pressed state.
            if (mEmojiPageIndex == position) {
                holder.btn_gv_item.setImageResource(R.drawable.circle_bg_press);
            } else {
                holder.btn_gv_item.setImageResource(R.drawable.circle_bg_nor);
            }
            return convertView;
        }

        private class Holder {
            ImageView btn_gv_item;
        }
    }


    @Override
    protected void setListener() {
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Pull-down and pull-up both go through loadDataFromUrl; they differ only in whether page
        // is reset first.
        framfeLayout.setPtrHandler(new PtrDefaultHandler2() {
            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                Log.i("framfeLayout", "onLoadMoreBegin");
                // Load-more keeps the current page, which already points past the last page
                // loaded, so the response is appended to list.
                loadDataFromUrl();
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                Log.i("framfeLayout", "onRefreshBegin");
                // Resetting page to 0 makes the response clear list before adding, so the replies
                // are replaced instead of appended.
                page = 0;
                loadDataFromUrl();
            }
        });

        iv_talk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the reply bar and makes the box focusable before opening the keyboard on
                // it.
                rl_chat_bottom.setVisibility(View.VISIBLE);
                et_chat_msg.setFocusable(true);
                et_chat_msg.setFocusableInTouchMode(true);
                //弹出软键盘
                KeyBoardUtils.openKeybord(et_chat_msg, TucaoDetailActivity.this);
            }
        });

        btn_chat_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty input only shows a toast; otherwise the text is passed to commite as
                // typed.
                if (StrUtil.isEmpty(et_chat_msg.getText().toString())) {
                    ToastUtil.showShortToast(getApplicationContext(), "请输入内容");
                } else {
                    commite(et_chat_msg.getText().toString());
                }
            }
        });

        //查看用户信息
        iv_head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // There is no author to open until the post header has been loaded.
                if (bean == null) {
                    return;
                }
                // The post author is compared with the logged-in user: the own profile opens
                // UserInfoActivity, anyone else opens UserInfoTwoActivity with a User that carries
                // only the author's id under the "user" key.
                if (bean.getUser_id().equals(Constant.user.getId())) {
                    Intent intent = new Intent(TucaoDetailActivity.this, UserInfoActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(TucaoDetailActivity.this, UserInfoTwoActivity.class);
                    Bundle bundle = new Bundle();
                    User user = new User();
                    user.setId(bean.getUser_id());
                    bundle.putSerializable("user", user);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }

            }
        });

        //监听表情点击事件，点击表情出现该表情对应的gridview复杂实现的表情包
        mIvEmoji.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The emoji button toggles the panel; opening it also hides the soft keyboard
                // before animating the panel open through CommonUtils.animateExpanding.
                if (mRlEmojiView.getVisibility() == View.VISIBLE) {
                    mRlEmojiView.setVisibility(View.GONE);
                } else {
                    mRlEmojiView.setVisibility(View.VISIBLE);
                    mIvEmoji.setImageResource(R.drawable.icon_chat_emoji);
                    hideImm();
                    CommonUtils.animateExpanding(mRlEmojiView, scrollToBottomHandler);
                }
            }
        });

        //和输入框关联的事件设置，禁止弹出软键盘，防止影响表情框的显示
        et_chat_msg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the box closes an open emoji panel and hides the keyboard; with the
                // panel already closed the tap does nothing more here.
                if (mRlEmojiView.getVisibility() == View.VISIBLE) {
                    mRlEmojiView.setVisibility(View.GONE);
                    hideImm();
                }
            }
        });
        //点解framlayout关闭表情显示
        framfeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same closing behaviour as the text box, for taps on the pull-to-refresh layout.
                if (mRlEmojiView.getVisibility() == View.VISIBLE) {
                    mRlEmojiView.setVisibility(View.GONE);
                    hideImm();
                }
            }
        });
    }

    /**
     * 隐藏键盘
     */
    private void hideImm() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // The message box's window token tells the input method manager which window's keyboard to
        // hide.
        imm.hideSoftInputFromWindow(et_chat_msg.getWindowToken(), 0);
    }

    private Handler scrollToBottomHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
        }
    };

    @Override
    protected void getData() {
        //获取传递过来的id
        Intent intent = getIntent();
        //接收intent传递过来Bundle对象
        Bundle bundle = intent.getExtras();
        //获取数据string类型的值
        id = intent.getStringExtra("id");
        typeName = intent.getStringExtra("type_name");
        //获取bundle里面的值
        if (StrUtil.isEmpty(id) && bundle != null) {
            // A non-empty "id" extra takes precedence; only without one is the bean read from the
            // bundle, shown at once, and its id used for the reply request.
            bean = (TucaoListBean.ListBeanX) bundle.getSerializable("ListBeanX");
            id = bean.getId();
            initView(bean);
        }

        // Starting at page 0 means the first response clears list and, when bean is still null,
        // builds the header from forumInfo.
        page = 0;
        loadDataFromUrl();
    }

    private void initView(final TucaoListBean.ListBeanX item_info) {

        if (StrUtil.isEmpty(typeName)) {
            // The type is treated as a 1-based string, so type "2" selects index 1 of
            // Constant.tucao_types.
            tv_top_name.setText(Constant.tucao_types.get(Integer.valueOf(item_info.getType()) - 1));
        } else {
            tv_top_name.setText(typeName);
        }
        if (!StrUtil.isEmpty(item_info.getHeaderpic())) {
            BitmapHelper.getBitmapUtils(this).display(iv_head, item_info.getHeaderpic());
        }
        if (!StrUtil.isEmpty(item_info.getImage())) {
            BitmapHelper.getBitmapUtils(this).display(iv_content, item_info.getImage());
        }

        // Sex "1" shows the male icon; any other value shows the female icon.
        if (item_info.getSex().equals("1")) {
            iv_sex.setImageResource(R.drawable.icon_male_vp);
        } else {
            iv_sex.setImageResource(R.drawable.icon_female_vp);
        }
        // is_like 0 shows the not-liked icon; any other value shows the liked icon.
        if (item_info.getIs_like() == 0) {
            iv_like.setImageDrawable(getResources().getDrawable(R.mipmap.btn_books_likecomment));
        } else {
            iv_like.setImageDrawable(getResources().getDrawable(R.mipmap.btn_books_likeon));
        }

        tv_name.setText(item_info.getNickname());
        tv_creat_time.setText(item_info.getCtime());
        tv_content_title.setText(item_info.getTitle());
        tv_content.setText(item_info.getContent());
        // like_num and reply_num are strings shown as-is; likeBook and commite later parse the
        // counts back from these TextViews.
        tv_like_num.setText(item_info.getLike_num());
        tv_reply_num.setText(item_info.getReply_num());


        iv_like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The like state is read from item_info at click time, and likeBook writes it back
                // on success, so successive clicks alternate between like (1) and unlike (0).
                if (item_info.getIs_like() == 0) {
                    likeBook(item_info.getId(), 1, item_info);
                } else {
                    likeBook(item_info.getId(), 0, item_info);
                }
            }
        });
    }

    /**
     * 点赞或取消点赞
     */
    private void likeBook(String id, final int is_like, final TucaoListBean.ListBeanX item_info) {
        dialog.show();
        String url = Constant.HTTPURL + "Forum/doForumLike";
        // is_like is sent as the string "1" to like or "0" to unlike, together with the post id
        // and the user's id and token.
        OkHttpUtils.post()
                .url(url)
                .addParams("id", id)
                .addParams("is_like", "" + is_like)
                .addParams("member_id", Constant.user.getId())
                .addParams("token", Constant.user.getToken())
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // On a network error only the dialog is dismissed, so the icon and count
                        // keep their previous state.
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
                            String status = object.getString("status");
                            if ("ok".equals(status)) {
                                ToastUtil.showShortToast(getApplicationContext(), object.getString("data"));
                                int likeNumInt;
                                // The new count comes from the displayed text, not the server:
                                // "12" becomes 13 after a like and 11 after an unlike.
                                if (is_like == 0) {
                                    likeNumInt = Integer.valueOf(tv_like_num.getText().toString()) - 1;
                                    iv_like.setImageDrawable(getResources().getDrawable(R.mipmap.btn_books_likecomment));
                                } else {
                                    likeNumInt = Integer.valueOf(tv_like_num.getText().toString()) + 1;
                                    iv_like.setImageDrawable(getResources().getDrawable(R.mipmap.btn_books_likeon));
                                }
                                tv_like_num.setText("" + likeNumInt);
                                // Writing the new state back into item_info keeps the next click
                                // toggling the right way, and the updated bean is then passed to
                                // UpDataTucaoLike.
                                item_info.setIs_like(is_like);
                                item_info.setLike_num("" + likeNumInt);
                                UpDataTucaoLike.newInstance().UpData(item_info);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                });
    }

    /**
     * 加载评论列表
     */
    private void loadDataFromUrl() {
        // Each call creates and shows a fresh loading dialog, and the callbacks below dismiss the
        // instance the field holds.
        dialog = DialogUtil.createLoadingDialog(TucaoDetailActivity.this, "正在加载数据...");
        dialog.show();
        // list is created on the first load and kept afterwards, since mAdapter holds this same
        // instance.
        if (list == null) {
            list = new ArrayList<>();
        }
        String url = Constant.HTTPURL + "Forum/replyList";

        OkHttpUtils.post()
                .url(url)
                .addParams("id", id)
                .addParams("p", "" + page)
                .addParams("member_id", Constant.user.getId())
                .addParams("token", Constant.user.getToken())
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        // refreshComplete runs on both failure and success so the pull-to-refresh
                        // layout leaves its loading state either way.
                        framfeLayout.refreshComplete();
                        ToastUtil.showShortToast(getApplicationContext(), "获取网络连接失败");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        framfeLayout.refreshComplete();
                        Log.i("bookBorrow", response);
                        try {
                            JSONObject object = new JSONObject(response);
                            String status = object.getString("status");
                            if ("ok".equals(status)) {
                                // A page-0 response replaces the list; any later page is appended
                                // after the existing replies.
                                if (page == 0) {
                                    list.clear();
                                }
                                // The "data" object is parsed as TucaoDetailBean for its reply
                                // list, and read again below for forumInfo when the header is
                                // still missing.
                                TucaoDetailBean data = new Gson().fromJson(object.getString("data"), TucaoDetailBean.class);
                                list.addAll(data.getReplyList());

                                // When the screen was opened with only an id, bean is still null
                                // here, so the header is parsed from data.forumInfo and shown
                                // once.
                                if (bean == null) {
                                    bean = new Gson().fromJson(object.getJSONObject("data").getString("forumInfo"),TucaoListBean.ListBeanX.class);
                                    initView(bean);
                                }
                                // The adapter is created on the first successful load and only
                                // notified afterwards, because it keeps the same list instance.
                                if (mAdapter == null) {
                                    mAdapter = new TucaoDetaiAdapter(TucaoDetailActivity.this, list);
                                    mListView.setAdapter(mAdapter);
                                } else {
                                    mAdapter.notifyDataSetChanged();
                                }
                                // page only advances when parsing reaches this point, so the next
                                // load-more asks for the following page.
                                page++;
                            } else if ("error".equals(status)) {
                                // An "error" status carries its message in data.ErrMsg; any other
                                // status leaves the screen unchanged.
                                String errormsg = object.getJSONObject("data").getString("ErrMsg");
                                ToastUtil.showShortToast(getApplicationContext(), errormsg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                });
    }

    //评论

    private void commite(final String content) {
        // A reply needs the post's id and type, so nothing is sent before the header bean is
        // known.
        if (bean == null) {
            return;
        }
        dialog = DialogUtil.createLoadingDialog(TucaoDetailActivity.this, "正在加载数据...");
        dialog.show();
        String url = Constant.HTTPURL + "Forum/reply";
        OkHttpUtils.post()
                .url(url)
                .addParams("id", bean.getId())
                .addParams("forum_type", bean.getType())
                .addParams("content", content)
                .addParams("member_id", Constant.user.getId())
                .addParams("token", Constant.user.getToken())
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        ToastUtil.showShortToast(getApplicationContext(), "获取网络连接失败");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        Log.i("bookBorrow", response);
                        try {
                            JSONObject object = new JSONObject(response);
                            String status = object.getString("status");
                            if ("ok".equals(status)) {
                                ToastUtil.showShortToast(getApplicationContext(), object.getString("data"));

                                // This local bean shadows the field, which is why the post header
                                // is reached through TucaoDetailActivity.this.bean below.
                                TucaoDetailBean.ReplyListBean bean = new TucaoDetailBean.ReplyListBean();
                                bean.setId(TucaoDetailActivity.this.bean.getId());
                                bean.setUser_id(Constant.user.getId());
                                bean.setContent(content);
                                bean.setNickname(Constant.user.getNickname());
                                bean.setSex(Constant.user.getSex());
                                bean.setHeaderpic(Constant.user.getHeaderpic());
                                bean.setIs_like(0);
                                bean.setLike_num("0");
                                bean.setReply_time("刚刚");
                                // The new reply is built locally from the logged-in user's
                                // profile, with zero likes and a fixed time label, and put at the
                                // top of the list.
                                list.add(0, bean);
                                mAdapter.notifyDataSetChanged();
                                // The input is cleared only on an "ok" status; after an error the
                                // typed text stays in the box.
                                et_chat_msg.setText("");

                                // The reply count is also derived from the displayed text, so "4"
                                // becomes 5; the new value is stored in the header bean before it
                                // is passed to UpDataTucaoLike.
                                int likeNum = Integer.valueOf(tv_reply_num.getText().toString()) + 1;
                                tv_reply_num.setText(""+likeNum);

                                TucaoDetailActivity.this.bean.setReply_num(""+likeNum);
                                UpDataTucaoLike.newInstance().UpData(TucaoDetailActivity.this.bean);

                                //隐藏软键盘
                                KeyBoardUtils.closeKeybord(et_chat_msg, TucaoDetailActivity.this);
                            } else if ("error".equals(status)) {
                                String errormsg = object.getJSONObject("data").getString("ErrMsg");
                                ToastUtil.showShortToast(getApplicationContext(), errormsg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }
}
