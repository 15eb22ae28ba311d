/*
 * Shows one invitation in detail (its publisher, event details, participants and comments) and
 * lets the user follow the publisher, join, comment, reply to others and delete comments. onCreate
 * starts activeInfo, and its success callback parses the detail and calls reSetUI, which fills the
 * views, builds the comment adapter and adds participant avatars. Comment and reply sends go
 * through addCommnets, whose success posts a message to handler, and handler appends a locally
 * built Comment2 from the input box text. The callbacks share activeItemDetail, comment2s, c2, p
 * and a single loading dialog field.
 */
package com.pelvibex.ukongm.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.BitmapUtils;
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
import com.pelvibex.ukongm.bean.ActiveItemDetail;
import com.pelvibex.ukongm.bean.Comment2;
import com.pelvibex.ukongm.bean.User;
import com.pelvibex.ukongm.dialog.SweetAlertDialog;
import com.pelvibex.ukongm.global.Constant;
import com.pelvibex.ukongm.utils.BeansUtil;
import com.pelvibex.ukongm.utils.CornerImageTransform;
import com.pelvibex.ukongm.utils.DataFormatUtils;
import com.pelvibex.ukongm.utils.DialogUtil;
import com.pelvibex.ukongm.utils.SharedPrefsUtil;
import com.pelvibex.ukongm.utils.StrUtil;
import com.pelvibex.ukongm.utils.ToastUtil;
import com.pelvibex.ukongm.view.XListView;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 这里是邀请列表的详情界面 activity
 */

public class ActiveItemDetailActivity extends BaseActivity {

    /**
     * Message codes that handler switches on: this one appends a plain comment and the next one
     * appends a reply.
     */
    private static final int MSG_WHAT_LY = 99;
    private static final int MSG_WHAT_HF = 88;
    private TextView textview_name;
    // 用户名
    private TextView name_tv;
    // 发起时间
    private TextView faqitime_tv;
    // 用户的头像
    private ImageView photo_iv;
    // 性别img
    private ImageView sex_iv;
    // 年龄
    private TextView age_tv;
    // 职业，状态风格等
    private TextView lables_tv;
    // 是否关注，
    private ImageView isFollow_iv;
    // 返回按钮
    private ImageView invite_information_back;
    // 评论列表
    private XListView mListView;
    /**
     * Adapter over comment2s; created in reSetUI and notified after each local append or removal,
     * so it must exist before any send or delete succeeds.
     */
    private PartAdapter mAdapter;
    // 活动内容 ---> 一起喝酒吧
    private TextView list_activity;
    //人数
    private TextView list_number;
    //说点什么
    private TextView list_say;
    //时间
    private TextView list_time;
    //商店名
    private TextView list_local;
    //商店地址
    private TextView list_local2;
    //邀约的类型 ，图标
    private ImageView addinvite_image;
    //参加人数
    private TextView join_in;
    //发布时间
    private TextView list_time2;
    //加入邀请的button
    private ImageView btn_invite_detail_join;
    //参加人员头像的容器
    private LinearLayout ll_scroll_iv;
    private Context context;
    /**
     * One loading dialog shared by every request. addCommnets replaces it with a new dialog
     * showing a sending message, so requests made later on this screen show that dialog instead.
     */
    private Dialog dialog;
    private EditText et_comment;
    private Button btn_send;
    /**
     * Comment the user last tapped in the list. The reply send listener and the reply case of
     * handler both read it, so it must not change between sending a reply and handling the
     * response.
     */
    private Comment2 c2;
    /**
     * Invitation id from the launching intent's activeId extra; set in getData and sent with the
     * info, comment and delete requests.
     */
    private String activeid;
    /**
     * Row index chosen by deleteComment before its request and used by its success callback to
     * remove that row from comment2s.
     */
    private int p;
    /**
     * List the adapter shows; taken from activeItemDetail when the detail loads and extended by
     * handler after each successful send.
     */
    private List<Comment2> comment2s;
    /**
     * Parsed detail of the invitation; null until activeInfo succeeds. The click listeners read
     * it, so they depend on that request having finished.
     */
    private ActiveItemDetail activeItemDetail;
    /**
     * Root layout; setListener gives it a click listener.
     */
    private LinearLayout root_view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = this;
        // Created before activeInfo because activeInfo shows this dialog as soon as it sends its
        // request.
        dialog = DialogUtil.createLoadingDialog(context, "正在加载数据...");

        // Sends the detail request. It needs activeid, which getData sets, and the user in
        // Constant.user to be non-null at this point.
        activeInfo();


    }


    @Override
    protected int getLayout() {
        return R.layout.activity_active_item_detail;
    }

    @Override
    protected void findByid() {
        // The textview_name layout id is bound to name_tv, which reSetUI fills with the publisher
        // name.
        name_tv = (TextView) findViewById(R.id.textview_name);
        faqitime_tv = (TextView) findViewById(R.id.faqi_time);
        photo_iv = (ImageView) findViewById(R.id.msg_detail_photo_);
        sex_iv = (ImageView) findViewById(R.id.msg_detail_usersex_);
        age_tv = (TextView) findViewById(R.id.msg_detail_userage_);
        lables_tv = (TextView) findViewById(R.id.msg_datail_leables_);
        isFollow_iv = (ImageView) findViewById(R.id.msg2_guanzhu);
        invite_information_back = (ImageView) findViewById(R.id.invite_information_back);

        mListView = (XListView) findViewById(R.id.part_listview);
        // Both pull gestures are off, so the comment list changes only through the adapter.
        mListView.setPullRefreshEnable(false);
        mListView.setPullLoadEnable(false);


        //活动标语
        list_activity = (TextView) findViewById(R.id.list_activity);
        //人数
        list_number = (TextView) findViewById(R.id.list_number);
        //说点什么
        list_say = (TextView) findViewById(R.id.list_say);
        //时间
        list_time = (TextView) findViewById(R.id.list_time);
        //详细位置 ---> 商店名
        list_local = (TextView) findViewById(R.id.list_local);
        //具体位置 ---> 商店地址
        list_local2 = (TextView) findViewById(R.id.list_local2);
        //邀约的类型 ，图标
        addinvite_image = (ImageView) findViewById(R.id.addinvite_image);
        //参加人数
        join_in = (TextView) findViewById(R.id.join_in);
        //发布时间
        list_time2 = (TextView) findViewById(R.id.list_time2);
        //加入邀请的button
        btn_invite_detail_join = (ImageView) findViewById(R.id.btn_invite_detail_join);
        //参加人员的头像
        ll_scroll_iv = (LinearLayout) findViewById(R.id.part_horizon_scroll_linearlayout);
        //输入评论的内容
        et_comment = (EditText) findViewById(R.id.comment_et_msg);
        //发送评论的按钮
        btn_send = (Button) findViewById(R.id.comment_send);
        //root layout
        root_view = (LinearLayout) findViewById(R.id.ll_root);
    }


    @Override
    protected void setListener() {

        // Default send action: posts a plain comment. An item click later replaces this listener.
        btn_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty input only shows a prompt. Otherwise the text is sent as type 1, a comment
                // with no reply target.
                if (StrUtil.isEmpty(et_comment.getText().toString())) {
                    Toast.makeText(getApplicationContext(), "请输入评论内容", Toast.LENGTH_SHORT).show();
                } else {
                    addCommnets("1", et_comment.getText().toString(), "");
                }
            }
        });

        isFollow_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An isFollow value of "1" means the user already follows the publisher, so only a
                // notice is shown. Otherwise the publisher id, which this class takes from the
                // detail's getId, goes to addFollow.
                if (activeItemDetail.getIsFollow().equals("1")) {
                    DialogUtil.showNormalDialog(context, "", "你已经关注了该用户", "确定", new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            sweetAlertDialog.dismiss();
                        }
                    });
                } else {
                    addFollow(activeItemDetail.getId());
                }

            }
        });


        invite_information_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Join button: checks capacity before sending the join request.
        btn_invite_detail_join.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both strings are parsed as ints, so non-numeric values throw
                // NumberFormatException. The invitation is full when capacity is at or below the
                // count, e.g. number "5" with partakeCount "5" shows the full notice, while "5"
                // with "4" calls joinActive.
                if (Integer.parseInt(activeItemDetail.getNumber()) <= Integer.parseInt(activeItemDetail.getPartakeCount())) {
                    DialogUtil.showNormalDialog(context, "", "参加人数已满", "确认", new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            sweetAlertDialog.dismiss();
                        }
                    });
                } else {
                    joinActive();
                }
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // List positions are read as one past the comment index: tapping position 1
                // selects comment 0.
                c2 = activeItemDetail.getComment2s().get(position - 1);

                // Tapping your own comment does nothing. For another member's comment, the
                // keyboard opens, the hint shows that member's nickname, and the send button is
                // rebound to reply.
                if (!c2.getMemberIid().equals(Constant.user.getId())) {
                    ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).toggleSoftInput(1, 2);
                    et_comment.setHint("回复 " + c2.getNickName());
                    // This listener replaces the plain-comment one for the rest of the screen's
                    // life, so every later send is a type 2 reply to the author of c2, the most
                    // recently tapped comment.
                    btn_send.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (StrUtil.isEmpty(et_comment.getText().toString())) {
                                Toast.makeText(getApplicationContext(), "请输入评论内容", Toast.LENGTH_SHORT).show();
                            } else {
                                addCommnets("2", et_comment.getText().toString(), c2.getMemberIid());
                            }
                        }
                    });
                }

            }
        });

        // An empty listener makes the root clickable, so taps on blank areas are consumed there.
        // dispatchTouchEvent still sees them and hides the keyboard.
        root_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    /**
     * 删除评论
     *
     * @param memberId
     * @param commentId
     */
    public void deleteComment(String memberId, String commentId) {
        // Scans every comment and keeps the last index whose id matches. If none matches, p keeps
        // whatever value it held before.
        for (int i = 0; i < comment2s.size(); i++) {
            if (comment2s.get(i).getCommentId().equals(commentId)) {
                p = i;
            }
        }
        // The request sends the invitation id, the given member id and the comment id.
        RequestParams params = new RequestParams();
        params.addBodyParameter("active_id", activeid);
        params.addBodyParameter("member_id", memberId);
        params.addBodyParameter("comment_id", commentId);
        String url = Constant.HTTPURL + "/active/delComment";
        dialog.show();
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                ToastUtil.showShortToast(getApplicationContext(), "网络请求失败");
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String res = responseInfo.result;
                Log.i("TAG", res);
                try {
                    JSONObject jsonObject = new JSONObject(res);
                    String status = jsonObject.getString("status");
                    // A comment is treated as deleted only when status is "ok" and data is
                    // non-empty. Any other response shows a delete-failed toast and leaves the
                    // list unchanged.
                    if ("ok".equals(status)) {
                        String data = jsonObject.getString("data");
                        if (StrUtil.isEmpty(data)) {
                            if (dialog.isShowing()) {
                                dialog.dismiss();
                            }
                            ToastUtil.showShortToast(getApplicationContext(), "删除失败");
                        } else {
                            // p is the index in comment2s of the deleted comment, found by its
                            // id before the request.
                            comment2s.remove(p);
                            mAdapter.notifyDataSetChanged();
                            if (dialog.isShowing()) {
                                dialog.dismiss();
                            }

                        }

                    } else {
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        ToastUtil.showShortToast(getApplicationContext(), "删除失败");
                    }
                } catch (JSONException e) {
                    // A malformed response is only logged: the list is left as it was and no toast
                    // is shown.
                    e.printStackTrace();
                }
            }
        });

    }

    @Override
    protected void getData() {

        // Reads the invitation id passed by the launching screen under the key activeId; a missing
        // extra gives null.
        activeid = getIntent().getStringExtra("activeId");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A stored phone of "0", the default when none was saved, is read as not logged in: the
        // login screen opens and this one closes. This check runs on every resume, not only on
        // first start.
        String phone = SharedPrefsUtil.getValue(getApplicationContext(), "phone", "0");
        if ("0".equals(phone)) {
            Intent In = new Intent(context, NewLoginActivity.class);
            startActivity(In);
            finish();
        }
    }

    private void reSetUI() {
        // Fills every view from activeItemDetail and closes the loading dialog at the end; called
        // only from the activeInfo success callback, once the detail is parsed.
        name_tv.setText(activeItemDetail.getPublisher());
        faqitime_tv.setText(DataFormatUtils.MakeToDate(activeItemDetail.getCreateTime()));
        // The follow button is hidden when the publisher id equals the current user's id, since
        // following yourself is not offered.
        if (activeItemDetail.getId().equals(Constant.user.getId())) {
            isFollow_iv.setVisibility(View.GONE);
        } else {
            isFollow_iv.setVisibility(View.VISIBLE);
            if (activeItemDetail.getIsFollow().equals("1")) {
                isFollow_iv.setImageResource(R.drawable.btn_attention_has);
                // Already followed: the button shows the followed image and is disabled, so its
                // click listener cannot fire.
                isFollow_iv.setEnabled(false);
            } else {
                isFollow_iv.setEnabled(true);
                isFollow_iv.setImageResource(R.drawable.btn_attention);
            }
        }

        BitmapUtils bitmapUtils = new BitmapUtils(context);

        // The publisher's avatar, sex, age and labels are all read from the first entry of
        // hasJoins, so the code expects that list to be non-empty with the publisher first.
        bitmapUtils.display(photo_iv, activeItemDetail.getHasJoins().get(0).getHeaderpic());


        // Only an exact match of the male sex name shows the male icon. Any other value, including
        // empty or null, shows the female icon.
        if ("男".equals(activeItemDetail.getHasJoins().get(0).getSexName())) {
            sex_iv.setImageResource(R.drawable.icon_male_vp);
        } else {
            sex_iv.setImageResource(R.drawable.icon_female_vp);
        }


        age_tv.setText(activeItemDetail.getHasJoins().get(0).getAge());

        // Builds the label line from job, status and style, skipping empty parts and putting one
        // space between the rest. E.g. job "A", status "", style "C" gives "A C".
        StringBuffer sb = new StringBuffer();

        if (!StrUtil.isEmpty(activeItemDetail.getHasJoins().get(0).getUserJobsName())) {
            sb.append(activeItemDetail.getHasJoins().get(0).getUserJobsName());
        }
        if (!StrUtil.isEmpty(activeItemDetail.getHasJoins().get(0).getUserStatusName())) {
            if (!StrUtil.isEmpty(sb.toString())) {
                sb.append(" ");
            }
            sb.append(activeItemDetail.getHasJoins().get(0).getUserStatusName());
        }
        if (!StrUtil.isEmpty(activeItemDetail.getHasJoins().get(0).getUserStyleName())) {
            if (!StrUtil.isEmpty(sb.toString())) {
                sb.append(" ");
            }
            sb.append(activeItemDetail.getHasJoins().get(0).getUserStyleName());
        }
        lables_tv.setText(sb.toString());


        // Four known type names each set a slogan and an icon. Any other name leaves the layout's
        // default text and image.
        if (activeItemDetail.getActiveTypeName().equals("派对")) {
            list_activity.setText("一起来派对吧！");
            addinvite_image.setImageResource(R.drawable.list_party);
        } else if (activeItemDetail.getActiveTypeName().equals("酒")) {
            list_activity.setText("一起喝酒吧！");
            addinvite_image.setImageResource(R.drawable.list_wine);
        } else if (activeItemDetail.getActiveTypeName().equals("桌游")) {
            list_activity.setText("一起来桌游吧！");
            addinvite_image.setImageResource(R.drawable.list_game);
        } else if (activeItemDetail.getActiveTypeName().equals("咖啡")) {
            list_activity.setText("一起喝咖啡吧！");
            addinvite_image.setImageResource(R.drawable.list_coffee);
        }


        list_number.setText(activeItemDetail.getNumber());
        list_say.setText(activeItemDetail.getContent());
        // The event time and the publish time use two different formatters from DataFormatUtils.
        list_time.setText(DataFormatUtils.MakeToDate1(activeItemDetail.getActiveTime()));

        list_time2.setText(DataFormatUtils.MakeToDate(activeItemDetail.getCreateTime()));
        list_local.setText(activeItemDetail.getStoreName());
        list_local2.setText(activeItemDetail.getStoreAddress());

        join_in.setText(activeItemDetail.getPartakeCount());

        // A partake status of "0" means the user has not joined. Any other value shows the joined
        // image and makes the button unclickable.
        if ("0".equals(activeItemDetail.getPartakeStatus())) {
            //未参加
            btn_invite_detail_join.setImageResource(R.drawable.btn_invite_detail_join);
        } else {
            //已参加
            btn_invite_detail_join.setImageResource(R.drawable.btn_invite_detail_join_has);
            btn_invite_detail_join.setClickable(false);
        }



        // getActiveItemDetail always sets a comment list (empty when none), so comment2s and
        // mAdapter are set on every load.
        if (activeItemDetail.getComment2s() != null) {
            // The adapter is built over comment2s, the same field that handler later appends to.
            mAdapter = new PartAdapter(comment2s, this);
            mListView.setAdapter(mAdapter);
        }

        // Appends one avatar per participant without clearing the container first, so it relies on
        // reSetUI running once per screen.
        initPartPerson(ll_scroll_iv);

        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Loads the invitation detail with the invitation id and the user's id and token. On "ok" with
     * non-empty data it parses the detail, keeps its comment list and calls reSetUI. Every other
     * response closes the dialog and shows a load-failed toast.
     */
    private void activeInfo() {
        RequestParams params = new RequestParams();
        params.addBodyParameter("activeid", activeid);
        params.addBodyParameter("member_id", Constant.user.getId());
        params.addBodyParameter("token", Constant.user.getToken());


        String url = Constant.HTTPURL + "active/activeInfo";
        dialog.show();
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {
                Log.i("TAG", s);
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                ToastUtil.showShortToast(getApplicationContext(), "网络请求失败");
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String res = responseInfo.result;
                try {
                    JSONObject jsonObject = new JSONObject(res);
                    String status = jsonObject.getString("status");
                    if ("ok".equals(status)) {
                        String data = jsonObject.getString("data");
                        if (StrUtil.isEmpty(data)) {
                            if (dialog.isShowing()) {
                                dialog.dismiss();
                            }
                            ToastUtil.showShortToast(getApplicationContext(), "请求数据失败...");
                        } else {
                            // Parsing is delegated to BeansUtil; comment2s is then taken from the
                            // result so the adapter and the handler work on that list.
                            activeItemDetail = BeansUtil.getActiveItemDetail(jsonObject.getString("data"));
                            comment2s = activeItemDetail.getComment2s();
                            reSetUI();
                        }
                    } else {
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        ToastUtil.showShortToast(getApplicationContext(), "请求数据失败...");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Marks the user as joined: the button shows the joined image and stops taking clicks, and the
     * shown count goes up by one (e.g. "3" shows 4). The partakeCount stored in activeItemDetail
     * is left unchanged.
     */
    private void changeJoinStatu() {
        btn_invite_detail_join.setImageResource(R.drawable.btn_invite_detail_join_has);
        btn_invite_detail_join.setClickable(false);
        int join_numb = Integer.parseInt(activeItemDetail.getPartakeCount()) + 1;
        join_in.setText(join_numb + "");
    }

    /**
     * Sends a join request for this invitation. On "ok" it updates the join button and count and
     * appends the user's avatar.
     */
    private void joinActive() {
        dialog.show();
        RequestParams params = new RequestParams();
        // Reads the same activeId extra that getData stored in activeid.
        String id = getIntent().getStringExtra("activeId");
        params.addBodyParameter("activeId", id);
        params.addBodyParameter("member_id", Constant.user.getId());
        params.addBodyParameter("token", Constant.user.getToken());
        HttpUtils httpUtils = new HttpUtils();
        String url = Constant.HTTPURL + "Active/enterForAcitve";

        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    String status = jsonObject.getString("status");
                    // Only "ok" and "error" get feedback; any other status closes the dialog with
                    // no message.
                    if (status.equals("ok")) {
                        changeJoinStatu();
                        // Adds the current user's avatar after the existing participants, matching
                        // the count that changeJoinStatu just raised.
                        addView(ll_scroll_iv, Constant.user);
                        ToastUtil.showShortToast(getApplication(), "活动报名成功！");
                    } else if (status.equals("error")) {
                        ToastUtil.showShortToast(getApplication(), "参加活动失败");
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Inflates one avatar cell, loads the user's picture into it with rounded corners at 40×40 and
     * appends it. Tapping the cell opens UserInfoActivity with no extras.
     */
    public void addView(LinearLayout lLayout, User user) {
        View view = getLayoutInflater().inflate(R.layout.iv_layout, null);
        ImageView iv = (ImageView) view.findViewById(R.id.imageview);

        // With a null user the cell is still added and clickable, only without a picture.
        if (user != null) {
            Picasso.with(this)
                    .load(user.getHeaderpic())
                    .transform(new CornerImageTransform(6))
                    .resize(40, 40)
                    .into(iv);
        }
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(ActiveItemDetailActivity.this, UserInfoActivity.class);
                startActivity(in);
            }
        });
        lLayout.addView(view);
    }

    /**
     * Adds one avatar cell per entry of hasJoins, in list order; a null list adds nothing and a
     * null picture leaves that cell empty but still clickable.
     */
    public void initPartPerson(LinearLayout lLayout) {
        List<User> hasJoins = activeItemDetail.getHasJoins();
        if (hasJoins != null) {
            for (int i = 0; i < hasJoins.size(); i++) {
                String headerpic = hasJoins.get(i).getHeaderpic();
                View view = getLayoutInflater().inflate(R.layout.iv_layout, null);
                ImageView iv = (ImageView) view.findViewById(R.id.imageview);

                if (headerpic != null) {
                    Picasso.with(this).load(headerpic).transform(new CornerImageTransform(6)).resize(40, 40).into(iv);
                }
                // Captured so the click handler can look up the participant by index when it runs.
                final int finalI = i;
                iv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Looks up the participant at click time. Your own avatar opens
                        // UserInfoActivity; anyone else's is passed as a Serializable extra under
                        // the key user to UserInfoTwoActivity.
                        User user = activeItemDetail.getHasJoins().get(finalI);
                        if (user.getId().equals(Constant.user.getId())) {
                            Intent in = new Intent(ActiveItemDetailActivity.this, UserInfoActivity.class);
                            startActivity(in);
                        } else {
                            Intent in = new Intent(ActiveItemDetailActivity.this, UserInfoTwoActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("user", user);
                            in.putExtras(bundle);
                            startActivity(in);
                        }
                    }
                });
                lLayout.addView(view);
            }
        }


    }

    /**
     * Posts a comment: type "1" is a plain comment, type "2" is a reply to member id. On an "ok"
     * response it sends the matching message to handler, which updates the list.
     */
    public void addCommnets(String type, String commenttxts, String id) {
        dialog = DialogUtil.createLoadingDialog(context, "正在发送...");

        String url = Constant.HTTPURL + "active/addComment";
        RequestParams params = new RequestParams();

        // A plain comment adds no extra field. A reply adds reply_member_id, e.g. type "2" with id
        // "42" sends reply_member_id=42.
        if ("1".equals(type)) {
        } else if ("2".equals(type)) {
            params.addBodyParameter("reply_member_id", id);
        }
        params.addBodyParameter("member_id", Constant.user.getId());
        params.addBodyParameter("active_id", activeid);
        // The publisher id, taken from the detail's getId, goes as active_member_id, so
        // activeItemDetail must already be loaded.
        params.addBodyParameter("active_member_id", activeItemDetail.getId());
        params.addBodyParameter("content", commenttxts);
        params.addBodyParameter("token", Constant.user.getToken());
        dialog.show();
        HttpUtils httpUtils = new HttpUtils();

        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException e, String s) {
                Toast.makeText(getApplicationContext(), "网络获取失败", Toast.LENGTH_LONG).show();
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                Log.i("TAG", responseInfo.result);
                try {
                    String ss = new JSONObject(responseInfo.result).getString("status");
                    if ("ok".equals(ss)) {
                        // The message chosen here decides which kind of local entry handler
                        // builds.
                        if ("1".equals(type)) {
                            handler.sendEmptyMessage(MSG_WHAT_LY);
                        } else if ("2".equals(type)) {
                            Log.i("TAG", "2");
                            handler.sendEmptyMessage(MSG_WHAT_HF);
                        }
                    } else {
                        // Any status other than "ok" shows the same reply-failed toast for both
                        // comments and replies.
                        Toast.makeText(getApplicationContext(), "回复失败", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), "数据处理失败", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_WHAT_HF://回复
                    Comment2 comment = new Comment2();
                    // The content comes from the input box when the message is handled, not from
                    // the text that was sent, so the box must not change while the request is in
                    // flight.
                    comment.setContent(et_comment.getText().toString());
                    comment.setHeaderPic(Constant.user.getHeaderpic());
                    comment.setNickName(Constant.user.getNickname());
                    comment.setSex(Constant.user.getSex());
                    // Reply target fields are copied from c2, the comment tapped before sending.
                    comment.setReplyMemeberId(c2.getMemberIid());
                    comment.setReplyMemberNickName(c2.getNickName());
                    comment.setReplyMemberSex(c2.getSex());

                    comment2s.add(comment);
                    mAdapter.notifyDataSetChanged();

                    et_comment.setText("");
                    et_comment.setHint("");
                    // Scrolls to the position equal to the comment count, which is one past the
                    // last index.
                    mListView.setSelection(activeItemDetail.getComment2s().size());

                    Toast.makeText(getApplicationContext(), "回复成功", Toast.LENGTH_SHORT).show();


                    break;
                case MSG_WHAT_LY://留言
                    Comment2 comment2 = new Comment2();
                    comment2.setContent(et_comment.getText().toString());
                    comment2.setHeaderPic(Constant.user.getHeaderpic());
                    comment2.setNickName(Constant.user.getNickname());
                    comment2.setSex(Constant.user.getSex());
                    // Plain comments store the literal string "null" as their reply target, not a
                    // null reference.
                    comment2.setReplyMemeberId("null");
                    comment2.setReplyMemberNickName("null");

                    comment2s.add(comment2);
                    mAdapter.notifyDataSetChanged();

                    et_comment.setText("");

                    // Scrolls to the last index, the comment just added.
                    mListView.setSelection(comment2s.size() - 1);
                    Toast.makeText(getApplicationContext(), "评论成功", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    /**
     * 添加关注，
     */
    private void addFollow(String menberId) {
        // Sends a follow request for the given member with the user's id and token. The button
        // turns to its followed state only when data.result holds the exact success text.
        String url = Constant.HTTPURL + "Member/newFollow";
        RequestParams params = new RequestParams();
        params.addBodyParameter("himId", menberId);
        params.addBodyParameter("member_id", Constant.user.getId());
        params.addBodyParameter("token", Constant.user.getToken());
        dialog.show();
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException e, String s) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                Toast.makeText(getApplicationContext(), "网络获取失败", Toast.LENGTH_LONG).show();
            }

            @Override
            @SuppressLint("SimpleDateFormat")
            public void onSuccess(ResponseInfo<String> responseInfo) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                Log.i("TAg", responseInfo.result);
                try {
                    JSONObject activeItemDetail = new JSONObject(responseInfo.result);
                    JSONObject jsonObject = activeItemDetail.getJSONObject("data");
                    String msg = jsonObject.getString("result");
                    // Only the exact success text changes the button; any other result leaves it
                    // as it was with no message.
                    if ("关注成功".equals(msg)) {
                        isFollow_iv.setImageResource(R.drawable.btn_attention_has);
                        isFollow_iv.setClickable(false);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), "请求数据出错", Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On each touch-down, if the focused view is an EditText and the touch lands outside it,
        // hides the keyboard and clears the reply hint. The event is always passed on to the
        // normal dispatch.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideKeyboard(v, ev)) {

                hideKeyboard(v.getWindowToken());
                et_comment.setHint("");
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Tells whether a touch lands outside the focused EditText, comparing the touch point with the
     * view's bounds in window coordinates. E.g. a box at left 0, top 1000, size 800×100: a touch
     * at (400, 1050) is inside and returns false, one at (400, 900) returns true. Bounds are
     * strict, so a touch exactly on an edge counts as outside.
     */
    private boolean isShouldHideKeyboard(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] l = {0, 0};
            v.getLocationInWindow(l);
            int left = l[0],
                    top = l[1],
                    bottom = top + v.getHeight(),
                    right = left + v.getWidth();
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                // 点击EditText的事件，忽略它。
                return false;
            } else {
                return true;
            }
        }
        // 如果焦点不是EditText则忽略
        return false;
    }

    /**
     * 获取InputMethodManager，隐藏软键盘
     *
     * @param token
     */
    private void hideKeyboard(IBinder token) {
        // A null token means no window to hide the keyboard from, so nothing is done.
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
