/*
 * Binds a phone number through a two-step SMS flow: the user first asks for a code, then submits
 * the number and the code to log in. The get-code button sends the number to the SMS endpoint. On
 * a "0" reply it starts a 60-second countdown that locks the button. The sign-in button validates
 * both fields, shows the dialog and hands the number, code and loginType to the LoginUtil
 * singleton. The result comes back through the listener registered in initView, which closes the
 * dialog and then either opens MainActivity or clears the stored phone value.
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

import com.pelvibex.ukongm.bean.Result;
import com.pelvibex.ukongm.utils.LoginUtil;
import com.pelvibex.ukongm.utils.MyHttpUtils;
import com.pelvibex.ukongm.utils.MyStringCallBack;
import com.pelvibex.ukongm.utils.SharedPrefsUtil;
import com.pelvibex.ukongm.utils.StrUtil;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

public class BindPhoneActivity extends BaseActivity {

    @BindView(R.id.email)
    AutoCompleteTextView mEmailView;//手机号
    @BindView(R.id.password)
    EditText mPasswordView;//验证码
    @BindView(R.id.btn_get_code)
    Button btnGetCode;

    private static final int HANDLERR_CODE = 1;//验证码

    private static final int CODE_CD = 60;//短信cd,单位秒

    /**
     * Value shown on the next tick. postCode resets it to CODE_CD before each start, so a second
     * countdown also begins at 60.
     */
    private int _time = CODE_CD;

    int loginType;

    /**
     * Runs for 60 s with 1 s ticks. Each tick locks the button and shows _time before decrementing
     * it, so the label reads 60, 59, 58 and so on. onFinish unlocks the button and restores its
     * text.
     */
    CountDownTimer countDownTimer = new CountDownTimer(60 * 1000, 1000) {

        @Override
        public void onTick(long millisUntilFinished) {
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
        setContentView(R.layout.activity_bind_phone);
    }

    @Override
    protected void onDestroy() {
        // Stopped here so that pending ticks do not keep writing to btnGetCode after the activity
        // is gone.
        countDownTimer.cancel();
        super.onDestroy();
    }

    @Override
    protected void initView() {
        // The login type defaults to 0 when none was passed in, and it is forwarded unchanged to
        // checkLogin.
        loginType = (int) getData("loginType", 0);
        // The listener is set on the shared LoginUtil instance, so the result of the checkLogin
        // call made in onClick arrives here.
        LoginUtil.getInstance(this).setLoginListener(new LoginUtil.LoginListener() {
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
                // A failed login blanks the stored phone value with an empty string.
                SharedPrefsUtil.putValue(getApplicationContext(), "phone", "");
            }
        });
    }

    @OnClick({R.id.email_sign_in_button, R.id.iv_back, R.id.btn_get_code})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.email_sign_in_button://登录
                // The && short-circuits: with a bad number the code field is never checked, so
                // only the phone error shows.
                if (checkPhone() && checkCode()) {
                    dialog.show();
                    LoginUtil.getInstance(mActivity).checkLogin(mEmailView.getText().toString(), mPasswordView.getText().toString(), loginType);
                }
                break;
            case R.id.iv_back://返回
                finish();
                break;
            case R.id.btn_get_code://获取验证码
                // Only the number has to be valid to request a code; the code field may still be
                // empty.
                if (checkPhone()) {
                    postCode(mEmailView.getText().toString());
                }
                break;
        }
    }

    /**
     * 向服务器发送手机号码,后台完成验证及发送短信
     */
    private void postCode(String mobile) {
        // The dialog stays up until either callback calls dismissDialog.
        dialog.show();
        Map map = new HashMap();
        map.put("mobile", mobile);
        String url = "https://api.example/Sms/sendMes";
        MyHttpUtils.post(url, map, new MyStringCallBack(mActivity) {
            @Override
            public void onError(Call call, Exception e, int id) {
                dismissDialog();
            }

            @Override
            public void onResponse(Result response, int id) {
                dismissDialog();
                // Only code "0" starts the countdown. Any other reply, or a transport error,
                // leaves the button usable for another try.
                if ("0".equals(response.getCode())) {
                    _time = CODE_CD;
                    countDownTimer.start();
                }

            }
        });
    }

    /**
     * 检查手机号码
     *
     * @return 是否通过
     */
    private boolean checkPhone() {
        // Reset errors.
        mEmailView.setError(null);

        // Store values at the time of the login attempt.
        String email = mEmailView.getText().toString();

        boolean cancel = false;
        View focusView = null;

        // Empty input gets its own message. Non-empty input is then checked by
        // StrUtil.judgePhoneNums, and a number failing that check shows error_invalid_email.
        if (TextUtils.isEmpty(email)) {
            mEmailView.setError(getString(R.string.phone_null));
            focusView = mEmailView;
            cancel = true;
        } else if (!StrUtil.judgePhoneNums(email)) {
            mEmailView.setError(getString(R.string.error_invalid_email));
            focusView = mEmailView;
            cancel = true;
        }

        if (cancel) {
            // There was an error; don't attempt login and focus the first
            // form field with an error.
            focusView.requestFocus();
            return false;
        } else {
            return true;
        }
    }

    /**
     * 检查验证码
     *
     * @return 是否通过
     */
    private boolean checkCode() {
        // Reset errors.
        mPasswordView.setError(null);

        // Store values at the time of the login attempt.
        String password = mPasswordView.getText().toString();

        boolean cancel = false;
        View focusView = null;

        // The code is required.
        if (TextUtils.isEmpty(password)) {
            // Emptiness is the only check this method makes on the code.
            mPasswordView.setError(getString(R.string.error_field_required));
            focusView = mPasswordView;
            cancel = true;
        }

        if (cancel) {
            // There was an error; don't attempt login and focus the first
            // form field with an error.
            focusView.requestFocus();
            return false;
        } else {
            return true;
        }
    }
}
