/*
 * Resets the payment password of the logged-in user by SMS verification. postCode asks the server
 * to text a code to the user's mobile, and on success it restarts a countdown that disables the
 * request button. changePayPasswd checks the phone, the code and a six-character password, then
 * posts them; on success it marks the user as having a pay password and closes. _time is shared
 * between postCode, which resets it, and the timer's ticks, which show and decrement it.
 */
package com.pelvibex.ukongm.mainvip;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pelvibex.ukongm.BaseActivity;
import com.pelvibex.ukongm.R;
import com.pelvibex.ukongm.bean.Result;
import com.pelvibex.ukongm.utils.MyHttpUtils;
import com.pelvibex.ukongm.utils.MyStringCallBack;
import com.pelvibex.ukongm.utils.StrUtil;
import com.pelvibex.ukongm.utils.UKEncryption;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

/**
 * 重置支付密码
 *
 */
public class ResetPwdActivity extends BaseActivity {
    private static final int HANDLERR_CODE = 1;
    /**
     * Number of seconds shown on the button when a countdown starts.
     */
    private static final int CODE_CD = 60;

    @BindView(R.id.tv_phone)
    TextView tvPhone;
    @BindView(R.id.et_code)
    EditText etCode;
    @BindView(R.id.btn_get_code)
    Button btnGetCode;
    @BindView(R.id.et_pwd)
    EditText etPwd;

            /**
             * Seconds left on screen; postCode sets it back to CODE_CD before each start, and each
             * tick lowers it by one.
             */
            private int _time = CODE_CD;

                /**
                 * Runs for 60000 ms with 1000 ms ticks. Android fires the first tick right at
                 * start, so the button reads 60, then 59, and so on.
                 */
                CountDownTimer countDownTimer = new CountDownTimer(60000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // The button stays unclickable for the whole countdown; only onFinish
                        // makes it clickable again.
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
        setContentView(R.layout.activity_reset_pwd);
        ButterKnife.bind(this);
    }

    @Override
    protected void onDestroy() {
        // Cancelling here stops ticks from touching the button after the activity is destroyed.
        countDownTimer.cancel();
        super.onDestroy();
    }

    @Override
    protected void initView() {
        // The number shown comes from mUser. The requests send mUser.getMobile() directly, so this
        // text is used only for the phone-format check.
        tvPhone.setText(mUser.getMobile());
    }

    @OnClick({R.id.iv_back, R.id.btn_get_code, R.id.tv_save})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_get_code:
                postCode();
                break;
            case R.id.tv_save:
                changePayPasswd();
                break;
        }
    }

    private void postCode() {
        if (!StrUtil.judgePhoneNums(tvPhone.getText().toString())) {
            showToast(R.string.error_invalid_email);
        } else {
            dialog.show();
            Map<String, Object> map = new HashMap<>();
            map.put("mobile", mUser.getMobile());
            MyHttpUtils.post("https://api.app.example/Sms/sendMes", map, new MyStringCallBack(mActivity) {
                @Override
                public void onError(Call call, Exception e, int id) {
                    dismissDialog();
                }

                @Override
                public void onResponse(Result response, int id) {
                    dismissDialog();
                    if ("0".equals(response.getCode())) {
                        // Without this reset, a second countdown would continue from the value
                        // left by the first run instead of starting again at 60.
                        _time = CODE_CD;
                        countDownTimer.start();
                    }
                }
            });
        }
    }

    private void changePayPasswd() {
        if (!StrUtil.judgePhoneNums(tvPhone.getText().toString())) {
            showToast(R.string.error_invalid_email);
        } else if (StrUtil.isEmpty(etCode.getText().toString())) {
            showToast(R.string.error_invalid_password);
        } else if (StrUtil.isEmpty(etPwd.getText().toString()) || etPwd.getText().toString().length() != 6) {
            showToast(R.string.str_pay_pwd_check);
        } else {
            dialog.show();
            Map<String, Object> map = new HashMap<>();
            map.put("code", etCode.getText().toString());
            map.put("mobile", mUser.getMobile());
            // The code and mobile are sent as entered, while the password goes through
            // UKEncryption.encodePwd first.
            map.put("payPasswd", UKEncryption.encodePwd(etPwd.getText().toString()));
            MyHttpUtils.post("https://api.app.example/V3/Member/changePayPasswd", map, new MyStringCallBack(mActivity) {
                @Override
                public void onError(Call call, Exception e, int id) {
                    dismissDialog();
                }

                @Override
                public void onResponse(Result response, int id) {
                    dismissDialog();
                    if ("0".equals(response.getCode())) {
                        showToast(response.getMes());
                        // Sets the in-memory user flag to "1" before finishing, so the cached user
                        // reflects the new pay password without another fetch.
                        mUser.setIs_pay_passwd("1");
                        finish();
                    }
                }
            });

        }
    }
}
