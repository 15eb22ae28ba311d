/*
 * Phone-number login screen: the user requests an SMS code, then signs in with the number and the
 * code, or signs in through WeChat. The field checks run before any request is sent, and after the
 * server accepts a send, a countdown locks the get-code button. Login results arrive through the
 * listener set on LoginUtil in initView, which has to be registered before a sign-in click. That
 * listener dismisses the shared progress dialog, then opens MainActivity on success or blanks the
 * stored user on failure.
 */
package com.pelvibex.ukongm;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.pelvibex.ukongm.bean.Result;
import com.pelvibex.ukongm.utils.LogUtil;
import com.pelvibex.ukongm.utils.LoginUtil;
import com.pelvibex.ukongm.utils.MyHttpUtils;
import com.pelvibex.ukongm.utils.MyStringCallBack;
import com.pelvibex.ukongm.utils.SharedPrefsUtil;
import com.pelvibex.ukongm.utils.StrUtil;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

/**
 * A login screen that offers login via phone number and verification code.
 */
public class LoginActivity extends BaseActivity {

    private static final int HANDLERR_CODE = 1;
    private static final int CODE_CD = 60;


    @BindView(R.id.email)
    AutoCompleteTextView mEmailView;
    @BindView(R.id.password)
    EditText mPasswordView;
    @BindView(R.id.btn_get_code)
    Button btnGetCode;

    /**
     * Seconds still shown on the get-code button; it is reset to CODE_CD before each countdown, so
     * a repeat send starts again from 60.
     */
    private int _time = CODE_CD;

    /**
     * Runs for CODE_CD seconds with one-second ticks. Each tick shows _time and then lowers it, so
     * the button reads 60, 59 and so on while it cannot be clicked.
     */
    CountDownTimer countDownTimer = new CountDownTimer(CODE_CD * 1000, 1000) {
        @Override
        public void onTick(long l) {
            btnGetCode.setClickable(false);
            btnGetCode.setText(_time + "");
            _time--;
        }

        @Override
        public void onFinish() {
            btnGetCode.setClickable(true);
            btnGetCode.setText(R.string.action_get_code);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
    }

    @Override
    protected void onDestroy() {
        // Stops pending ticks so they no longer write to the button after the screen is gone.
        countDownTimer.cancel();
        super.onDestroy();
    }

    @Override
    protected void initView() {
        // Blanks any stored phone number each time the screen is set up.
        SharedPrefsUtil.putValue(getApplicationContext(), "phone", "");
        findViewById(R.id.older_part).setVisibility(View.GONE);
        LoginUtil.getInstance(mActivity).setLoginListener(new LoginUtil.LoginListener() {
            @Override
            public void loginOnSuccess() {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                goActivity(MainActivity.class, null);
            }

            @Override
            public void loginOnFailure() {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                // Stores a single space as the user after a failed login.
                SharedPrefsUtil.putValue(getApplicationContext(), "user", " ");

            }
        });
    }

    @OnClick({ R.id.btn_get_code, R.id.email_sign_in_button, R.id.iv_wx})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_get_code:
                if (checkPhone()) {
                    postCode(mEmailView.getText().toString());
                }
                break;
            case R.id.email_sign_in_button:
                // The && short-circuits, so the code field is only checked once the phone passes,
                // and at most one field shows an error.
                if (checkPhone() && checkCode()) {
                    dialog.show();
                    LoginUtil.getInstance(this).checkLogin(mEmailView.getText().toString(), mPasswordView.getText().toString(), -1);
                }
                break;
            case R.id.iv_wx:
                SharedPrefsUtil.putValue(this, "login_type", 2);
                LoginUtil.getInstance(this).getThridInfo(SHARE_MEDIA.WEIXIN,mActivity);
                break;
        }
    }




    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        LogUtil.i(requestCode);
    }

    private void postCode(String mobile) {
        // The dialog is dismissed on both error and response. The countdown starts only when the
        // server returns code "0", so a failed send leaves the button clickable.
        dialog.show();
        Map<String, String> map = new HashMap<>();
        map.put("mobile", mobile);
        MyHttpUtils.post("https://chat.example/Sms/sendMes", map, new MyStringCallBack(mActivity) {
            @Override
            public void onError(Call call, Exception e, int id) {
                dismissDialog();
            }

            @Override
            public void onResponse(Result response, int id) {
                dismissDialog();
                if ("0".equals(response.getCode())) {
                    _time = CODE_CD;
                    countDownTimer.start();
                }
            }
        });
    }

    private boolean checkPhone() {
        boolean cancel = false;
        // Clears an earlier error first, so a number that is now valid shows none.
        mEmailView.setError(null);
        String email = mEmailView.getText().toString();
        // Empty input and a number rejected by StrUtil.judgePhoneNums get different messages;
        // either case focuses the field and returns false.
        if (TextUtils.isEmpty(email)) {
            mEmailView.setError(getString(R.string.phone_null));
            cancel = true;
        } else if (!StrUtil.judgePhoneNums(email)) {
            mEmailView.setError(getString(R.string.error_invalid_email));
            cancel = true;
        }
        if (cancel) {
            mEmailView.requestFocus();
            return false;
        }
        return true;
    }

    private boolean checkCode() {
        boolean cancel = false;
        mPasswordView.setError(null);
        String password = mPasswordView.getText().toString();
        // Only emptiness is checked here; any non-empty code is passed on.
        if (TextUtils.isEmpty(password)) {
            mPasswordView.setError(getString(R.string.error_field_required));
            cancel = true;
        }
        if (cancel) {
            mPasswordView.requestFocus();
            return false;
        }
        return true;
    }

}
