/*
 * Login screen that checks the phone and password fields and posts them, with the push device id,
 * to the server's login endpoint. On success it saves the notification and vibration switches, the
 * credentials and the token into shared preferences, then opens MainActivity. Otherwise it shows
 * an error dialog. The other two buttons open the password reset screen and the registration
 * screen. One loading dialog, created in findByid, covers each login request.
 */
package com.pelvibex.ukongm.ui;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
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
import com.pelvibex.ukongm.utils.KeyBoardUtils;
import com.pelvibex.ukongm.utils.SharedPrefsUtil;
import com.pelvibex.ukongm.utils.StrUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新登录界面
 */
public class NewLoginActivity extends BaseActivity implements View.OnClickListener {

    private TextView tv_forget;
    private ImageView iv_login;
    private ImageView iv_create;

    // 电话号码
    private EditText et_number;
    private EditText et_pwd;
    private String phoneNum;
    private String password;

    private Dialog dialog;

    @Override
    protected int getLayout() {
        return R.layout.activity_new_login;
    }

    @Override
    protected void findByid() {
        dialog = DialogUtil.createLoadingDialog(this, "正在登录...");
        tv_forget = (TextView) findViewById(R.id.tv_forget);
        iv_login = (ImageView) findViewById(R.id.iv_login);
        iv_create = (ImageView) findViewById(R.id.iv_create);
        et_number = (EditText) findViewById(R.id.et_number);
        et_pwd = (EditText) findViewById(R.id.et_pwd);

    }

    @Override
    protected void setListener() {
        tv_forget.setOnClickListener(this);
        iv_login.setOnClickListener(this);
        iv_create.setOnClickListener(this);
    }

    @Override
    protected void getData() {

    }

    @Override
    public void onClick(View view) {
        // The soft keyboard is closed before any of the three clicks is handled.
        KeyBoardUtils.closeInput(this);
        switch (view.getId()) {
            case R.id.tv_forget://忘记密码
                Intent intent1 = new Intent(this, ForgetPassWordActivity.class);
                // Passes the number exactly as typed, even when empty, as the phoneNum extra.
                intent1.putExtra("phoneNum", et_number.getText().toString());
                startActivity(intent1);
                break;
            case R.id.iv_login:
                checkLogin();
                break;
            case R.id.iv_create://创建新账号
                Intent intent = new Intent(this, RegisterActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    private void checkLogin() {
        // Fields are read without trimming. The phone is checked first, so only one error dialog
        // shows at a time. The request is sent only when both fields are non-empty.
        phoneNum = et_number.getText().toString();
        password = et_pwd.getText().toString();
        if (StrUtil.isEmpty(phoneNum)) {
            DialogUtil.showNormalDialog(this, "", "手机号不能为空", "确认", new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    sweetAlertDialog.dismiss();
                }
            });

        } else if (StrUtil.isEmpty(password)) {
            DialogUtil.showNormalDialog(this, "", "密码不能为空", "确认", new SweetAlertDialog.OnSweetClickListener() {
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
            // 推送设备 ID
            params.addBodyParameter("app_register_id", PushServiceFactory.getCloudPushService().getDeviceId());
            // device_type 为 2 发送给服务端为 安卓
            params.addBodyParameter("device_type", "2");

            HttpUtils httpUtils = new HttpUtils();
            httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

                @Override
                public void onFailure(HttpException arg0, String arg1) {
                    // 1 is the value of Toast.LENGTH_LONG.
                    Toast.makeText(getApplicationContext(), "网络获取失败", 1).show();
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
                    // BeansUtil.login decides success from the raw response; the token saved below
                    // is read from Constant.user after this call.
                    boolean is = BeansUtil.login(rsString);
                    JSONObject jsonobject;
                    // Defaults of "0" mean that if the data fields are missing or fail to parse,
                    // both settings are saved as off.
                    String message = "0";
                    String vibration = "0";
                    if (is) {
                        try {
                            jsonobject = (new JSONObject(rsString)).getJSONObject("data");
                            message = jsonobject.getString("message");
                            vibration = jsonobject.getString("vibration");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // Any value other than "0" turns select_news on; vibration maps to
                        // select_vibrate the same way.
                        if ("0".equals(message)) {
                            SharedPrefsUtil.putValue(getApplicationContext(), "select_news", false);
                        } else {
                            SharedPrefsUtil.putValue(getApplicationContext(), "select_news", true);
                        }

                        if ("0".equals(vibration)) {
                            SharedPrefsUtil.putValue(getApplicationContext(), "select_vibrate", false);
                        } else {
                            SharedPrefsUtil.putValue(getApplicationContext(), "select_vibrate", true);
                        }
                        // Password, phone and token are stored before MainActivity starts; this
                        // screen is not finished here.
                        SharedPrefsUtil.putValue(getApplicationContext(), "pass", password);// 密码
                        SharedPrefsUtil.putValue(getApplicationContext(), "phone", phoneNum);// 电话号
                        SharedPrefsUtil.putValue(getApplicationContext(), "token", Constant.user.getToken());  //token
                        SharedPrefsUtil.putFirstLogin(getApplicationContext(), "firstLogin", true);
                        Intent intent = new Intent(NewLoginActivity.this, MainActivity.class);
                        startActivity(intent);
                    } else {
                        // Every response that BeansUtil.login rejects shows the same
                        // wrong-account-or-password dialog.
                        DialogUtil.showNormalDialog(NewLoginActivity.this, "", "账号密码错误", "确认", new SweetAlertDialog.OnSweetClickListener() {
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
}
