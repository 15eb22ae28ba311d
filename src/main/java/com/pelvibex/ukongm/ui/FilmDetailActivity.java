/*
 * Shows one film's details, lets the user post comments or replies to it, and opens a showtime
 * picker. onCreate starts the film-info POST. Its callback stores film and comments and calls
 * setView, which fills the views and blurs the cover into the page background, polling through the
 * handler until Picasso has delivered the image. Posting runs from a send button through
 * addCommnets to a handler message that appends a local copy of the comment, so the list changes
 * without a reload. The type and c2 fields carry the plain-or-reply choice from row taps and bar
 * taps to the send listener and the handler. dispatchTouchEvent hides the keyboard and collapses
 * the input bar when the user taps outside it.
 */
package com.pelvibex.ukongm.ui;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.squareup.picasso.Picasso;
import com.pelvibex.ukongm.R;
import com.pelvibex.ukongm.adapter.PartAdapter;
import com.pelvibex.ukongm.base.BaseActivity;
import com.pelvibex.ukongm.bean.Comment2;
import com.pelvibex.ukongm.bean.Film;
import com.pelvibex.ukongm.bean.FilmDate;
import com.pelvibex.ukongm.bean.FilmDetail;
import com.pelvibex.ukongm.bean.FilmTimeDetail;
import com.pelvibex.ukongm.global.Constant;
import com.pelvibex.ukongm.utils.BeansUtil;
import com.pelvibex.ukongm.utils.DialogUtil;
import com.pelvibex.ukongm.utils.FastBlurUtils;
import com.pelvibex.ukongm.utils.ScreenUtils;
import com.pelvibex.ukongm.utils.StrUtil;
import com.pelvibex.ukongm.view.XListView;
import com.pelvibex.ukongm.view.pickerutil.PopDateHelperTwo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FilmDetailActivity extends BaseActivity implements XListView.IXListViewListener {
    private ScrollView scrollView;
    private ImageView back;
    /**
     * Rows shown by mAdapter. They come from the film-info response or an empty list made in
     * setView, and the handler appends to them after a successful post.
     */
    private List<Comment2> comments;
    private ImageView iv_cover;
    private TextView tv_count;
    private TextView file_name;
    private TextView film_country;
    private TextView film_time;
    private TextView film_category;
    private TextView film_starts;
    private TextView film_director;
    private TextView film_info;
    private XListView list_comment;
    private List<FilmDate> date;
    private String cost;
    /**
     * Read from the launching intent's "film_id" extra in getData, and sent with the film-info and
     * showtime requests.
     */
    private String film_id;
    private LinearLayout ll_background;
    private TextView tv_comment_count;
    private TextView tv_count2;
    private TextView tv_comment;
    private RelativeLayout rl_comment;
    private EditText et_comment;
    private Button btn_send;
    private boolean flag = false;
    /**
     * "1" means a plain comment and "2" a reply; the scroll listener, the input-bar tap and
     * onItemClick set it.
     */
    private String type = "1";
    private LinearLayout ll_comment;
    private RelativeLayout rl_comment_bottom;
    private LinearLayout ll_comment_bottom;
    /**
     * Comment row the user tapped to reply to. onItemClick sets it, and both the reply send
     * listener and the MSG_WHAT_HF branch read it, so it must stay set until the reply's result
     * arrives.
     */
    private Comment2 c2;
    private Film film;
    private FilmDetail film_detail;
    private PartAdapter mAdapter;
    private ImageView iv_joinFilm;
    /**
     * Loading dialog shared by all requests. addCommnets swaps in a new instance, and each
     * callback dismisses whatever instance the field holds when it runs.
     */
    private Dialog dialog;
    private PopDateHelperTwo popDateHelper;
    private FilmTimeDetail filmTime;
    private Context context;

    /**
     * Handler message codes: reply posted, plain comment posted, and cover-blur poll. Only their
     * being distinct matters.
     */
    private static final int MSG_WHAT_HF=88;
    private static final int MSG_WHAT_LY=99;
    private static final int MSG_BACKGROUND=77;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The dialog is only created here, not shown; the info callbacks dismiss it only if it is
        // showing.
        dialog = DialogUtil.createLoadingDialog(this,"正在加载数据...");
        context = this;
        // The request sends film_id, so getData must already have stored it when this runs.
        loadDataFromUrl();
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_film_detail;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    protected void findByid() {
        scrollView = (ScrollView) findViewById(R.id.scrollview);
        ll_background = (LinearLayout) findViewById(R.id.ll_file_background);
        back = (ImageView) findViewById(R.id.film_detail_back);
        iv_cover = (ImageView) findViewById(R.id.film_detail_cover);
        tv_count = (TextView) findViewById(R.id.film_detail_count);
        file_name = (TextView) findViewById(R.id.film_detail_name);
        film_country = (TextView) findViewById(R.id.film_detail_desc_cou);
        film_time = (TextView) findViewById(R.id.film_detail_desc_time);
        film_category = (TextView) findViewById(R.id.film_detail_desc_cat);
        film_starts = (TextView) findViewById(R.id.film_detail_stars);
        film_director = (TextView) findViewById(R.id.film_detail_director);
        film_info = (TextView) findViewById(R.id.film_detail_info);
        tv_comment_count = (TextView) findViewById(R.id.film_detail_commentCount);
        tv_count2 = (TextView) findViewById(R.id.film_detail_commentCount2);
        tv_comment = (TextView) findViewById(R.id.tv_comment);
        rl_comment = (RelativeLayout) findViewById(R.id.film_detail_comment_rl);
        list_comment = (XListView) findViewById(R.id.comment_film_listview);
        // Both pull gestures are turned off, so the list only displays comments and takes row
        // taps.
        list_comment.setPullRefreshEnable(false);
        list_comment.setPullLoadEnable(false);
        list_comment.setXListViewListener(this);
        et_comment = (EditText) findViewById(R.id.comment_et_msg);
        btn_send = (Button) findViewById(R.id.comment_send);
        ll_comment = (LinearLayout) findViewById(R.id.film_detail_comment_ll);
        rl_comment_bottom = (RelativeLayout) findViewById(R.id.comment_film_bottom);
        ll_comment_bottom = (LinearLayout) findViewById(R.id.comment_film);
        iv_joinFilm = (ImageView) findViewById(R.id.join_film);
    }

    /**
     * View.setOnScrollChangeListener exists only from API 23, which this target annotation covers.
     */
    @TargetApi(Build.VERSION_CODES.M)
    @Override
    protected void setListener() {
        scrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Any scroll while the input bar is open (ll_comment hidden) collapses it and
                // returns to plain-comment mode, so a chosen reply target is dropped.
                if (ll_comment.getVisibility()==View.INVISIBLE){
                    type="1";
                    ll_comment.setVisibility(View.VISIBLE);
                    rl_comment_bottom.setVisibility(View.INVISIBLE);
                }
            }
        });
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Initial send listener: it always posts a plain comment with no reply target. onItemClick
        // replaces it the first time another member's row is tapped.
        btn_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(StrUtil.isEmpty(et_comment.getText().toString())){
                    Toast.makeText(getApplicationContext(),"请输入评论内容",Toast.LENGTH_SHORT).show();
                }else{
                    Log.i("TAG","setOnClickListener-------");
                    addCommnets("1",et_comment.getText().toString(),"");
                }
            }
        });
        ll_comment_bottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the input bar only from the collapsed state. Setting type to "1" and
                // clearing the hint means this path always starts a plain comment.
                if (ll_comment.getVisibility()==View.VISIBLE){
                    type = "1";
                    et_comment.setHint("");
                    ll_comment.setVisibility(View.INVISIBLE);
                    rl_comment.setVisibility(View.VISIBLE);
                    rl_comment_bottom.setVisibility(View.VISIBLE);
                    list_comment.setVisibility(View.VISIBLE);
                }
            }
        });
        list_comment.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                // position is one ahead of the comments index, so row 1 maps to comments.get(0).
                c2 = comments.get(position-1);
                // Tapping one's own comment does nothing; only another member's comment opens the
                // reply bar.
                if (!c2.getMemberIid().equals(Constant.user.getId())){
                    ll_comment.setVisibility(View.INVISIBLE);
                    rl_comment.setVisibility(View.VISIBLE);
                    list_comment.setVisibility(View.VISIBLE);
                    rl_comment_bottom.setVisibility(View.VISIBLE);
                    et_comment.setHint("回复 "+c2.getNickName());
                    type = "2";
                    // This replaces the plain-comment send listener; send then posts by type: a
                    // reply to c2 while type is "2", a plain comment once the scroll listener or the
                    // input-bar tap has reset type to "1". c2 is read when send is pressed, so
                    // tapping another row first changes who the reply goes to.
                    btn_send.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(StrUtil.isEmpty(et_comment.getText().toString())){
                                Toast.makeText(getApplicationContext(),"请输入评论内容",Toast.LENGTH_SHORT).show();
                            }else{
                                Log.i("TAG","setOnItemClickListener-------");
                                addCommnets(type,et_comment.getText().toString(),"2".equals(type)?c2.getMemberIid():"");
                            }
                        }
                    });

                }
            }
        });

        iv_joinFilm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is shown before the request, and either callback dismisses it.
                dialog.show();
                loadFilmTime();
            }
        });


    }

    /**
     * 添加屏幕的背景透明度
     *
     * @param bgAlpha
     */
    private void setBackgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setAttributes(lp);
    }

    @Override
    protected void getData() {
        film_id = getIntent().getStringExtra("film_id");
    }

    /**
     * 加载电影场次信息
     */
    private void loadFilmTime(){
        String url = Constant.HTTPURL + "/film/getFilmTime";
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("member_id",Constant.user.getId());
        params.addBodyParameter("film_id",film_id);
        params.addBodyParameter("token",Constant.user.getToken());
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException exception, String msg) {
                if (dialog!=null&&dialog.isShowing()){
                    dialog.dismiss();
                }
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String res = responseInfo.result;
                if (dialog!=null&&dialog.isShowing()){
                    dialog.dismiss();
                }
                try {
                    JSONObject jsonObject = new JSONObject(res);
                    String status = jsonObject.getString("status");
                    // The picker opens only when status is "ok", data differs from the literal
                    // text compared here, and the parsed date list is non-null. Otherwise the tap
                    // ends with just the dialog dismissed.
                    if ("ok".equals(status)) {
                        if (!"暂无数据".equals(jsonObject.getString("data"))) {
                            filmTime = BeansUtil.getFilmTime(jsonObject.getString("data"));
                            cost = filmTime.getCost();
                            date = filmTime.getDate();
                            if (date!=null){
                                if (dialog!=null&&dialog.isShowing()){
                                    dialog.dismiss();
                                }
                                // The picker gets the whole FilmTimeDetail plus film_id and is
                                // anchored to the join button.
                                popDateHelper = new PopDateHelperTwo(context,filmTime,film_id);
                                popDateHelper.show(iv_joinFilm);
                            }
                        }
                    }

                } catch (JSONException e) {
                    // Parse errors are only logged, since the dialog was already dismissed above.
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * 获取电影信息
     */
    private void loadDataFromUrl() {
        String url = Constant.HTTPURL + "/film/getFilmInfo";
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("member_id",Constant.user.getId());
        params.addBodyParameter("film_id",film_id);
        params.addBodyParameter("token",Constant.user.getToken());
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException exception, String msg) {
                if (dialog!=null&&dialog.isShowing()){
                    dialog.dismiss();
                }
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String res = responseInfo.result;
                if (dialog!=null&&dialog.isShowing()){
                    dialog.dismiss();
                }
                try {
                    JSONObject jsonObject = new JSONObject(res);
                    String status = jsonObject.getString("status");
                    if ("ok".equals(status)) {
                        if (!"暂无数据".equals(jsonObject.getString("data"))) {
                            // film and comments come from the same response. setView reads film
                            // without a null check, so it is called only after both are assigned.
                            film_detail = BeansUtil.getFilmDetali(jsonObject.getString("data"));
                            film = film_detail.getFilm();
                            comments = film_detail.getComment2();
                            setView();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Static, so it is shared by every instance of this activity. onRefresh resets it and
     * onLoadMore increments it.
     */
    private static int currPage = 0;

    /**
     * 获去评论列表
     */
    private void loadCommentFromUrl(String page) {
        if (comments == null) {
            comments = new ArrayList<>();

        }
        String url = Constant.HTTPURL + "/active/getCommentList";
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("activity_id", film_id);
        params.addBodyParameter("member_id",Constant.user.getId());
        params.addBodyParameter("token",Constant.user.getToken());
        params.addBodyParameter("p", page);
        params.addBodyParameter("type", "2");
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException exception, String msg) {
                if (dialog!=null&&dialog.isShowing()){
                    dialog.dismiss();
                }
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String res = responseInfo.result;
                if (dialog!=null&&dialog.isShowing()){
                    dialog.dismiss();
                }
                Log.i("TAG", res);
                try {
                    JSONObject jsonObject = new JSONObject(res);
                    String status = jsonObject.getString("status");
                    if ("ok".equals(status)) {
                        JSONArray comment = new JSONArray(jsonObject.getString("data"));
                        for (int i = 0; i < comment.length(); i++) {
                            JSONObject jsonObject1 = comment.getJSONObject(i);
                            Comment2 comment2 = new Comment2();
                            comment2.setMemberIid(jsonObject1.getString("member_id"));
                            comment2.setContent(jsonObject1.getString("content"));
                            comment2.setReplyMemeberId(jsonObject1.getString("reply_member_id"));
                            comment2.setCreateTime(jsonObject1.getString("create_time"));
                            comment2.setHeaderPic(jsonObject1.getString("headerpic"));
                            comment2.setNickName(jsonObject1.getString("nickname"));
                            comment2.setSex(jsonObject1.getString("sex"));
                            comment2.setReplyMemberNickName(jsonObject1.getString("reply_member_nickname"));
                            comment2.setReplyMemberSex(jsonObject1.getString("reply_member_sex"));
                            comments.add(comment2);
                        }
                        currPage++;
                        loadCommentFromUrl(String.valueOf(currPage));
                    }
                    setView();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void setView() {
        file_name.setText(film.getName());
        // Picasso loads asynchronously, so the cover is often not yet in iv_cover when the next
        // line checks. RGB_565 stores two bytes per pixel instead of four, and the target size is
        // the screen width by 200 pixels.
        Picasso.with(this).load(film.getCover()).resize(ScreenUtils.getScreenWidth(this),200).config(Bitmap.Config.RGB_565).into(iv_cover);
        // A null drawable starts the 200 ms MSG_BACKGROUND poll. Otherwise the cover is converted
        // to a bitmap, passed to toBlur with 20, and set as the page background at once.
        if (iv_cover.getDrawable() == null) {
            handler.sendEmptyMessageDelayed(MSG_BACKGROUND, 200);
        } else {
            Drawable db = iv_cover.getDrawable();
            Bitmap bitmap = FastBlurUtils.drawableToBitmap(db);
            ll_background.setBackground(new BitmapDrawable(FastBlurUtils.toBlur(bitmap, 20)));
        }
        tv_count.setText(film.getShow());
        // The " | " suffix separates the country from the running time shown next to it.
        film_country.setText(film.getCounty() + " | ");
        film_time.setText(film.getMins());
        film_category.setText(film.getType());
        film_director.setText(film.getDirector());
        film_starts.setText(film.getStars());
        film_info.setText(film.getInfo());
        // A non-null list means the response carried comments. Both counters show its size, so
        // three comments show "3" in each.
        if (comments != null) {
            tv_comment_count.setText(comments.size() + "");
            tv_count2.setText(comments.size() + "");
            tv_comment.setVisibility(View.GONE);
            rl_comment.setVisibility(View.VISIBLE);
            list_comment.setVisibility(View.VISIBLE);
            mAdapter = new PartAdapter(comments, this);
            list_comment.setAdapter(mAdapter);
            // Called after the adapter is set, so it works on the rows just attached.
            ActiveDetailActivity.setListViewHeightBasedOnChildren(list_comment);
        } else {
            // An empty list and adapter are installed so the handler's later add and notify calls
            // have something to work on when the response had no comments.
            comments = new ArrayList<>();
            mAdapter =  new PartAdapter(comments, this);
            tv_comment_count.setText("0");
            tv_count2.setText("0");
            list_comment.setAdapter(mAdapter);
        }
    }

    /**
     * type "1" posts a top-level comment and type "2" a reply, which also sends reply_member_id =
     * id. The request's own "type" field is always "2", whatever type is. Does nothing until film
     * is loaded, since its id is sent.
     */
    public void addCommnets(final String type,String commenttxts,String id){
        if (film == null) {
            return;
        }
        // A fresh dialog replaces the field on each call. The callbacks below read the field when
        // they run, so they dismiss the newest dialog.
        dialog = DialogUtil.createLoadingDialog(context,"正在发送...");
        String url = Constant.HTTPURL + "active/addComment";
        final RequestParams params = new RequestParams();
        // Type "1" adds no extra parameter; only type "2" adds the reply target.
        if ("1".equals(type)){
        }else if ("2".equals(type)){
            params.addBodyParameter("reply_member_id",id);
        }
        params.addBodyParameter("member_id",Constant.user.getId());
        params.addBodyParameter("active_id",film.getId());
        params.addBodyParameter("content",commenttxts);
        params.addBodyParameter("type","2");
        params.addBodyParameter("token",Constant.user.getToken());
        dialog.show();
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException arg0, String arg1) {
                Toast.makeText(getApplicationContext(),"网络获取失败",Toast.LENGTH_LONG).show();
                if (dialog.isShowing()){
                    dialog.dismiss();
                }
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                if (dialog.isShowing()){
                    dialog.dismiss();
                }
                try {
                    JSONObject json = new JSONObject(arg0.result);
                    String ss = json.getString("status");
                    // Only an "ok" status updates the list, through the handler. Any other status
                    // shows the same failure toast for both types.
                    if ("ok".equals(ss)) {
                        //刷新评论列表
                        if ("1".equals(type)){
                            handler.sendEmptyMessage(MSG_WHAT_LY);
                        }else if ("2".equals(type)){
                            handler.sendEmptyMessage(MSG_WHAT_HF);
                        }
                    } else {
                        Toast.makeText(getApplicationContext(),"回复失败",Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(),"数据处理失败",Toast.LENGTH_SHORT).show();
                }
            }
        });

    }


    /**
     * Built with no looper argument, so it is bound to the looper of the thread that constructs
     * the activity. Every branch here touches views.
     */
    private Handler handler = new Handler(){
        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_BACKGROUND:
                    // Polling has no limit while the activity lives: if the cover never loads, this
                    // re-posts itself every 200 ms until onDestroy drops it.
                    if (iv_cover.getDrawable() == null) {
                        handler.sendEmptyMessageDelayed(MSG_BACKGROUND, 200);
                    } else {
                        Drawable db = iv_cover.getDrawable();
                        Bitmap bitmap = FastBlurUtils.drawableToBitmap(db);
                        ll_background.setBackground(new BitmapDrawable(FastBlurUtils.toBlur(bitmap, 20)));
                        handler.removeMessages(MSG_BACKGROUND);
                    }
                break;
                case MSG_WHAT_LY:
                    // The local copy is built from Constant.user and the et_comment text as it
                    // stands when the message runs, not from the text passed to addCommnets. The
                    // input is cleared only further down.
                    Comment2 comment2 = new Comment2();
                    comment2.setMemberIid(Constant.user.getId());
                    comment2.setContent(et_comment.getText().toString());
                    comment2.setHeaderPic(Constant.user.getHeaderpic());
                    comment2.setNickName(Constant.user.getNickname());
                    comment2.setSex(Constant.user.getSex());
                    // The reply fields hold the four-letter string "null", not a null reference,
                    // and the reply sex is left unset.
                    comment2.setReplyMemeberId("null");
                    comment2.setReplyMemberNickName("null");
                    comments.add(comment2);
                    mAdapter.notifyDataSetChanged();
                    ActiveDetailActivity.setListViewHeightBasedOnChildren(list_comment);
                    et_comment.setText("");
                    list_comment.setSelection(comments.size() - 1);
                    Toast.makeText(getApplicationContext(), "评论成功", Toast.LENGTH_SHORT).show();
                    //获取评论数
                    int count_ly = Integer.parseInt(tv_comment_count.getText().toString());
                    tv_comment_count.setText((count_ly + 1) + "");
                    tv_count2.setText((count_ly + 1) + "");
                    tv_comment.setVisibility(View.GONE);
                    rl_comment.setVisibility(View.VISIBLE);
                    list_comment.setVisibility(View.VISIBLE);
                    // Drops any further MSG_WHAT_LY that is still queued.
                    handler.removeMessages(MSG_WHAT_LY);
                break;
                case MSG_WHAT_HF:
                    Comment2 comment = new Comment2();
                    comment.setMemberIid(Constant.user.getId());
                    comment.setContent(et_comment.getText().toString());
                    comment.setHeaderPic(Constant.user.getHeaderpic());
                    comment.setNickName(Constant.user.getNickname());
                    comment.setSex(Constant.user.getSex());
                    // The reply fields come from c2, so c2 must still be the row that was replied
                    // to when the success message runs.
                    comment.setReplyMemeberId(c2.getMemberIid());
                    comment.setReplyMemberNickName(c2.getNickName());
                    comment.setReplyMemberSex(c2.getSex());
                    comments.add(comment);
                    mAdapter.notifyDataSetChanged();
                    ActiveDetailActivity.setListViewHeightBasedOnChildren(list_comment);
                    et_comment.setText("");
                    et_comment.setHint("");
                    // Unlike the plain-comment branch, this one leaves the comment counters
                    // unchanged.
                    list_comment.setSelection(comments.size());
                    Toast.makeText(getApplicationContext(), "回复成功", Toast.LENGTH_SHORT).show();
                    handler.removeMessages(MSG_WHAT_HF);
                break;
            }
        }
    };


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only touch-down is checked, so each tap is judged once, and the event always goes on to
        // super so views still receive it.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // 获得当前得到焦点的View，一般情况下就是EditText（特殊情况就是轨迹求或者实体案件会移动焦点）
            View v = getCurrentFocus();
            if (isShouldHideKeyboard(v, ev)) {

                hideKeyboard(v.getWindowToken());
                // Clears the reply hint so a later plain comment doesn't show the old target's
                // name.
                et_comment.setHint("");
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 根据EditText所在坐标和用户点击的坐标相对比，来判断是否隐藏键盘，因为当用户点击EditText时则不能隐藏
     *
     * @param v
     * @param event
     * @return
     */
    private boolean isShouldHideKeyboard(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] l = {0, 0};
            v.getLocationInWindow(l);
            // The hit box is the EditText's window rectangle widened to the right by btn_send's
            // width. For example, left 20, top 1000, width 500, height 80 and a send width of 120
            // give x in (20, 640) and y in (1000, 1080), with the edges counting as outside.
            int left = l[0],
                    top = l[1],
                    bottom = top + v.getHeight(),
                    right = left + v.getWidth()+btn_send.getWidth();
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                // 点击EditText的事件，忽略它。
                return false;
            } else {
                return true;
            }
        }
        // 如果焦点不是EditText则忽略，这个发生在视图刚绘制完，第一个焦点不在EditView上，和用户用轨迹球选择其他的焦点
        return false;
    }

    /**
     * 获取InputMethodManager，隐藏软键盘
     *
     * @param token
     */
    private void hideKeyboard(IBinder token) {
        // A null token skips everything, including the bar swap. The bar collapses, but type is
        // not reset here, unlike in the scroll listener.
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
            ll_comment.setVisibility(View.VISIBLE);
            rl_comment_bottom.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onRefresh() {
        // Only resets the shared page counter; findByid turns both pull actions off.
        currPage=0;
    }

    @Override
    public void onLoadMore() {
        currPage++;
    }

    @Override
    protected void onDestroy() {
        // Drops every pending message, including the MSG_BACKGROUND poll, which would otherwise
        // keep re-posting and touching this activity's views after destroy.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
