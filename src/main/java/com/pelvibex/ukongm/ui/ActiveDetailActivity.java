/*
 * Shows the details screen for one activity. It posts the activity id, the current user's id and
 * the user's token to getActivityInfo. It then parses the reply into activeDetail and the
 * comment2s list, and reSetUI fills the views from them. The header, join, phone and follow clicks
 * all return early while activeDetail is still null. Sending a comment or reply posts to
 * addComment; on an ok status the Handler appends a locally built Comment2, refreshes the adapter
 * and resizes the list. The type and c2 fields are shared by the list click, the send button, the
 * scroll listener and the touch handler, which also switch the screen between the comment bar and
 * the input row.
 */
package com.pelvibex.ukongm.ui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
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
import com.pelvibex.ukongm.bean.ActiveDetaiBean;
import com.pelvibex.ukongm.bean.Comment2;
import com.pelvibex.ukongm.bean.User;
import com.pelvibex.ukongm.dialog.BaoMingDialog;
import com.pelvibex.ukongm.dialog.SweetAlertDialog;
import com.pelvibex.ukongm.global.Constant;
import com.pelvibex.ukongm.utils.BeansUtil;
import com.pelvibex.ukongm.utils.CornerImageTransform;
import com.pelvibex.ukongm.utils.DialogUtil;
import com.pelvibex.ukongm.utils.ScreenUtils;
import com.pelvibex.ukongm.utils.StrUtil;
import com.pelvibex.ukongm.utils.ToastUtil;
import com.pelvibex.ukongm.view.XListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers as the XListView listener, but findByid turns off both pull refresh and pull load
 * right after registering it.
 */
public class ActiveDetailActivity extends BaseActivity implements XListView.IXListViewListener {

    private LinearLayout ll_photos;
    private TextView tv_title, tv_views, tv_share, tv_createTime, tv_dizhi, tv_renshu, tv_phone, tv_cost, tv_info,
            tv_comment_count, tv_pName, tv_pAge, tv_job, tv_pDec, tv_count2, tv_comment;
    private ImageView iv_back, iv_cover, tv_headPic, iv_pGen, iv_join, iv_follow;
    private LinearLayout iv_comment;
    private RelativeLayout rl_phone, rl_comment_bottom;
    private Button btn_send;
    /**
     * Id of the shown activity. It is read from the launching intent in getData and sent with each
     * request that names the activity.
     */
    private String active_id;
    /**
     * Parsed server reply. It is null until activeInfo succeeds, which is why the click handlers
     * and addCommnets check it first.
     */
    private ActiveDetaiBean activeDetail;
    private Context context;
    /**
     * Loading dialog. onCreate creates it and addCommnets replaces it with a sending dialog, so
     * later shows and dismissals act on whichever was created last.
     */
    private Dialog dialog;
    private BaoMingDialog menuWindow;
    /**
     * Rows behind mAdapter. Locally built comments are appended here and then shown through
     * notifyDataSetChanged.
     */
    private List<Comment2> comment2s;
    private PartAdapter mAdapter;
    private View rl_comment;
    /**
     * Comment picked for a reply. Its member id, nickname and sex are reused when the reply is
     * posted and again when the handler builds the local row.
     */
    private Comment2 c2;
    private XListView list_comment;
    private EditText et_comment;
    private RelativeLayout rl_all;
    /**
     * "1" means a plain comment and "2" means a reply to c2. The list click, the scroll listener
     * and the touch handler set it.
     */
    private String type = "1";//回复类型
    /**
     * Static, so both counters are shared by every instance of this screen and keep their values
     * between them.
     */
    private static int currPage = 0, pageSize;
    private LinearLayout ll_comment;
    private ScrollView scroll_view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // context is set first because the loading dialog and the click handlers use it.
        this.context = this;
        // The dialog has to exist before activeInfo runs, because activeInfo shows it straight
        // away.
        dialog = DialogUtil.createLoadingDialog(context, "正在加载数据...");
        // activeInfo posts active_id, which only getData assigns, so the intent extra must already
        // have been read by this point.
        activeInfo();
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_active_detail;
    }

    @Override
    protected void findByid() {
        rl_all = (RelativeLayout) findViewById(R.id.ll_active_detail_all);
        iv_back = (ImageView) findViewById(R.id.active_detail_back);
        iv_cover = (ImageView) findViewById(R.id.active_detail_cover);
        tv_title = (TextView) findViewById(R.id.active_detail_title);
        tv_views = (TextView) findViewById(R.id.active_detail_views);
        tv_share = (TextView) findViewById(R.id.active_detail_share);
        tv_createTime = (TextView) findViewById(R.id.active_detail_createTime);
        tv_dizhi = (TextView) findViewById(R.id.active_detail_dizi);
        tv_renshu = (TextView) findViewById(R.id.active_detail_renshu);
        tv_cost = (TextView) findViewById(R.id.active_detail_cost);
        tv_phone = (TextView) findViewById(R.id.active_detail_phone);
        tv_headPic = (ImageView) findViewById(R.id.active_detail_headPic);
        tv_pName = (TextView) findViewById(R.id.active_detail_pName);
        iv_pGen = (ImageView) findViewById(R.id.active_detail_pGen);
        tv_pAge = (TextView) findViewById(R.id.active_detail_pAge);
        tv_job = (TextView) findViewById(R.id.active_detail_pJob);
        tv_pDec = (TextView) findViewById(R.id.active_detail_pDec);
        iv_follow = (ImageView) findViewById(R.id.isFollow);
        rl_phone = (RelativeLayout) findViewById(R.id.rl_phone);
        tv_info = (TextView) findViewById(R.id.active_detail_info);
        ll_photos = (LinearLayout) findViewById(R.id.active_detail_photos);
        tv_comment_count = (TextView) findViewById(R.id.active_detail_commentCount);
        iv_join = (ImageView) findViewById(R.id.join_active);
        iv_comment = (LinearLayout) findViewById(R.id.comment_active);
        tv_count2 = (TextView) findViewById(R.id.active_detail_commentCount2);
        ll_comment = (LinearLayout) findViewById(R.id.active_detail_comment_ll);
        rl_comment = findViewById(R.id.active_detail_comment_rl);
        rl_comment_bottom = (RelativeLayout) findViewById(R.id.comment_active_bottom);
        tv_comment = (TextView) findViewById(R.id.tv_comment);
        list_comment = (XListView) findViewById(R.id.comment_active_listview);
        // 禁止下拉刷新和上拉加载
        list_comment.setPullRefreshEnable(false);
        list_comment.setPullLoadEnable(false);
        // The callbacks registered here only touch the static page counter.
        list_comment.setXListViewListener(ActiveDetailActivity.this);
        et_comment = (EditText) findViewById(R.id.comment_et_msg);
        btn_send = (Button) findViewById(R.id.comment_send);
        scroll_view = (ScrollView) findViewById(R.id.scrollview);
        ll_scrollView = (LinearLayout) findViewById(R.id.ll_all);
        // scroll_view and scrollView both point at the same ScrollView; the scroll listener is
        // attached through scrollView.
        scrollView = (ScrollView) findViewById(R.id.scrollview);
    }

    private ScrollView scrollView;
    private LinearLayout ll_scrollView;

    /**
     * View.setOnScrollChangeListener, used on the ScrollView below, needs API 23.
     */
    @TargetApi(23)
    @Override
    protected void setListener() {

        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        scrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Any scroll while the comment bar is hidden brings the bar back, hides the input
                // row and resets type to a plain comment.
                if (ll_comment.getVisibility() == View.INVISIBLE) {
                    type = "1";
                    ll_comment.setVisibility(View.VISIBLE);
                    rl_comment_bottom.setVisibility(View.INVISIBLE);

                }
            }
        });
        tv_headPic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (activeDetail == null) return;
                // The owner of the activity opening their own header goes to UserInfoActivity.
                // Anyone else goes to UserInfoTwoActivity with a User that holds only the id and
                // header picture, under the key user.
                if (activeDetail.getMember_id().equals(Constant.user.getId())) {
                    Intent in = new Intent(context, UserInfoActivity.class);
                    startActivity(in);
                } else {
                    Intent in = new Intent(context, UserInfoTwoActivity.class);
                    Bundle b = new Bundle();
                    User user = new User();
                    user.setId(activeDetail.getMember_id());
                    user.setHeaderpic(activeDetail.getHeaderPic());
                    b.putSerializable("user", user);
                    in.putExtras(b);
                    startActivity(in);
                }
            }
        });
        iv_join.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (activeDetail == null) return;
                // When isContact is "0", the join button offers a call to the listed phone number
                // instead of the sign-up popup.
                if ("0".equals(activeDetail.getIsContact())) {
                    DialogUtil.showNormalDialog2(context, "拨打电话", activeDetail.getPhone(), "确定", new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            sweetAlertDialog.dismiss();
                            // ACTION_DIAL only opens the dialer with the number filled in; the
                            // user still places the call.
                            Intent intent = new Intent("android.intent.action.DIAL",
                                    Uri.parse("tel:" + activeDetail.getPhone().toString()));
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                        }
                    }, "取消", new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            sweetAlertDialog.dismiss();
                        }
                    });
                } else {
                    // Otherwise a BaoMingDialog for this activity id is shown at the bottom centre
                    // of the root layout.
                    menuWindow = new BaoMingDialog(ActiveDetailActivity.this, active_id);
                    menuWindow.showAtLocation((View) findViewById(R.id.ll_active_detail_all),
                            Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }
            }
        });
        rl_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (activeDetail == null) return;
                // Same confirm-then-dial flow as the contact branch of the join button.
                DialogUtil.showNormalDialog2(context, "拨打电话", activeDetail.getPhone(), "确定", new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismiss();
                        Intent intent = new Intent("android.intent.action.DIAL",
                                Uri.parse("tel:" + activeDetail.getPhone().toString()));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                }, "取消", new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismiss();
                    }
                });
            }
        });
        iv_follow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (activeDetail == null) return;
                // The follow request targets the member who posted the activity.
                addFollow(activeDetail.getMember_id());
            }
        });
        iv_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the input row for a plain comment: the reply hint is cleared, and the
                // comment bar is hidden in favour of the bottom input row and the list.
                et_comment.setHint("");
                ll_comment.setVisibility(View.INVISIBLE);
                rl_comment.setVisibility(View.VISIBLE);
                rl_comment_bottom.setVisibility(View.VISIBLE);
                list_comment.setVisibility(View.VISIBLE);
            }
        });
        btn_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blank input is refused with a toast. Otherwise a plain comment is posted, with
                // type "1" and an empty reply target.
                if (StrUtil.isEmpty(et_comment.getText().toString())) {
                    Toast.makeText(getApplicationContext(), "请输入评论内容", Toast.LENGTH_SHORT).show();
                } else {
                    addCommnets("1", et_comment.getText().toString(), "");
                }
            }
        });
        et_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        list_comment.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list position is lowered by one before indexing comment2s, so position 1
                // picks the first comment. A comment by the current user does not open a reply.
                c2 = comment2s.get(position - 1);
                if (!c2.getMemberIid().equals(Constant.user.getId())) {
                    ll_comment.setVisibility(View.INVISIBLE);
                    rl_comment.setVisibility(View.VISIBLE);
                    list_comment.setVisibility(View.VISIBLE);
                    rl_comment_bottom.setVisibility(View.VISIBLE);
                    // The hint names the member being answered, and type "2" makes the next send a
                    // reply to c2.
                    et_comment.setHint("回复 " + c2.getNickName());
                    type = "2";
                    // This replaces the plain-comment listener set above, and it stays in place
                    // for the rest of the activity. It sends with the current type field, so once
                    // the type is reset to "1" elsewhere later sends post plain comments.
                    btn_send.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (StrUtil.isEmpty(et_comment.getText().toString())) {
                                Toast.makeText(getApplicationContext(), "请输入评论内容", Toast.LENGTH_SHORT).show();
                            } else {
                                addCommnets(type, et_comment.getText().toString(), c2.getMemberIid());
                            }
                        }
                    });
                }
            }
        });
    }

    @Override
    protected void getData() {
        // This is the only place active_id is set; if the extra is absent it stays null.
        active_id = getIntent().getStringExtra("active_id");
    }

    private void activeInfo() {

        // The request carries the activity id plus the current user's id and token from
        // Constant.user.
        RequestParams params = new RequestParams();
        params.addBodyParameter("activity_id", active_id);
        params.addBodyParameter("member_id", Constant.user.getId());
        params.addBodyParameter("token", Constant.user.getToken());
        String url = Constant.HTTPURL + "/active/getActivityInfo";
        // This dialog is dismissed on a network failure, on a non-ok status, or at the end of
        // reSetUI after a successful parse.
        dialog.show();
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException exception, String message) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                ToastUtil.showShortToast(getApplicationContext(), "网络请求失败");
            }

            @Override
            public void onSuccess(ResponseInfo<String> info) {
                String res = info.result;
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(res);
                    String status = jsonObject.getString("status");
                    // On any status other than "ok", the loading dialog is closed and an error is
                    // shown.
                    if ("ok".equals(status)) {
                        String data = jsonObject.getString("data");
                        // activeDetail must be assigned before reSetUI, which reads it without a
                        // null check. comment2s takes the comment list parsed along with it.
                        activeDetail = BeansUtil.getActiveDetail(data);
                        comment2s = activeDetail.getComment();
                        reSetUI();
                    } else {
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        ToastUtil.showShortToast(getApplicationContext(), "数据加载失败");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });

    }

    private void loadCommentFromUrl(String page) {
        // The list is created only when none exists yet, so a fetched page is appended after the
        // rows already held.
        if (comment2s == null) {
            comment2s = new ArrayList<Comment2>();
        }
        String url = Constant.HTTPURL + "/active/getCommentList";
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("activity_id", active_id);
        params.addBodyParameter("member_id", Constant.user.getId());
        params.addBodyParameter("token", Constant.user.getToken());
        // p carries the requested page number as a string.
        params.addBodyParameter("p", page);

        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException exception, String message) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }

            @Override
            public void onSuccess(ResponseInfo<String> info) {
                String res = info.result;
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(res);
                    String status = jsonObject.getString("status");
                    if ("ok".equals(status)) {
                        // data is parsed as an array and each element becomes one Comment2. Every
                        // listed key must be present; otherwise getString throws JSONException,
                        // parsing stops and reSetUI is not reached.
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
                            comment2s.add(comment2);
                        }
                    }
                    // reSetUI runs even when the status is not ok, redrawing with whatever
                    // comment2s already holds.
                    reSetUI();

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void reSetUI() {

        // A cover URL of five characters or fewer counts as absent and collapses the image view.
        // Otherwise the cover is loaded at screen width by 200 pixels in RGB_565.
        if (!StrUtil.isEmpty(activeDetail.getCover()) && activeDetail.getCover().length() > 5) {
            iv_cover.setVisibility(View.VISIBLE);
            Picasso.with(this).load(activeDetail.getCover()).resize(ScreenUtils.getScreenWidth(this), 200).config(Bitmap.Config.RGB_565).into(iv_cover);
        } else {
            iv_cover.setVisibility(View.GONE);
        }
        tv_title.setText(activeDetail.getTitle());
        tv_createTime.setText(activeDetail.getCreateTime());
        // With 3 joiners and a number of "10", the label reads 已报名3人/共10人. The label is left
        // untouched when the joiner list is null.
        if (activeDetail.getJoiner() != null) {
            int size = activeDetail.getJoiner().size();
            String number = activeDetail.getNumber();
            tv_renshu.setText("已报名" + size + "人/共" + number + "人");
        }
        tv_dizhi.setText(activeDetail.getAddress());
        tv_cost.setText(activeDetail.getCost());
        tv_phone.setText(activeDetail.getPhone());
        tv_info.setText(activeDetail.getInfo());
        initPhotos();
        // The count arrives as a string, and the literal "null" means no comments. In that case an
        // empty list and adapter are installed and both counters show 0.
        if (!"null".equals(activeDetail.getCommentCount())) {
            tv_comment_count.setText(activeDetail.getCommentCount());
            tv_count2.setText(activeDetail.getCommentCount());
            tv_comment.setVisibility(View.GONE);
            rl_comment.setVisibility(View.VISIBLE);
            list_comment.setVisibility(View.VISIBLE);
            // A new adapter is built over comment2s, then the list is stretched to the full height
            // of its rows.
            mAdapter = new PartAdapter(comment2s, ActiveDetailActivity.this);
            list_comment.setAdapter(mAdapter);
            setListViewHeightBasedOnChildren(list_comment);
        } else {
            // comment2s is replaced here, so later appends from the handler go into this fresh
            // list, which is the one mAdapter shows.
            comment2s = new ArrayList<Comment2>();
            mAdapter = new PartAdapter(comment2s, ActiveDetailActivity.this);
            tv_comment_count.setText("0");
            tv_count2.setText("0");
            list_comment.setAdapter(mAdapter);

        }
        Picasso.with(this).load(activeDetail.getHeaderPic()).resize(120, 120).config(Bitmap.Config.RGB_565).into(tv_headPic);
        tv_pName.setText(activeDetail.getNickname());
        tv_pAge.setText(activeDetail.getMemberAge());
        tv_job.setText(activeDetail.getMemberJob());
        // Style tags are joined with two spaces after each one, the last included. For example [a,
        // b] becomes "a  b  ".
        List<String> desc = activeDetail.getMemberStyle();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < desc.size(); i++) {
            sb.append(desc.get(i) + "  ");
        }
        tv_pDec.setText(sb.toString());
        // Sex "1" shows the male icon; any other value shows the female one.
        if ("1".equals(activeDetail.getSex())) {
            iv_pGen.setImageResource(R.drawable.icon_male_vp);
        } else {
            iv_pGen.setImageResource(R.drawable.icon_female_vp);
        }
        // The follow button is hidden on the user's own activity. Otherwise an isFollow of 1 shows
        // it as already followed and disables it.
        if (activeDetail.getMember_id().equals(Constant.user.getId())) {
            iv_follow.setVisibility(View.GONE);
        } else {
            iv_follow.setVisibility(View.VISIBLE);
            if (1 == activeDetail.getIsFollow()) {
                iv_follow.setImageResource(R.drawable.btn_attention_has);
                iv_follow.setEnabled(false);
            } else {
                iv_follow.setEnabled(true);
                iv_follow.setImageResource(R.drawable.btn_attention);
            }
        }
        // Any non-zero isJoin marks the join button as joined and disables it; this method never
        // re-enables it.
        if (activeDetail.getIsJoin() != 0) {
            iv_join.setImageResource(R.drawable.btn_activity_joined);
            iv_join.setEnabled(false);
        }
        // On success the loading dialog shown by activeInfo is dismissed here, once every field has
        // been filled.
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public void initPhotos() {
        // Appends one tappable thumbnail per photo URL to ll_photos, sized so three fit across the
        // screen.
        if (activeDetail.getPhoto() != null) {
            for (int i = 0; i < activeDetail.getPhoto().size(); i++) {
                String photo = activeDetail.getPhoto().get(i);
                // The index is copied into a final local so each click listener keeps its own
                // photo.
                final int photoIndex = i;
                ImageView imageView = new ImageView(this);
                // Each cell is a third of the screen wide minus 10 and a third of the screen high.
                // On a 1080-pixel screen that is 350 by 360, with 5 pixels of padding on every
                // side.
                imageView.setLayoutParams(
                        new LinearLayout.LayoutParams(ScreenUtils.getScreenWidth(this) / 3 - 10, ScreenUtils.getScreenWidth(this) / 3));
                imageView.setPadding(5, 5, 5, 5);
                // The image is rounded with CornerImageTransform(10) and resized to the same cell
                // size.
                Picasso.with(this).load(photo).transform(
                        new CornerImageTransform(10)).resize(ScreenUtils.getScreenWidth(this) / 3 - 10, ScreenUtils.getScreenWidth(this) / 3).into(imageView);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // showPhoto takes a one-based position, so the zero-based index is raised
                        // by one here and lowered again there.
                        showPhoto(photoIndex + 1);
                    }
                });
                ll_photos.addView(imageView);
            }
        }
    }

    private void addFollow(String menberId) {
        // himId is the member to follow; member_id and token identify the current user.
        String url = Constant.HTTPURL + "Member/newFollow";
        RequestParams params = new RequestParams();
        params.addBodyParameter("himId", menberId);
        params.addBodyParameter("member_id", Constant.user.getId());
        params.addBodyParameter("token", Constant.user.getToken());
        dialog.show();
        HttpUtils httpUtils = new HttpUtils();

        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException exception, String message) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                Toast.makeText(getApplicationContext(), "网络获取失败", Toast.LENGTH_LONG).show();
            }

            @SuppressLint("SimpleDateFormat")
            @Override
            public void onSuccess(ResponseInfo<String> info) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(info.result);
                    // Success is judged by the text in data.result. Only the exact success string
                    // switches the button to followed and disables it; any other text leaves it as
                    // it was.
                    String msg = jsonObject.getJSONObject("data").getString("result");
                    if ("关注成功".equals(msg)) {
                        iv_follow.setImageResource(R.drawable.btn_attention_has);
                        iv_follow.setEnabled(false);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), "数据处理失败", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    public void addCommnets(String type, String commenttxts, String id) {
        if (activeDetail == null) return;
        // The dialog field is replaced by a sending dialog, so later callbacks and requests show
        // and dismiss this one.
        dialog = DialogUtil.createLoadingDialog(context, "正在发送...");
        String url = Constant.HTTPURL + "active/addComment";
        RequestParams params = new RequestParams();
        // Type "1" sends no reply target and type "2" adds reply_member_id. Any other type sends
        // neither, and its success posts no handler message.
        if ("1".equals(type)) {
        } else if ("2".equals(type)) {
            params.addBodyParameter("reply_member_id", id);
        }
        params.addBodyParameter("member_id", Constant.user.getId());
        params.addBodyParameter("active_id", active_id);
        // The owner's id comes from activeDetail, which is why the method returns early while
        // activeDetail is null.
        params.addBodyParameter("active_member_id", activeDetail.getMember_id());
        params.addBodyParameter("content", commenttxts);
        params.addBodyParameter("token", Constant.user.getToken());
        dialog.show();
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException exception, String message) {
                Toast.makeText(getApplicationContext(), "网络获取失败", Toast.LENGTH_LONG).show();
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }

            @Override
            public void onSuccess(ResponseInfo<String> info) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(info.result);
                    String ss = jsonObject.getString("status");
                    if ("ok".equals(ss)) {
                        // The callback reads the type parameter, not the field, so the message
                        // matches the request that was sent even if the field changes in the
                        // meantime.
                        if ("1".equals(type)) {
                            handler.sendEmptyMessage(MSG_WHAT_LY);
                        } else if ("2".equals(type)) {
                            handler.sendEmptyMessage(MSG_WHAT_HF);
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), "回复失败", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), "数据处理失败", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private static final int MSG_WHAT_LY = 99;
    private static final int MSG_WHAT_HF = 88;
    /**
     * Created on the main thread as a field initialiser, so messages are handled there and can
     * update views.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {

                case MSG_WHAT_HF:// 回复
                    // The reply row is built locally from the current user and c2 rather than
                    // reloaded. Its text is read from the input box, which is cleared only after
                    // this.
                    Comment2 comment = new Comment2();
                    comment.setMemberIid(Constant.user.getId());
                    comment.setContent(et_comment.getText().toString());
                    comment.setHeaderPic(Constant.user.getHeaderpic());
                    comment.setNickName(Constant.user.getNickname());
                    comment.setSex(Constant.user.getSex());
                    comment.setReplyMemeberId(c2.getMemberIid());
                    comment.setReplyMemberNickName(c2.getNickName());
                    comment.setReplyMemberSex(c2.getSex());
                    comment2s.add(comment);
                    mAdapter.notifyDataSetChanged();
                    setListViewHeightBasedOnChildren(list_comment);
                    et_comment.setText("");
                    et_comment.setHint("");
                    // Scrolls to the position equal to the size of activeDetail's comment list.
                    list_comment.setSelection(activeDetail.getComment().size());
                    Toast.makeText(getApplicationContext(), "回复成功", Toast.LENGTH_SHORT).show();
                    handler.removeMessages(MSG_WHAT_HF);
                    break;

                case MSG_WHAT_LY:// 评论
                    // A plain comment row gets the string "null" as its reply id and reply
                    // nickname, the same marker the server uses.
                    Comment2 comment2 = new Comment2();

                    comment2.setContent(et_comment.getText().toString());
                    comment2.setHeaderPic(Constant.user.getHeaderpic());
                    comment2.setNickName(Constant.user.getNickname());
                    comment2.setSex(Constant.user.getSex());
                    comment2.setReplyMemeberId("null");
                    comment2.setReplyMemberNickName("null");
                    comment2.setMemberIid(Constant.user.getId());
                    comment2s.add(comment2);
                    tv_comment.setVisibility(View.GONE);
                    rl_comment.setVisibility(View.VISIBLE);
                    list_comment.setVisibility(View.VISIBLE);
                    mAdapter.notifyDataSetChanged();
                    setListViewHeightBasedOnChildren(list_comment);
                    et_comment.setText("");
                    // Selects the newly added last row.
                    list_comment.setSelection(comment2s.size() - 1);

                    Toast.makeText(getApplicationContext(), "评论成功", Toast.LENGTH_SHORT).show();
                    // The counter text is read back as an integer and raised by one on both
                    // labels; for example "4" becomes "5".
                    int count = Integer.parseInt(tv_comment_count.getText().toString());
                    tv_comment_count.setText((count + 1) + "");
                    tv_count2.setText((count + 1) + "");
                    handler.removeMessages(MSG_WHAT_LY);
                    break;
                default:
                    break;
            }
        }

        ;
    };


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // 点击输入框以外的区域时隐藏键盘
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            // A tap outside the input hides the keyboard and drops back to plain-comment mode by
            // resetting type and the hint.
            if (isShouldHideKeyboard(v, ev)) {
                hideKeyboard(v.getWindowToken());
                type = "1";
                et_comment.setHint("");
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 根据触摸坐标和位置判断是否隐藏键盘
     *
     * @param v
     * @param event
     * @return
     */
    private boolean isShouldHideKeyboard(View v, MotionEvent event) {
        // Only a focused EditText is checked. The hit box is the view's position in the window,
        // stretched right by the send button's width. For a box at left 20, 300 wide, with an
        // 80-pixel button, right is 400, so a tap at x 390 returns false and keeps the keyboard.
        if (v != null && (v instanceof EditText)) {
            int[] l = {0, 0};
            v.getLocationInWindow(l);
            int left = l[0], top = l[1], bottom = top + v.getHeight(), right = left + v.getWidth() + btn_send.getWidth();
            if (event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom) {
                // 点击EditText的时候不做处理
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    /**
     * 隐藏键盘
     *
     * @param token
     */
    private void hideKeyboard(IBinder token) {
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
            // Hiding the keyboard also swaps the input row back out for the comment bar.
            ll_comment.setVisibility(View.VISIBLE);
            rl_comment_bottom.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Measures each row with an unspecified size and sums the heights plus the dividers between
     * rows, so the list shows every row inside the ScrollView. For example, three 100-pixel rows
     * with 2-pixel dividers give 304.
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        // Without an adapter the list's height is left unchanged.
        if (listAdapter == null) {

            return;
        }
        int totalHeight = 0;
        int len = listAdapter.getCount();
        for (int i = 0; i < len; i++) {// listAdapter.getCount()返回数据项的数目
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // count rows have count minus one dividers between them.
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        listView.setLayoutParams(params);
    }

    /**
     * @param position 图片序号（从1开始）
     */
    private void showPhoto(int position) {
        Intent intent = new Intent(context, ShowPhotoActivity.class);
        // The whole photo list goes along as urlsList, and the zero-based index as a string under
        // index; position 3 sends "2".
        intent.putStringArrayListExtra("urlsList", (ArrayList) activeDetail.getPhoto());
        intent.putExtra("index", position - 1 + "");
        this.context.startActivity(intent);
    }

    private void onLoad() {
    }

    @Override
    public void onRefresh() {
        // Resets the shared page counter to 0; nothing is fetched here.
        currPage = 0;
    }

    @Override
    public void onLoadMore() {
        // Advances the shared page counter. When it equals pageSize, a toast says there is no more
        // data.
        currPage += 1;
        if (currPage == pageSize) {
            Toast.makeText(getApplicationContext(), "没有更多数据", Toast.LENGTH_SHORT).show();
            onLoad();
        }
    }
}
