/*
 * Screen that shows one book's details and its paged reviews, and lets the user like the book,
 * post a review with emoji, and borrow it by scanning a code. Every server call is an OkHttp POST
 * that carries the user id and token, shows the shared loading dialog, and dismisses it in both
 * callbacks. Book data arrives through loadDataFromUrl, which fills bookInfoBean and the shared
 * review list mList; the like and send actions do nothing until that first load has succeeded. The
 * field page counts loaded pages, and the pull-to-refresh handlers reset or reuse it. The emoji
 * panel is built in findByid, so the click listeners set up in setListener rely on that having run
 * first.
 */
package com.pelvibex.ukongm.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.pelvibex.ukongm.R;
import com.pelvibex.ukongm.adapter.BookDetaiAdapter;
import com.pelvibex.ukongm.adapter.EmojiGridViewAdapter;
import com.pelvibex.ukongm.adapter.EmojiViewPagerAdapter;
import com.pelvibex.ukongm.base.BaseActivity;
import com.pelvibex.ukongm.bean.BookDetailBean;
import com.pelvibex.ukongm.bean.User;
import com.pelvibex.ukongm.global.Constant;
import com.pelvibex.ukongm.myinterface.UpDataBookLike;
import com.pelvibex.ukongm.utils.BitmapHelper;
import com.pelvibex.ukongm.utils.CommonUtils;
import com.pelvibex.ukongm.utils.DialogUtil;
import com.pelvibex.ukongm.utils.KeyBoardUtils;
import com.pelvibex.ukongm.utils.ScreenUtils;
import com.pelvibex.ukongm.utils.StrUtil;
import com.pelvibex.ukongm.utils.ToastUtil;
import com.pelvibex.ukongm.view.ListViewForScroll;
import com.pelvibex.ukongm.zxing.activity.CaptureActivity;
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

public class BookDetailActivity extends BaseActivity implements View.OnClickListener
{
    private ImageView iv_like, iv_book, iv, iv_back;
    private TextView tv_book_name, tv_writer_name
            , tv_book_text, tv_like_num, tv_talk_num, tv_read_num, tv_book_words, tv_compiler, tv_state_book
            , tv_name;
    /**
     * Null until the first successful detail response; the like and send actions check it before
     * using it.
     */
    private BookDetailBean.DataBean.BookInfoBean bookInfoBean;
    /**
     * Book id read from the launching Intent and sent with each detail request.
     */
    private String id;
    /**
     * Number of the next review page to request; it is raised only after a successful response.
     */
    private int page = 0;
    private ListViewForScroll mListView;
    private BookDetaiAdapter mAdapter;
    /**
     * Created on the first load and then shared with mAdapter, so clearing it, adding to it or
     * inserting into it, followed by notifyDataSetChanged, is what updates the visible reviews.
     */
    private List<BookDetailBean.DataBean.ReviewBean> mList;
    private EditText et_chat_msg;
    private LinearLayout bottom;
    private RelativeLayout rl_chat_bottom;
    private TextView tv_write;
    private Button btn_chat_send;
    private PtrClassicFrameLayout framfeLayout;
    private ScrollView scroll;
    /**
     * Loading dialog shared by all four requests; each request shows it and dismisses it on
     * success or error.
     */
    private Dialog dialog;
    /**
     * 表情按钮
     */
    private ImageView mIvEmoji;

    /**
     * 表情键盘容器
     */
    private RelativeLayout mRlEmojiView;

    /**
     * 表情数组
     */
    private String[] mEmojiArray = new String[]{"[笑]", "[微笑]", "[甜美微笑]", "[脸红]", "[领结]",
            "[兴奋]", "[鬼脸]", "[露齿]", "[笑嘻嘻]", "[心]", "[无辜]", "[喜悦]", "[亲]",
            "[闭眼亲]", "[心亲]", "[亲吻微笑]", "[大笑]", "[普通的笑]", "[轻松]", "[宽慰]",
            "[微笑小鬼]", "[假笑]", "[吐舌头]", "[吐舌头闭眼睛]", "[吐舌头眨眼睛]", "[墨镜]", "[眨眼]",
            "[美味]", "[生气]", "[痛苦]", "[惊讶]", "[冷汗]", "[困惑]", "[糊涂]", "[哭]", "[失望]",
            "[晕]", "[无表情]", "[胆怯]", "[皱眉]", "[小声]", "[小鬼]", "[无嘴]", "[张开嘴]",
            "[沉思]", "[坚持]", "[愤怒]", "[尖叫]", "[睡]", "[困乏]", "[哭诉]", "[流汗]",
            "[疲劳的脸]", "[成就]", "[无趣]", "[疲倦]", "[担心]",
            "[transpatent_img]", "[transpatent_img]", "[transpatent_img]", "[transpatent_img]", "[transpatent_img]", "[transpatent_img]"};
    /**
     * 表情ViewPager
     */
    private ViewPager mVpEmoji;

    /**
     * Row of page dots under the emoji pager, with one column per emoji page.
     */
    private GridView mEmojiPageIndicator;

    private EmojiViewPagerAdapter mEmojiVpa;

    /**
     * One GridView per emoji page, built by initEmoji before the pager adapter is created.
     */
    private List<GridView> mLvEmojiPage;

    /**
     * Index of the emoji page now shown; EmojiIndicatorAdapter draws the dot at this position as
     * pressed.
     */
    private int mEmojiPageIndex = 0;

    private EmojiIndicatorAdapter mIndicatorAdapter;

    /**
     * Handed to each EmojiGridViewAdapter page. It appends the String in msg.obj to the end of the
     * input field and moves the cursor after it, so the user keeps typing after the emoji. Null or
     * blank text is ignored.
     */
    Handler mSendEmojiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            String info = (String) msg.obj;
            if (info != null && info.trim().length() != 0) {
                et_chat_msg.setText(et_chat_msg.getText().toString()
                        + info);
                et_chat_msg.setSelection(et_chat_msg
                        .getText().toString().length());
            }

        }
    };
    /**
     * Passed to CommonUtils.animateExpanding when the emoji panel opens.
     */
    private Handler scrollToBottomHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        }
    };

    @Override
    protected int getLayout()
    {
        return R.layout.activity_book_detail;
    }

    /**
     * Looks up the views, creates the loading dialog and builds the emoji panel. mRlEmojiView is
     * assigned inside initEmojiView, so that call must stay here for the emoji and input-field
     * listeners to work.
     */
    @Override
    protected void findByid()
    {
        iv_like = (ImageView) findViewById(R.id.iv_like);
        iv_book = (ImageView) findViewById(R.id.iv_book);
        iv = (ImageView) findViewById(R.id.iv);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_book_name = (TextView) findViewById(R.id.tv_book_name);
        tv_writer_name = (TextView) findViewById(R.id.tv_writer_name);
        tv_book_text = (TextView) findViewById(R.id.tv_book_text);
        tv_like_num = (TextView) findViewById(R.id.tv_like_num);
        tv_talk_num = (TextView) findViewById(R.id.tv_talk_num);
        tv_read_num = (TextView) findViewById(R.id.tv_read_num);
        tv_book_words = (TextView) findViewById(R.id.tv_book_words);
        tv_compiler = (TextView) findViewById(R.id.tv_compiler);
        tv_state_book = (TextView) findViewById(R.id.tv_state_book);
        tv_write = (TextView) findViewById(R.id.tv_write);
        bottom = (LinearLayout) findViewById(R.id.bottom);
        rl_chat_bottom = (RelativeLayout) findViewById(R.id.rl_chat_bottom);

        framfeLayout = (PtrClassicFrameLayout) findViewById(R.id.framfeLayout);
        et_chat_msg = (EditText) findViewById(R.id.et_chat_msg);
        btn_chat_send = (Button) findViewById(R.id.btn_chat_send);
        mListView = (ListViewForScroll) findViewById(R.id.book_list);
        scroll = (ScrollView) findViewById(R.id.scroll);
        // One dialog instance is reused by every request instead of creating a new one for each
        // call.
        dialog = DialogUtil.createLoadingDialog(BookDetailActivity.this, "正在加载数据...");
        mIvEmoji = (ImageView) findViewById(R.id.iv_emoji);
        initEmojiView();
    }

    /**
     * Wires clicks to onClick, starts the ScrollView at its top, and connects pull gestures to
     * paged loading.
     */
    @Override
    protected void setListener()
    {
        iv_back.setOnClickListener(this);
        iv_like.setOnClickListener(this);
        tv_write.setOnClickListener(this);
        btn_chat_send.setOnClickListener(this);
        tv_state_book.setOnClickListener(this);
        scroll.smoothScrollTo(0, 0);

        // Load-more sends the current value of page, which is the first page not yet loaded, while
        // refresh resets it to 0 so the response replaces the list. For example, after the initial
        // load page is 1, so load-more asks for p=1 and appends the result.
        framfeLayout.setPtrHandler(new PtrDefaultHandler2() {
            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                Log.i("framfeLayout", "onLoadMoreBegin");
                loadDataFromUrl(page);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                Log.i("framfeLayout", "onRefreshBegin");
                page = 0;
                loadDataFromUrl(page);
            }
        });

        // Switches between the emoji panel and the soft keyboard so that only one of them covers
        // the input field at a time.
        mIvEmoji.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 表情键盘与软键盘互相切换
                if (mRlEmojiView.getVisibility() == View.VISIBLE) {
                    mRlEmojiView.setVisibility(View.GONE);
                    // 显示软键盘
                    KeyBoardUtils.openKeybord(et_chat_msg, BookDetailActivity.this);
                } else {
                    // The keyboard is hidden before the panel is shown, so the two never stack.
                    hideImm();
                    mRlEmojiView.setVisibility(View.VISIBLE);
                    mIvEmoji.setImageResource(R.drawable.icon_chat_emoji);
                    CommonUtils.animateExpanding(mRlEmojiView,
                            scrollToBottomHandler);
                }
            }
        });

        // Tapping the text field while the emoji panel is open closes the panel and brings the
        // keyboard back.
        et_chat_msg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mRlEmojiView.getVisibility() == View.VISIBLE) {
                    mRlEmojiView.setVisibility(View.GONE);
                    // 显示软键盘
                    KeyBoardUtils.openKeybord(et_chat_msg, BookDetailActivity.this);
                }
            }
        });
    }

    /**
     * Reads the book id from the Intent and loads page 0. The id must be set before
     * loadDataFromUrl runs, because the request sends it.
     */
    @Override
    protected void getData()
    {
        id = getIntent().getStringExtra("id");
        page = 0;
        loadDataFromUrl(page);

    }

    /**
     * Copies the book info into the header. It loads the cover through BitmapHelper, puts the
     * title both in the bar and in the detail area, sets the like and review counts, and picks the
     * heart icon. An is_like of "0" shows the unliked icon, and any other value shows the liked
     * one.
     */
    private void initView(BookDetailBean.DataBean.BookInfoBean bookListItemBean)
    {
        Log.i("getImage", bookListItemBean.getImage());
        BitmapHelper.getBitmapUtils(BookDetailActivity.this).display(iv_book, bookListItemBean.getImage());
        tv_book_name.setText(bookListItemBean.getBook_name());
        tv_name.setText(bookListItemBean.getBook_name());
        tv_writer_name.setText(bookListItemBean.getAuthor());
        SpannableString spannableString = new SpannableString("内容简介：" + bookListItemBean.getDescription());
        // The span runs from index 0 to 4, so it bolds the first four characters of the prefix,
        // the label before the full-width colon.
        spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_book_text.setText(spannableString);
        tv_like_num.setText(bookListItemBean.getLike_num());
        tv_talk_num.setText(bookListItemBean.getRe_num());
        if ("0".equals(bookListItemBean.getIs_like()))
        {
            iv_like.setImageDrawable(getResources().getDrawable(R.mipmap.icon_story_unlike));
        } else
        {
            iv_like.setImageDrawable(getResources().getDrawable(R.mipmap.icon_story_like));

        }
    }

    /**
     * Requests one page of book details and reviews. On a response with status "ok", page 0 clears
     * mList first and later pages append. It then refreshes the header, the editor's note, the
     * borrow count, the page count and the shelf state. The adapter is created on the first
     * success and notified after that. Finally page is incremented. On an error or a non-ok
     * status, page stays the same, so the next pull asks for the same page again.
     */
    private void loadDataFromUrl(final int pageIndex)
    {
        // mList is created lazily here, so the response callback can clear it or add to it.
        dialog.show();
        if (mList == null)
        {
            mList = new ArrayList<>();
        }
        String url = Constant.HTTPURL + "Book/bookDetail";
        OkHttpUtils
                .post()
                .url(url)
                .addParams("id",id)
                .addParams("p", pageIndex + "")
                .addParams("member_id", Constant.user.getId())
                .addParams("token", Constant.user.getToken())
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        // Ends the pull-to-refresh or load-more indicator even when the request
                        // fails, so the layout does not stay in its loading state.
                        framfeLayout.refreshComplete();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        //请求成功
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        framfeLayout.refreshComplete();
                        // Gson parses the whole response before the status check, so any shape
                        // this bean does not match makes the parse itself throw.
                        BookDetailBean bean = new Gson().fromJson(response, BookDetailBean.class);
                        Log.i("bookdetail", response);
                        if ("ok".equals(bean.getStatus())) {
                            if (pageIndex == 0) {
                                mList.clear();
                            }
                            mList.addAll(bean.getData().getReview());
                            bookInfoBean = bean.getData().getBookInfo();
                            initView(bookInfoBean);
                            tv_compiler.setText("编辑推荐：" + bean.getData().getBookInfo().getContent());
                            tv_read_num.setText(bean.getData().getBookInfo().getRead_num() + "人借阅过");
                            // The page-count label is left as it is when page_num is empty.
                            if (!StrUtil.isEmpty(bean.getData().getBookInfo().getPage_num())) {
                                tv_book_words.setText(bean.getData().getBookInfo().getPage_num() + "页");
                            }
                            // Integer.valueOf requires book_num to be an integer string. A value
                            // above 0 shows the on-shelf label and colour, and 0 or less shows the
                            // lent-out label and colour.
                            if (Integer.valueOf(bean.getData().getBookInfo().getBook_num()) > 0) {
                                tv_state_book.setText("在架");
                                tv_state_book.setBackgroundColor(getResources().getColor(R.color.book_broows));
                            } else {
                                tv_state_book.setText("书已借出");
                                tv_state_book.setBackgroundColor(getResources().getColor(R.color.book_broowsed));
                            }
                            // Because the adapter is created in the same success branch that sets
                            // bookInfoBean, a non-null bookInfoBean means mAdapter exists too,
                            // which commite relies on.
                            if (mAdapter == null) {
                                mAdapter = new BookDetaiAdapter(BookDetailActivity.this, mList);
                                mListView.setAdapter(mAdapter);
                            } else {
                                mAdapter.notifyDataSetChanged();
                            }
                            page++;
                        }
                    }
                });
    }

    @Override
    public void onClick(View view)
    {

        switch (view.getId())
        {
            case R.id.iv_back:
                finish();
                break;
            // The like is a toggle. An is_like of "0" sends "1" and any other value sends "0". The
            // tap is ignored until book info has loaded.
            case R.id.iv_like:
                if (bookInfoBean == null)
                {
                    break;
                }
                if ("0".equals(bookInfoBean.getIs_like()))
                {//未点赞
                    likeBook(bookInfoBean.getId(), "1");
                } else
                {//已经点赞
                    likeBook(bookInfoBean.getId(), "0");
                }
                break;
            // Swaps the bottom action bar for the input bar, then makes the field focusable,
            // focuses it and opens the keyboard.
            case R.id.tv_write:
                rl_chat_bottom.setVisibility(View.VISIBLE);
                bottom.setVisibility(View.GONE);
                et_chat_msg.setFocusable(true);
                et_chat_msg.setFocusableInTouchMode(true);
                et_chat_msg.requestFocus();
                KeyBoardUtils.openKeybord(et_chat_msg,this);
				break;
            // Blank input shows a toast, and sending waits for book info because the review is
            // posted against bookInfoBean's id.
            case R.id.btn_chat_send:
                if(StrUtil.isEmpty(et_chat_msg.getText().toString())){
                    ToastUtil.showShortToast(getApplicationContext(), "请输入内容");
                }else if(bookInfoBean != null){
                    commite(bookInfoBean.getId(), et_chat_msg.getText().toString());
                }
                break;
            case R.id.tv_state_book:
                // The scan's result comes back to onActivityResult, which borrows the book.
                startActivityForResult(new Intent(this, CaptureActivity.class), 0);
                break;
            default:
                break;

        }
    }


    /**
     * 点赞
     */
    private void likeBook(String id, final String is_like)
    {
        dialog.show();
        String url = Constant.HTTPURL + "Book/doBookLike";
        OkHttpUtils
                .post()
                .url(url)
                .addParams("id", id)
                .addParams("is_like", is_like)
                .addParams("member_id", Constant.user.getId())
                .addParams("token", Constant.user.getToken())
                .build()
                .execute(new StringCallback()
                {
                    @Override
                    public void onError(Call call, Exception e, int id)
                    {
                        if (dialog.isShowing())
                        {
                            dialog.dismiss();
                        }
                    }

                    @Override
                    public void onResponse(String response, int id)
                    {
                        //请求成功
                        if (dialog.isShowing())
                        {
                            dialog.dismiss();
                        }
                        try
                        {
                            JSONObject object = new JSONObject(response);
                            if ("ok".equals(object.getString("status")))
                            {
                                ToastUtil.showShortToast(getApplicationContext(), object.getString("data"));
                                int num;
                                if ("0".equals(is_like))
                                {
                                    // The new count comes from the label's current text rather
                                    // than from the server, so the label must hold a plain
                                    // integer.
                                    num = Integer.valueOf(tv_like_num.getText().toString());
                                    num--;
                                    iv_like.setImageDrawable(getResources().getDrawable(R.mipmap.icon_story_unlike));
                                } else
                                {
                                    num = Integer.valueOf(tv_like_num.getText().toString());
                                    num++;
                                    iv_like.setImageDrawable(getResources().getDrawable(R.mipmap.icon_story_like));
                                }
                                tv_like_num.setText(num + "");
                                bookInfoBean.setIs_like(is_like);
                                bookInfoBean.setLike_num(num+"");
                                // The bean now holds the new like state and count, so anything
                                // that receives it through UpDataBookLike sees the same values as
                                // this screen.
                                UpDataBookLike.newInstance().UpData(bookInfoBean);
                            }
                        } catch (JSONException e)
                        {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * 发表评论
     */
    private void commite(String id, final String content)
    {
        dialog.show();
        String url = Constant.HTTPURL + "Book/addReview";
        OkHttpUtils
                .post()
                .url(url)
                .addParams("id", id)
                .addParams("content", content)
                .addParams("member_id", Constant.user.getId())
                .addParams("token", Constant.user.getToken())
                .build()
                .execute(new StringCallback()
                {
                    @Override
                    public void onError(Call call, Exception e, int id)
                    {
                        if (dialog.isShowing())
                        {
                            dialog.dismiss();
                        }
                    }

                    @Override
                    public void onResponse(String response, int id)
                    {
                        //请求成功
                        if (dialog.isShowing())
                        {
                            dialog.dismiss();
                        }
                        try
                        {
                            JSONObject object = new JSONObject(response);
                            if ("ok".equals(object.getString("status")))
                            {
                                ToastUtil.showShortToast(getApplicationContext(), object.getString("data"));
                                User user = Constant.user;
                                BookDetailBean.DataBean.ReviewBean reviewBean = new BookDetailBean.DataBean.ReviewBean();
                                reviewBean.setId(bookInfoBean.getId());
                                reviewBean.setBook_id(bookInfoBean.getId());
                                reviewBean.setUser_id(user.getId());
                                reviewBean.setContent(content);
                                reviewBean.setNickname(user.getNickname());
                                reviewBean.setSex(user.getSex());
                                reviewBean.setHeaderpic(user.getHeaderpic());
                                reviewBean.setIs_like("0");
                                reviewBean.setLike_num("0");
                                reviewBean.setC_time("刚刚");
                                // Inserting at the front of the shared list, then notifying the
                                // adapter, is what shows the review on screen.
                                mList.add(0, reviewBean);
                                mAdapter.notifyDataSetChanged();
                                rl_chat_bottom.setVisibility(View.INVISIBLE);
                                bottom.setVisibility(View.VISIBLE);
                                et_chat_msg.setText("");
                                KeyBoardUtils.closeKeybord(et_chat_msg,BookDetailActivity.this);
                                int num;
                                // Like the like count, the review count is read back from its
                                // label and incremented there.
                                num = Integer.valueOf(tv_talk_num.getText().toString());
                                num++;
                                tv_talk_num.setText(num+"");
                                bookInfoBean.setRe_num(num+"");
                                UpDataBookLike.newInstance().UpData(bookInfoBean);
                            }
                        } catch (JSONException e)
                        {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * On every ACTION_DOWN where isShouldHideKeyboard says so, it closes the keyboard, hides the
     * input bar and the emoji panel, and restores the bottom bar. The event is always passed on to
     * super, so the touched view still gets it.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // 获得当前得到焦点的View
            View v = getCurrentFocus();
            if (isShouldHideKeyboard(v, ev)) {
                KeyBoardUtils.closeKeybord(et_chat_msg,this);
                rl_chat_bottom.setVisibility(View.INVISIBLE);
                mRlEmojiView.setVisibility(View.GONE);
                bottom.setVisibility(View.VISIBLE);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Returns true only when the focused view is an EditText and the touch Y is at or above that
     * view's top edge in window coordinates. For example, with the field's top at y=1500, a touch
     * at y=800 returns true, while a touch at y=1600, on the input row, returns false.
     */
    private boolean isShouldHideKeyboard(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {//判断得到焦点的View是不是editText
            int[] l = {0, 0};
            v.getLocationInWindow(l);  // 获得当前Edittext的坐标
            int left = l[0],
                    top = l[1],
                    bottom = top + v.getHeight(),
                    right = left + v.getWidth() + btn_chat_send.getWidth();
            // 只有点击在输入框上方时才收起键盘
            return !(event.getY() > top);
        }
        return false;
    }

    /**
     * Only the result code is checked. On RESULT_OK the scanned text in the "result" extra is
     * passed to bookBorrow, and any other result is ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {

        super.onActivityResult(requestCode, resultCode, data);
        switch (resultCode)
        {
            case RESULT_OK:
                Bundle bundle = data.getExtras();
                String booCode = bundle.getString("result");
                bookBorrow(booCode);
                break;
            default:
                break;
        }
    }

    /**
     * Sends the scanned code to borrow a book. On status "ok" it sets the global
     * Constant.borrow_status to "1" and shows the server's message. On status "error" it expects
     * data to be an object and shows its ErrMsg. Any other status is silent, and a JSONException
     * is only printed.
     */
    private void bookBorrow(String booCode)
    {
        dialog.show();
        String url = Constant.HTTPURL + "Book/borrowBook";
        OkHttpUtils
                .post()
                .url(url)
                .addParams("code", booCode)
                .addParams("member_id",Constant.user.getId())
                .addParams("token",Constant.user.getToken())
                .build()
                .execute(new StringCallback()
                {
                    @Override
                    public void onError(Call call, Exception e, int id)
                    {
                        if(dialog.isShowing()){
                            dialog.dismiss();
                        }
                    }

                    @Override
                    public void onResponse(String response, int id)
                    {
                        if(dialog.isShowing()){
                            dialog.dismiss();
                        }
                        try
                        {
                            JSONObject object = new JSONObject(response);
                            String status=object.getString("status");
                            if("ok".equals(status))
                            {
                                Constant.borrow_status="1";
                                ToastUtil.showShortToast(getApplicationContext(), object.getString("data"));

                            }else if("error".equals(status))
                            {
                                String errormsg=object.getJSONObject("data").getString("ErrMsg");
                                ToastUtil.showShortToast(getApplicationContext(), errormsg);
                            }
                        } catch (JSONException e)
                        {
                            e.printStackTrace();
                        }
                    }
                });
    }



    /**
     * Builds the emoji panel. The page listener stores the selected index and redraws the dots.
     * initEmoji has to fill mLvEmojiPage before the pager adapter is created from it. The dot row
     * gets one column per page and a quarter of the screen width.
     */
    private void initEmojiView() {
        mVpEmoji = (ViewPager) findViewById(R.id.vp_emoji);
        mIndicatorAdapter = new EmojiIndicatorAdapter();
        mVpEmoji.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int arg0) {
                mEmojiPageIndex = arg0;
                mIndicatorAdapter.notifyDataSetChanged();
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }

        });
        initEmoji();
        mEmojiVpa = new EmojiViewPagerAdapter(this, mLvEmojiPage);
        mVpEmoji.setAdapter(mEmojiVpa);
        mEmojiPageIndicator = (GridView) findViewById(R.id.gv_emoji_indicator);
        mEmojiPageIndicator.setAdapter(mIndicatorAdapter);
        mEmojiPageIndicator.setGravity(Gravity.CENTER);
        // The 63 emoji strings at 21 per page give ceil(63 / 21.0) = 3 pages, so the indicator row
        // has 3 columns.
        mEmojiPageIndicator.setNumColumns((int) Math.ceil(mEmojiArray.length / 21.0F));
        mEmojiPageIndicator.getLayoutParams().width = ScreenUtils.getScreenWidth(this) / 4;
        mRlEmojiView = (RelativeLayout) findViewById(R.id.rl_emoji_view);
    }

    /**
     * Splits the emoji strings into pages of 21. Each page is a seven-column GridView whose
     * adapter gets the full array, its own page index and the handler that inserts the chosen
     * emoji. With 63 strings this makes 3 pages.
     */
    private void initEmoji() {

        // 每页21个表情
        int PageCount = (int) Math.ceil(mEmojiArray.length / 21.0F);
        mLvEmojiPage = new ArrayList<GridView>();
        GridView gv;
        for (int i = 0; i < PageCount; i++) {
            gv = new GridView(this);
            gv.setAdapter(new EmojiGridViewAdapter(this, mEmojiArray, i, mSendEmojiHandler));
            gv.setGravity(Gravity.CENTER);
            gv.setClickable(true);
            gv.setFocusable(true);
            gv.setNumColumns(7);
            mLvEmojiPage.add(gv);
        }
    }

    /**
     * Hides the soft keyboard through the input field's window token. The emoji toggle uses this
     * before it shows the panel.
     */
    private void hideImm() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(et_chat_msg.getWindowToken(), 0);
    }


    /**
     * Caches the dot ImageView on each recycled indicator row, so getView skips a new
     * findViewById.
     */
    private static class Holder {
        ImageView btn_gv_item;
    }

    /**
     * Draws one dot per emoji page. The dot whose position equals mEmojiPageIndex uses the pressed
     * image and the others use the normal image. notifyDataSetChanged on page change is what moves
     * the highlight.
     */
    class EmojiIndicatorAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Uses the same page count formula as initEmoji, so the number of dots matches the
            // number of pager pages.
            return (int) Math.ceil(mEmojiArray.length / 21.0F);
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
            if (convertView == null) {
                holder = new Holder();
                convertView = LayoutInflater.from(BookDetailActivity.this).inflate(R.layout.gridview_indicator_item, null);
                holder.btn_gv_item = (ImageView) convertView.findViewById(R.id.btn_gv_item);
                // The dot is made non-focusable.
                holder.btn_gv_item.setFocusable(false);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }

            if (mEmojiPageIndex == position) {
                holder.btn_gv_item.setImageResource(R.drawable.circle_bg_press);
            } else {
                holder.btn_gv_item.setImageResource(R.drawable.circle_bg_nor);
            }
            return convertView;
        }

    }


}
