/*
 * Shows another member's profile, fetched from the server by the id of the User passed in the
 * intent. loadDataFromUrl posts to member/getMemberInfo and parses the reply into userinfo.
 * resetViews then fills the text fields, the label chips, the square head-picture pager with its
 * page dots, and the photo grid. The first head picture carries a like control that posts like or
 * unlike through HomeLike and tells MainImgChangeHelper watchers about the change. The follow
 * button posts through addFollow, and say-hello opens TalkingActivity. All three requests share
 * one loading dialog and read the signed-in member's id and token from Constant.user.
 */
package com.pelvibex.ukongm.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.pelvibex.ukongm.R;
import com.pelvibex.ukongm.adapter.MyGridAdapter;
import com.pelvibex.ukongm.adapter.MyVpAdapgerThree;
import com.pelvibex.ukongm.base.BaseActivity;
import com.pelvibex.ukongm.bean.Photo;
import com.pelvibex.ukongm.bean.User;
import com.pelvibex.ukongm.bean.UserInfo;
import com.pelvibex.ukongm.dialog.SweetAlertDialog;
import com.pelvibex.ukongm.global.Constant;
import com.pelvibex.ukongm.myinterface.MainImgChangeHelper;
import com.pelvibex.ukongm.utils.BeansUtil;
import com.pelvibex.ukongm.utils.DialogUtil;
import com.pelvibex.ukongm.utils.StrUtil;
import com.pelvibex.ukongm.view.CustomViewPager;
import com.pelvibex.ukongm.view.MyGridView;
import com.pelvibex.ukongm.view.ObservableScrollView;
import com.pelvibex.ukongm.view.WindowSize;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户详情
 */
public class UserInfoTwoActivity extends BaseActivity {

    /**
     * Set to this activity in onCreate, before any request or view creation uses it.
     */
    private Context context;
    /**
     * Starts as the User from the intent extras and is replaced by the server's copy in
     * resetViews, so later taps use the loaded data.
     */
    private User user;
    private ImageView back_iv;//返回
    /**
     * Holds one inflated dot wrapper per head picture; getDotList appends to it.
     */
    private LinearLayout dotcontaint;//头部viewpager对应的点
    /**
     * One dot view per head picture, in page order, so the pager position indexes it directly.
     * Stays null when there is at most one head picture.
     */
    private ArrayList<View> dots;//从服务器获取的数据对应的点数
    /**
     * Page views handed to the head-picture pager adapter; built by getImageViewList.
     */
    private ArrayList<View> imgs;
    private CustomViewPager headPic_vp;//头部资料
    private MyGridView photo_gv;//相册GridView
    private TextView name_tv1, name_tv2, age_tv, xingzuo_tv, laizi_tv, zhiye_tv, qianming_tv;
    private TextView label_tv;
    private ImageView sex_iv;
    private ImageView guanzhu_iv;
    private TextView biaoqian_tv;
    private TextView compalin_tv;
    private LinearLayout lable_layout;//标签
    private ObservableScrollView scrollview;
    private RelativeLayout menu_layout;
    int count = 0;
    /**
     * Index of the dot that is currently highlighted. It starts at 0 to match the first dot, which
     * resetViews highlights.
     */
    int olddotindex = 0;
    private Dialog dialog;
    /**
     * Server profile. It is null until the first successful load, and the follow listener checks
     * that before acting.
     */
    private UserInfo userinfo;

    private ImageView userinfo_detail_like;//点赞
    private ImageView userinfo_detail_table;//吃饭
    private ImageView userinfo_detail_invite;//邀请
    private ImageView iv_sayhello;
    private String storeType = "0";

    /**
     * back_iv and user are used straight after super.onCreate returns, so by then they must
     * already be set; findByid and getData are the methods here that set them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        // Created before loadDataFromUrl, because every request calls dialog.show() and its
        // callbacks dismiss it.
        dialog = DialogUtil.createLoadingDialog(context, "正在加载数据...");
        back_iv.setFocusable(true);
        back_iv.setFocusableInTouchMode(true);
        // Gives the back button the initial focus.
        back_iv.requestFocus();

        // Starts the profile request once; the views are filled only when its reply arrives.
        loadDataFromUrl();

    }

    @Override
    protected int getLayout() {
        return R.layout.activity_user_info_two;
    }

    @Override
    protected void findByid() {
        back_iv = (ImageView) findViewById(R.id.informationtwo_back);
        dotcontaint = (LinearLayout) findViewById(R.id.userinfotwodotcontaint);
        headPic_vp = (CustomViewPager) findViewById(R.id.userinfotwovp);
        photo_gv = (MyGridView) findViewById(R.id.userinfotwo_gridview);
        name_tv1 = (TextView) findViewById(R.id.userinfotwo_name1);
        name_tv2 = (TextView) findViewById(R.id.userinfotwouser_name);
        age_tv = (TextView) findViewById(R.id.userinfotwouser_age);
        label_tv = (TextView) findViewById(R.id.userinfo_label);
        xingzuo_tv = (TextView) findViewById(R.id.userinfotwo_xingzuo);
        laizi_tv = (TextView) findViewById(R.id.userinfotwo_laizi);
        zhiye_tv = (TextView) findViewById(R.id.userinfotwo_zhiye);
        qianming_tv = (TextView) findViewById(R.id.userinfotwo_qianming);
        biaoqian_tv = (TextView) findViewById(R.id.userinfotwo_biaoqian);
        sex_iv = (ImageView) findViewById(R.id.userinfotwo_sex);
        compalin_tv = (TextView) findViewById(R.id.userinfotwo_tousu);
        guanzhu_iv = (ImageView) findViewById(R.id.userinfo_guanzhu);
        iv_sayhello = (ImageView) findViewById(R.id.userinfotwo_detail_sayhello);
        lable_layout = (LinearLayout) findViewById(R.id.userinfotwo_lable_layout);
        scrollview = (ObservableScrollView) findViewById(R.id.userinfotow_scrollview);
        menu_layout = (RelativeLayout) findViewById(R.id.userinfotwo_menu_layout);

    }

    @Override
    protected void setListener() {
        back_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        compalin_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(context, ComplainActivity.class);
                startActivity(in);
            }
        });

        // Moves the highlight from the previous dot to the selected one. Selecting page 2 after
        // page 0 resets dot 0 and focuses dot 2.
        headPic_vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                dots.get(olddotindex).setBackgroundResource(R.drawable.dot_nomal);
                dots.get(position).setBackgroundResource(R.drawable.dot_focus);
                olddotindex = position;
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });

        guanzhu_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps before the profile has loaded do nothing.
                if (userinfo == null) {
                    return;
                }
                // An already-followed profile ("1") only gets a notice dialog and sends no
                // request.
                if (userinfo.getIsfollow().equals("1")) {
                    DialogUtil.showNormalDialog(context, "", "你已经关注了该用户", "确定", new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            sweetAlertDialog.dismiss();
                        }
                    });
                } else {
                    // Follows by the server user's id, not the intent user's.
                    addFollow(userinfo.getUser().getId());
                }
            }
        });

        //打招呼
        iv_sayhello.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Sends the current user and its isStore value as "flag". Before the profile
                // loads, this is still the intent's User.
                Intent intent = new Intent(UserInfoTwoActivity.this, TalkingActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("user", user);
                bundle.putString("flag", user.getIsStore());
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void getData() {
        // Expects a Serializable "user" extra; every request reads its id.
        Bundle bundle = getIntent().getExtras();
        user = (User) bundle.getSerializable("user");
    }

    /**
     * Inflates one dot layout per photo and adds each to dotcontaint without clearing it first.
     */
    private void getDotList(List<Photo> list) {
        dots = new ArrayList<View>();
        for (int i = 0; i < list.size(); i++) {
            View view = LayoutInflater.from(this).inflate(R.layout.dot_layout, null);
            View dot = view.findViewById(R.id.dotView);
            dots.add(dot);
            dotcontaint.addView(view);
        }
    }

    /**
     * Builds one pager page per head picture. Each image is set to the screen width on both sides,
     * so it shows as a square stretched with FIT_XY.
     */
    private void getImageViewList(List<Photo> list) {
        imgs = new ArrayList<View>();
        BitmapUtils btUtil = new BitmapUtils(this);
        for (int i = 0; i < list.size(); i++) {
            View view = getLayoutInflater().inflate(R.layout.img_item, null);
            // Only the first page gets the like control; an empty list produces no pages and no
            // like control.
            if (i == 0) {
                likeNumber(view);
            }
            ImageView img = (ImageView) view.findViewById(R.id.img_item_img);
            int width = WindowSize.getWidth(context);
            ViewGroup.LayoutParams para = img.getLayoutParams();
            para.width = width;
            para.height = width;
            img.setLayoutParams(para);
            img.setScaleType(ImageView.ScaleType.FIT_XY);
            // BitmapUtils loads the picture from its URL into the view.
            btUtil.display(img, list.get(i).getUrl());//头像
            imgs.add(view);
        }
    }

    /**
     * 点赞
     *
     * @param view
     */
    private void likeNumber(View view) {
        RelativeLayout rl_home_like = (RelativeLayout) view.findViewById(R.id.rl_home_like);
        rl_home_like.setVisibility(View.VISIBLE);
        final ImageView iv_home_like = (ImageView) view.findViewById(R.id.iv_home_like);
        final TextView tv_home_like = (TextView) view.findViewById(R.id.tv_home_like);
        // Shows the user's like count; "0" and any other value both end up as that text.
        if ("0".equals(user.getLike_count())) {
            tv_home_like.setText("0");
        } else {
            tv_home_like.setText(user.getLike_count());
        }
        // Picks the heart icon from is_like: 0 shows unliked, 1 shows liked, and any other value
        // leaves the layout's default.
        if (user.getIs_like() == 0) {
            iv_home_like.setImageDrawable(getResources().getDrawable(R.mipmap.icon_home_unlike));
        }
        if (user.getIs_like() == 1) {
            iv_home_like.setImageDrawable(getResources().getDrawable(R.mipmap.icon_home_like));
        }
        rl_home_like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // HomeLike is asynchronous, so is_like has not changed yet when the second check
                // runs, and one tap sends exactly one request: status "1" when unliked, "0" when
                // liked.
                if (user.getIs_like() == 0) {//此时应该变为1,点击后+1了
                    HomeLike(user.getId(), "1", iv_home_like, tv_home_like, user);
                }
                if (user.getIs_like() == 1) {//此时应该变为0,点击后-1了
                    HomeLike(user.getId(), "0", iv_home_like, tv_home_like, user);
                }
            }
        });
    }

    /**
     * 点赞
     *
     * @param like_member_id
     * @param status_like    状态
     * @param iv_home_like   图标ImageView
     * @param tv_home_like   点赞的数量
     * @param user
     */
    public void HomeLike(String like_member_id, final String status_like, final ImageView iv_home_like, final TextView tv_home_like, final User user) {
        // Posts the signed-in member, the target id and the wanted status. The icon and count
        // change only after an "ok" reply.
        String url = Constant.HTTPURL + "member/likeMemberAvatar";
        Log.i("主页点赞member_id", Constant.user.getId());
        Log.i("主页点赞like_member_id", like_member_id);
        RequestParams params = new RequestParams();
        params.addBodyParameter("member_id", Constant.user.getId());
        params.addBodyParameter("token", Constant.user.getToken());
        params.addBodyParameter("like_member_id", like_member_id);
        params.addBodyParameter("status", status_like);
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

            @Override
            public void onSuccess(ResponseInfo<String> info) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                String rsString = info.result;
                Log.i("主页点赞", this.getRequestUrl());
                Log.i("主页点赞", rsString);
                try {
                    JSONObject jsonObject = new JSONObject(rsString);
                    String status = jsonObject.getString("status");
                    if ("ok".equals(status)) {
                        // The new count comes from the displayed text, not the server. For
                        // example, "5" with status "1" becomes "6", and is_like becomes 1. The
                        // text must parse as an integer, or Integer.valueOf throws.
                        if ("0".equals(status_like)) {
                            iv_home_like.setImageDrawable(getResources().getDrawable(R.mipmap.icon_home_unlike));
                            tv_home_like.setText((Integer.valueOf(tv_home_like.getText().toString().trim()) - 1) + "");
                            user.setLike_count(tv_home_like.getText().toString().trim());
                            user.setIs_like(0);
                        }
                        if ("1".equals(status_like)) {
                            iv_home_like.setImageDrawable(getResources().getDrawable(R.mipmap.icon_home_like));
                            tv_home_like.setText((Integer.valueOf(tv_home_like.getText().toString().trim()) + 1) + "");
                            user.setLike_count(tv_home_like.getText().toString().trim());
                            user.setIs_like(1);
                        }
                        //通知观察者更新
                        MainImgChangeHelper.newInstance().notifyWatchers(user);
                    } else {
                        // A non-ok reply must carry data.ErrMsg, which is shown as a toast.
                        JSONObject json = jsonObject.getJSONObject("data");
                        Toast.makeText(getApplicationContext(), json.getString("ErrMsg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 把数据加载到控件中
     */
    private void resetViews() {

        // Replaces the activity's user with the server copy, so likes and say-hello use server
        // data from here on.
        User user = userinfo.getUser();
        user.setId(user.getId());
        this.user = user;
        name_tv1.setText(user.getNickname());
        name_tv2.setText(user.getNickname());
        age_tv.setText(user.getAge());
        if (user.getSex().equals("1")) {
            sex_iv.setImageResource(R.drawable.icon_male_vp);
        } else {
            sex_iv.setImageResource(R.drawable.icon_female_vp);
        }
        label_tv.setText(user.getUserStyleName());
        xingzuo_tv.setText(user.getConstellation());
        laizi_tv.setText(user.getCityName());
        zhiye_tv.setText(user.getUserJobsName());
        String sing = user.getSign();
        // Leaves the signature field unchanged when the server sends the literal text "(null)".
        if (!"(null)".equals(sing)) {
            qianming_tv.setText(user.getSign());
        }

        if (userinfo.getIsfollow().equals("1")) {
            guanzhu_iv.setImageDrawable(getResources().getDrawable(R.mipmap.btn_others_attentioned));
        } else {
            guanzhu_iv.setImageResource(R.drawable.btn_others_attention);
        }

        String ss = user.getUserStyleName();
        // userStyleName is a comma-separated list. "a,b" becomes two lable_bg chips, each with a
        // 10px left margin. The placeholder is hidden with INVISIBLE, so it still takes its space.
        if (!StrUtil.isEmpty(ss)) {
            String lables[] = ss.split(",");
            biaoqian_tv.setVisibility(View.INVISIBLE);

            // Clears old chips so that repeated calls do not stack labels.
            lable_layout.removeAllViews();
            for (int i = 0; i < lables.length; i++) {
                TextView textView = new TextView(context);
                textView.setBackgroundResource(R.drawable.lable_bg);
                textView.setText(lables[i]);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewPager.LayoutParams.WRAP_CONTENT, ViewPager.LayoutParams.WRAP_CONTENT);
                lp.setMargins(10, 0, 0, 0);
                textView.setLayoutParams(lp);
                lable_layout.addView(textView);
            }
        }

        getImageViewList(userinfo.getHeadpicList());
        // Dots are built only for more than one picture, and the first is focused to match
        // olddotindex 0.
        if (userinfo.getHeadpicList().size() > 1) {
            getDotList(userinfo.getHeadpicList());
            dots.get(0).setBackgroundResource(R.drawable.dot_focus);
        }
        // A new adapter is created over the freshly built page list each time.
        headPic_vp.setAdapter(new MyVpAdapgerThree(context, imgs));
        MyGridAdapter adapter = new MyGridAdapter(context, userinfo.getPhotoList());
        photo_gv.setAdapter(adapter);
    }

    /**
     * Requests the profile of to_member_id (the viewed user) as seen by the signed-in member_id.
     */
    private void loadDataFromUrl() {
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("to_member_id", user.getId());
        params.addBodyParameter("member_id", Constant.user.getId());
        params.addBodyParameter("token", Constant.user.getToken());

        String url = Constant.HTTPURL + "member/getMemberInfo";

        dialog.show();
        // 发送请求
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException exception, String msg) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(ResponseInfo<String> info) {
                // The dialog is dismissed before parsing, so a JSON error only prints a stack
                // trace.
                String res = info.result;
                System.out.println("请求他人中心结果：" + res);
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                try {
                    JSONObject jsonObject = new JSONObject(res);
                    String status = jsonObject.getString("status");
                    if ("ok".equals(status)) {
                        // A non-ok status leaves userinfo as it was, null on the first load, so
                        // resetViews is skipped.
                        userinfo = BeansUtil.getUserInfo2(jsonObject.getString("data"));
                    } else {
                        Toast.makeText(getApplicationContext(), "暂无数据", Toast.LENGTH_SHORT).show();
                    }

                    if (userinfo != null) {
                        resetViews();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * 点击按钮进行关注
     */
    private void addFollow(String menberId) {
        // Follows himId on behalf of the signed-in member.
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
                System.out.println("输出的结果是：" + info.result);
                try {
                    JSONObject obj = new JSONObject(info.result);
                    // Success is recognised only when data.result equals the exact text "关注成功".
                    // Any other result shows nothing and leaves the button as it is.
                    JSONObject dataObj = obj.getJSONObject("data");
                    String msg = dataObj.getString("result");
                    if ("关注成功".equals(msg)) {
                        DialogUtil.showNormalDialog(context, "", "关注成功", "确定", new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismiss();
                            }
                        });
                        // Disables further taps and shows the followed icon. userinfo's isfollow
                        // value is not updated.
                        guanzhu_iv.setClickable(false);
                        guanzhu_iv.setImageDrawable(getResources().getDrawable(R.mipmap.btn_others_attentioned));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A reply without data.result, or one that is not valid JSON, lands here.
                    Toast.makeText(getApplicationContext(), "请求数据出错", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Delegates straight to the default back handling.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
