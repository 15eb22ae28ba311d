/*
 * Login screen that collects a phone number and password, posts them to the server's Public/login
 * endpoint, and on success saves settings and credentials to shared preferences before opening
 * MainActivity. The base class supplies the lifecycle hooks: findByid binds the views, getData
 * reads the launching intent, and setListener wires the clicks and the password watcher. onCreate
 * uses the results of findByid and getData, so the base onCreate must have called both first. A
 * loading dialog created in onCreate stays up for the whole request.
 */
package com.pelvibex.ukongm.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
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
import com.pelvibex.ukongm.utils.BeansUtil;
import com.pelvibex.ukongm.utils.DialogUtil;
import com.pelvibex.ukongm.utils.SharedPrefsUtil;
import com.pelvibex.ukongm.utils.StrUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登陆页
 */
public class LoginActivity extends BaseActivity {
    public EditText new_mUser;
    public EditText new_mPassword;
    /**
     * phoneNum first holds the intent extra from getData, then each login attempt overwrites it
     * with the field text; password is set only in checkLogin.
     */
    private String password, phoneNum;
    private ImageView btn_new_login;
    private ImageView new_forget_pw;
    private ImageView login_off_icon;
    /**
     * Shown in checkLogin before the request; each callback dismisses it only if it is still
     * showing.
     */
    Dialog dialog;
    private Context context;
    private ImageView pass_delete_iv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        dialog = DialogUtil.createLoadingDialog(context, "正在登录...");
        // new_mUser is assigned only in findByid and phoneNum only in getData, so both must
        // already have run by this point.
        new_mUser.setText("");
        new_mUser.setText(phoneNum);
        new_mPassword.setText("");
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_login;
    }

    @Override
    protected void findByid() {
        new_mUser = (EditText) findViewById(R.id.new_mUser);
        new_mPassword = (EditText) findViewById(R.id.new_mPassword);
        btn_new_login = (ImageView) findViewById(R.id.btn_new_login);
        // The disabled state is what blocks clicks, because setOnClickListener in setListener
        // makes the view clickable again; only the password watcher re-enables it.
        btn_new_login.setEnabled(false);
        btn_new_login.setClickable(false);
        new_forget_pw = (ImageView) findViewById(R.id.new_forget_pw);
        login_off_icon = (ImageView) findViewById(R.id.login_off_icon);
        pass_delete_iv = (ImageView) findViewById(R.id.login_delete);
        findViewById(R.id.current_part).setVisibility(View.GONE);
    }

    @Override
    protected void setListener() {
        new_forget_pw.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //忘记密码页面
                Intent intent = new Intent(LoginActivity.this, ForgetPassWordActivity.class);
                // Hands the currently typed number, possibly empty, to ForgetPassWordActivity
                // under the key phoneNum.
                intent.putExtra("phoneNum", new_mUser.getText().toString());
                startActivity(intent);
            }
        });
        login_off_icon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btn_new_login.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                checkLogin();
            }
        });
        pass_delete_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new_mPassword.setText("");
            }
        });
        new_mUser.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                new_mUser.setFocusableInTouchMode(true);
                // Returning false lets the normal touch handling continue, so the field still
                // takes focus from this same touch.
                return false;
            }
        });
        new_mPassword.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Needs at least six password characters after trimming and a non-empty phone
                // field; for example " 12345 " trims to 5, so the button stays off. Only password
                // edits re-run this check, so editing the phone field alone leaves the button as
                // it was.
                if (s.toString().trim().length() > 5 && new_mUser.getText().toString().length() > 0) {
                    btn_new_login.setEnabled(true);
                    btn_new_login.setImageResource(R.drawable.btn_login_bright);
                } else {
                    btn_new_login.setEnabled(false);
                    btn_new_login.setImageResource(R.drawable.btn_login);
                }

            }
        });
    }

    /**
     * Checks the phone, then the password, with StrUtil.isEmpty and shows a dialog for the first
     * empty one, sending no request; otherwise it posts both asynchronously.
     */
    private void checkLogin() {
        phoneNum = new_mUser.getText().toString();
        password = new_mPassword.getText().toString();
        if (StrUtil.isEmpty(phoneNum)) {
            DialogUtil.showNormalDialog(context, "", "手机号不能为空", "确认", new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    sweetAlertDialog.dismiss();
                }
            });
        } else if (StrUtil.isEmpty(password)) {
            DialogUtil.showNormalDialog(context, "", "密码不能为空", "确认", new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    sweetAlertDialog.dismiss();
                }
            });
        } else {
            dialog.show();
            String url = Constant.HTTPURL + "Public/login";
            RequestParams params = new RequestParams();
            params.addBodyParameter("mobile", phoneNum);
            params.addBodyParameter("password", password);
            // Also sends the push service's device id and a fixed device_type of "2".
            params.addBodyParameter("app_register_id", PushServiceFactory.getCloudPushService().getDeviceId());
            params.addBodyParameter("device_type", "2");
            HttpUtils httpUtils = new HttpUtils();
            httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

                @Override
                public void onFailure(HttpException error, String msg) {
                    // The loading dialog is dismissed here too, so a failed request does not leave
                    // the screen blocked.
                    Toast.makeText(getApplicationContext(), "网络获取失败", Toast.LENGTH_LONG).show();
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }

                @Override
                public void onSuccess(ResponseInfo<String> info) {
                    String rsString = info.result;
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    // BeansUtil.login decides success from the raw response text; the token saved
                    // below comes from Constant.user, not from this response.
                    boolean is = BeansUtil.login(rsString);
                    // Defaults of "0" apply when parsing fails. If getJSONObject("data") throws,
                    // both settings are saved as false. If only vibration is missing, message
                    // keeps its parsed value.
                    String message = "0";
                    String vibration = "0";
                    if (is) {
                        JSONObject jsonobject = null;
                        try {
                            jsonobject = new JSONObject(rsString).getJSONObject("data");
                            message = jsonobject.getString("message");
                            vibration = jsonobject.getString("vibration");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Any value other than "0" counts as on; "1" stores true, and so does any
                        // other string.
                        if ("0".equals(message)) {
                            SharedPrefsUtil.putValue(context.getApplicationContext(), "select_news", false);
                        } else {
                            SharedPrefsUtil.putValue(context.getApplicationContext(), "select_news", true);
                        }
                        if ("0".equals(vibration)) {
                            SharedPrefsUtil.putValue(context.getApplicationContext(), "select_vibrate", false);
                        } else {
                            SharedPrefsUtil.putValue(context.getApplicationContext(), "select_vibrate", true);
                        }

                        SharedPrefsUtil.putValue(getApplicationContext(), "pass", password);
                        SharedPrefsUtil.putValue(getApplicationContext(), "phone", phoneNum);
                        SharedPrefsUtil.putValue(getApplicationContext(), "token", Constant.user.getToken());
                        SharedPrefsUtil.putFirstLogin(getApplicationContext(), "firstLogin", true);

                        // LoginActivity is not finished here, so it stays in the back stack under
                        // MainActivity.
                        Intent intent = new Intent(context, MainActivity.class);
                        LoginActivity.this.startActivity(intent);
                    } else {
                        // Every response that BeansUtil.login rejects shows this same message,
                        // whatever the server's reason.
                        DialogUtil.showNormalDialog(context, "", "账号密码错误", "确认", new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismiss();
                            }
                        });
                    }
                }

            });
        }
    }

    @Override
    protected void getData() {
        Intent intent = getIntent();
        // Returns null if the launching intent carries no phoneNum extra; onCreate then shows that
        // value in the phone field.
        phoneNum = intent.getStringExtra("phoneNum");
    }
}
