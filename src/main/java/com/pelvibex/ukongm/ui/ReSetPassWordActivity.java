/*
 * Shows the phone number passed in the "numPhone" extra and asks for the new password twice.
 * Tapping submit runs checkInput, which reports an empty first entry or a mismatch in a dialog.
 * Otherwise checkInput posts the number and password to Public/resetPassword behind a loading
 * dialog. On an "ok" status, a confirmation dialog finishes the screen once its button is tapped.
 * Any other status shows the server's ErrMsg and leaves the inputs in place for another try.
 */
package com.pelvibex.ukongm.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.pelvibex.ukongm.R;
import com.pelvibex.ukongm.base.BaseActivity;
import com.pelvibex.ukongm.dialog.SweetAlertDialog;
import com.pelvibex.ukongm.global.Constant;
import com.pelvibex.ukongm.utils.DialogUtil;
import com.pelvibex.ukongm.utils.StrUtil;
import com.pelvibex.ukongm.utils.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 重置密码: sets a new password for the phone number ForgetPassWordActivity verified by SMS
 * (extra "numPhone"), then goes back to the login screen that started the reset.
 */
public class ReSetPassWordActivity extends BaseActivity {
    /**
     * Held as the activity itself because the dialogs built through DialogUtil are given this
     * context rather than the application one.
     */
    private Context context;
    /**
     * Loading dialog covering the reset request; both callbacks dismiss it only if it is still
     * showing.
     */
    private Dialog dialog;
    private ImageView back_iv;
    private TextView phone_tv;
    private EditText first_et;
    private EditText second_et;
    private TextView submit_tv;
    /**
     * Read from the extra in getData, shown in phone_tv and sent as the "mobile" parameter.
     */
    private String phoneNum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        dialog = DialogUtil.createLoadingDialog(context, "正在提交数据...");
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_re_set_pass_word;
    }

    @Override
    protected void findByid() {
        back_iv = (ImageView) findViewById(R.id.reset_back);
        phone_tv = (TextView) findViewById(R.id.reset_phone);
        first_et = (EditText) findViewById(R.id.reset_pass_one);
        second_et = (EditText) findViewById(R.id.reset_pass_two);
        submit_tv = (TextView) findViewById(R.id.reset_submit);
    }

    @Override
    protected void setListener() {
        back_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        submit_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkInput();
            }
        });
    }

    @Override
    protected void getData() {
        phoneNum = getIntent().getStringExtra("numPhone");
        phone_tv.setText(phoneNum);
    }

    private void checkInput() {
        // Neither entry is trimmed, so spaces count as characters and must match exactly in both
        // fields.
        String first = first_et.getText().toString();
        String second = second_et.getText().toString();
        // The empty check comes first: a first entry of "" with a second of "abc" reports the
        // empty message, not the mismatch. When the first entry is non-empty and equal to the
        // second, the second is non-empty too.
        if (StrUtil.isEmpty(first)) {
            showMessage("新密码不能为空");
        } else if (!first.equals(second)) {
            showMessage("两次输入的密码不一致");
        } else {
            resetPass(first);
        }
    }

    /**
     * A one-button dialog that only closes itself, so the screen stays open for the user to
     * correct the input.
     */
    private void showMessage(String msg) {
        DialogUtil.showNormalDialog(context, "", msg, "确定", new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                sweetAlertDialog.dismiss();
            }
        });
    }

    private void resetPass(String password) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("mobile", phoneNum);
        params.addBodyParameter("password", password);
        // Shown before sending, so the user sees progress until one of the callbacks runs.
        dialog.show();
        new HttpUtils().send(HttpRequest.HttpMethod.POST, Constant.HTTPURL + "Public/resetPassword", params,
                new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException e, String msg) {
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        // A failed connection keeps both fields as typed, so retrying only takes
                        // another tap on submit.
                        ToastUtil.showLengthToast(getApplicationContext(), "网络连接失败");
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        try {
                            JSONObject object = new JSONObject(responseInfo.result);
                            if ("ok".equals(object.getString("status"))) {
                                DialogUtil.showNormalDialog(context, "", "密码重置成功", "去登录", new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        sweetAlertDialog.dismiss();
                                        // The screen closes only after the user taps the
                                        // confirmation button, not when the answer arrives.
                                        finish();
                                    }
                                });
                            } else {
                                // The message comes from data.ErrMsg. If that field or the JSON
                                // itself is missing, the exception is only logged, and nothing
                                // follows the closing of the loading dialog.
                                showMessage(object.getJSONObject("data").getString("ErrMsg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }
}
