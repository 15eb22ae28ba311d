/*
 * Collects an event enrollment form (name, age, job, phone, sex), validates it, POSTs it to the
 * server and returns an outcome to the calling screen. Pickers fill the fields: PopBirthHelper
 * writes the age text, SexChiocePopupWindow sets the sex code, and the job screen answers through
 * onActivityResult. checkCommit validates the fields in order and calls goCommit, which shows a
 * loading dialog and sends the form together with the activity id read by getData and the user id
 * and token from Constant.user. The server status is mapped to a result dialog whose confirm
 * button calls goBack, which sets a "status" extra of "1" only on success and finishes.
 */
package com.pelvibex.ukongm;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.pelvibex.ukongm.base.BaseActivity;
import com.pelvibex.ukongm.base.Job;
import com.pelvibex.ukongm.dialog.SexChiocePopupWindow;
import com.pelvibex.ukongm.dialog.SweetAlertDialog;
import com.pelvibex.ukongm.global.Constant;
import com.pelvibex.ukongm.utils.DialogUtil;
import com.pelvibex.ukongm.utils.StrUtil;
import com.pelvibex.ukongm.utils.ToastUtil;
import com.pelvibex.ukongm.view.pickerutil.PopBirthHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 报名页面
 *
 */
public class EnrollActivity extends BaseActivity {

    private ImageView commit_img;
    private LinearLayout job_layout;
    private TextView age_tv, job_tv, sexName_tv;
    // 年龄选择
    private PopBirthHelper popBirthHelper;
    private EditText name_tv, tel_tv;
    /**
     * userJobs and sexy start as "" so checkCommit treats them as unset until a picker fills them;
     * name, age and telPhone are read from the views only when the user submits.
     */
    private String name, age, telPhone, userJobs = "", sexy = "";
    private Context context;
    // 加载
    private Dialog dialog;
    // 活动id
    private String actid;
    private LinearLayout rootview;
    /**
     * A new window is built on every tap, and itemsOnClick dismisses whichever one was built last.
     */
    SexChiocePopupWindow menuWindow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        popBirthHelper = new PopBirthHelper(this);
        // The picked birthday string is written verbatim into age_tv, and checkCommit later sends
        // that text as the "age" parameter.
        popBirthHelper.setOnClickOkListener(new PopBirthHelper.OnClickOkListener() {
            @Override
            public void onClickOk(String birthday) {
                age_tv.setText(birthday);

            }
        });

        // 创建dialog
        dialog = DialogUtil.createLoadingDialog(context, "正在报名...");
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_enroll;
    }

    @Override
    protected void findByid() {
        name_tv = (EditText) findViewById(R.id.enroll_name); // 姓名
        age_tv = (TextView) findViewById(R.id.enroll_age); // 年龄
        job_tv = (TextView) findViewById(R.id.enroll_job); // 职业
        tel_tv = (EditText) findViewById(R.id.enroll_tel);// 电话
        sexName_tv = (TextView) findViewById(R.id.enroll_sex);// 性别
        job_layout = (LinearLayout) findViewById(R.id.enroll_job_layout);
        commit_img = (ImageView) findViewById(R.id.enroll_commit); // 提交
        rootview = (LinearLayout) findViewById(R.id.enroll_layoy);// 最外层的父容器
    }

    @Override
    protected void setListener() {
        age_tv.setOnClickListener(new View.OnClickListener() { // 年龄选择监听

                    @Override
                    public void onClick(View v) {
                        // toggleSoftInput flips the keyboard state, so the isKeyboardShown guard
                        // keeps the toggle from opening a hidden keyboard before the picker
                        // appears.
                        if (isKeyboardShown(rootview)) {// 显示键盘就关闭键盘
                            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                        }

                        popBirthHelper.show(age_tv);

                    }
                }

        );
        job_layout.setOnClickListener(new View.OnClickListener() { // 职业选择监听

                    @Override
                    public void onClick(View v) {
                        Intent in = new Intent(context, RegistJobActivity.class);
                        // Request code 4 is the one onActivityResult matches to read the chosen
                        // Job.
                        startActivityForResult(in, 4);

                    }
                }

        );
        commit_img.setOnClickListener(new View.OnClickListener() { // 提交

                    @Override
                    public void onClick(View v) {
                        checkCommit();

                    }
                }

        );
        // 点击 性别选择listener
        sexName_tv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (isKeyboardShown(rootview)) // 显示键盘就关闭键盘
                {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                }

                // 实例化性别选择窗口
                menuWindow = new SexChiocePopupWindow(EnrollActivity.this,
                        itemsOnClick);
                // 显示窗口
                menuWindow.showAtLocation(
                        (View) EnrollActivity.this.findViewById(R.id.enroll_layoy),
                        Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); // 设置layout在PopupWindow中显示的位置

            }
        });

    }

    // 为弹出窗口实现监听类
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The window is dismissed first; an unknown view id leaves both the label and sexy
            // unchanged.
            menuWindow.dismiss();
            switch (v.getId()) {
                case R.id.btn_sex_man:
                    sexName_tv.setText("男");
                    sexy = "1";
                    break;
                case R.id.btn_sex_woman:
                    sexName_tv.setText("女");
                    sexy = "2";
                    break;

                default:
                    break;
            }

        }

    };

    /**
     * 判断键盘是否显示；
     */
    private boolean isKeyboardShown(View rootView) {
        // The threshold is 100 dp and is converted to pixels with the screen density below.
        final int softKeyboardHeight = 100;
        Rect r = new Rect();
        rootView.getWindowVisibleDisplayFrame(r);
        DisplayMetrics dm = rootView.getResources().getDisplayMetrics();
        // Example at density 2.0, where the threshold is 200 px: a root bottom of 1800 and a
        // visible frame bottom of 1100 give 700 > 200, so the keyboard counts as shown.
        int heightDiff = rootView.getBottom() - r.bottom;
        return heightDiff > softKeyboardHeight * dm.density;
    }

    @Override
    protected void getData() {
        try {
            // getStringExtra gives null when the extra is absent, in which case actid stays null.
            actid = getIntent().getStringExtra("acid");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 检验是否符合条件
     */
    private void checkCommit() {
        // The checks run in the order name, age, job, phone, sex, and the first empty one shows
        // its toast and returns, so only one message appears per tap.
        name = name_tv.getText().toString();
        if (StrUtil.isEmpty(name)) {
            Toast.makeText(getApplicationContext(), "请输入真实姓名", Toast.LENGTH_SHORT)
                    .show();
            return;
        }
        age = age_tv.getText().toString();
        if (StrUtil.isEmpty(age)) {
            Toast.makeText(getApplicationContext(), "请选择年龄", Toast.LENGTH_SHORT)
                    .show();
            return;
        }

        // userJobs is not read from a view; only onActivityResult sets it after the job screen
        // returns.
        if (StrUtil.isEmpty(userJobs)) {
            Toast.makeText(getApplicationContext(), "请选择职业", Toast.LENGTH_SHORT)
                    .show();
            return;
        }

        telPhone = tel_tv.getText().toString();
        if (StrUtil.isEmpty(telPhone)) {
            Toast.makeText(getApplicationContext(), "请输入您的真实电话",
                    Toast.LENGTH_SHORT).show();

            return;
        }
        if (StrUtil.isEmpty(sexy)) {
            Toast.makeText(getApplicationContext(), "请选择性别", Toast.LENGTH_SHORT)
                    .show();
            return;
        }
        // 开始提交数据

        goCommit();

    }

    /**
     * 提交数据
     */
    @SuppressWarnings("deprecation")
    private void goCommit() {

        // Only reached through checkCommit, so every field has passed the empty checks before it
        // is sent.
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("acid", actid);
        params.addBodyParameter("truename", name);
        params.addBodyParameter("age", age);
        params.addBodyParameter("userjobs", userJobs);
        params.addBodyParameter("mobile", telPhone);
        params.addBodyParameter("sex", sexy);
        // Constant.user is dereferenced, so a user object must be present before submitting.
        params.addBodyParameter("member_id", Constant.user.getId());
        params.addBodyParameter("token", Constant.user.getToken());
        System.out.println(params.toString());
        String url = Constant.HTTPURL + "Active/SignUpActive";
        // The dialog is shown before the asynchronous send, and each callback dismisses it only if
        // it is still showing.
        dialog.show();
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params,
                new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        if (dialog.isShowing())
                            dialog.dismiss();
                        ToastUtil.showLengthToast(getApplication(), "数据上传失败");

                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        System.out.println("报名参加结果" + responseInfo.result);
                        try {
                            JSONObject object = new JSONObject(
                                    responseInfo.result);
                            if (dialog.isShowing())
                                dialog.dismiss();
                            // Status "1" means success, "4" means the user already signed up for
                            // this event, and anything else is a generic failure; a missing
                            // "status" key throws and ends in the catch below.
                            if ("1".equals(object.getString("status"))) {
                                showDialogInfo("报名成功", "工作人员将在3个工作日内与您联系");
                            } else if ("4".equals(object.getString("status"))) {
                                showDialogInfo("报名失败", "您已经参加过该活动啦");
                            } else {
                                showDialogInfo("报名失败", "报名失败");
                            }

                        } catch (JSONException e) {
                            if (dialog.isShowing())
                                dialog.dismiss();
                            e.printStackTrace();
                            Toast.makeText(getApplicationContext(), "数据处理失败",
                                    Toast.LENGTH_SHORT).show();

                        }

                    }
                });
    }

    /**
     * 弹出显示报名结果
     */
    private void showDialogInfo(final String title, String ss) {
        // title is final because the click handler passes it to goBack, which derives the returned
        // status from it.
        DialogUtil.showNormalDialog(context, title, ss, "确定",
                new SweetAlertDialog.OnSweetClickListener() {

                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismiss();
                        goBack(title);

                    }
                });

    }

    @Override
    public void onBackPressed() {
        // goBack sets status "0" and finishes before the default back handling runs.
        goBack("");
        super.onBackPressed();
    }

    /**
     * 返回上一页，并携带数据
     */
    private void goBack(String title) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        // Only the exact success title yields "1"; every failure title and the back key give "0".
        if ("报名成功".equals(title)) {
            bundle.putString("status", "1");

        } else {
            bundle.putString("status", "0");
        }
        intent.putExtras(bundle);
        // The result code is always 0, so the caller has to read the "status" extra to tell
        // success from failure.
        this.setResult(0, intent);
        EnrollActivity.this.finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only request 4, the job picker, is handled; any other request code falls through to
        // super.
        switch (requestCode) {
            case 4:
                Job job = (Job) data.getExtras().getSerializable("job");
                // The dictionary value is what is sent as "userjobs", while the description is
                // only displayed.
                userJobs = job.getDicValue();
                job_tv.setText(job.getDicDescription());
                break;

        }
        super.onActivityResult(requestCode, resultCode, data);
    }

}
