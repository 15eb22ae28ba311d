/*
 * Runs the first registration step. The user asks for an SMS code for a phone number, which starts
 * a 60-second lock on the request button. Once four digits are typed, Next submits the code to
 * SMSSDK. SDK callbacks are passed to a main-thread Handler, which reacts only to "code sent" and,
 * while checking is set, to "code checked". A correct code triggers Public/checkMobile, and a
 * number that is free opens RegisterTwoActivity with that number. phoneNum, checking and the
 * loading dialog are shared across these asynchronous steps.
 */
package com.pelvibex.ukongm.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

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
 * 注册第一步: the phone number and its SMS code. A verified number that is not registered yet goes
 * on to RegisterTwoActivity (extra "new_regist_ph") for the password and profile.
 */
public class RegisterActivity extends BaseActivity {
    /**
     * Compared with the event and result values that SMSSDK passes to afterEvent.
     */
    private static final int EVENT_CODE_SENT = 2;
    private static final int EVENT_CODE_CHECKED = 3;
    private static final int RESULT_COMPLETE = -1;

    private ImageView register_off_icon;
    private EditText new_regist_ph;
    private EditText new_verification_code_ed;
    private Button new_regist_verification_code;
    private ImageView regist_off_next;

    private Context context;
    private Dialog dialog;
    /** The number the code was asked for; the code is checked against it. */
    private String phoneNum;
    /** Set while a code we submitted is being checked, so events of other screens are ignored. */
    private boolean checking;
    private CountDownTimer countDown;
    private EventHandler eventHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        // One loading dialog, shown on submit and dismissed by whichever step ends the check.
        dialog = DialogUtil.createLoadingDialog(context, "正在验证...");
        SMSSDK.initSDK(this, "YOUR_SMSSDK_APP_KEY", "YOUR_SMSSDK_APP_SECRET");
        // afterEvent may run off the main thread, so the values are packed into a Message (arg1
        // event, arg2 result) and handled by the Handler.
        eventHandler = new EventHandler() {
            @Override
            public void afterEvent(int event, int result, Object data) {
                handler.sendMessage(handler.obtainMessage(0, event, result, data));
            }
        };
        // Registered here and unregistered in onDestroy; without that, the SDK would keep calling
        // this activity's handler after it is gone.
        SMSSDK.registerEventHandler(eventHandler);
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_register;
    }

    @Override
    protected void findByid() {
        register_off_icon = (ImageView) findViewById(R.id.register_off_icon);
        new_regist_ph = (EditText) findViewById(R.id.new_regist_ph);
        new_verification_code_ed = (EditText) findViewById(R.id.new_verification_code_ed);
        new_regist_verification_code = (Button) findViewById(R.id.new_regist_verification_code);
        regist_off_next = (ImageView) findViewById(R.id.regist_off_next);
        // Stays disabled until updateNext finds a requested code and four typed digits.
        regist_off_next.setEnabled(false);
    }

    @Override
    protected void setListener() {
        register_off_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        new_regist_verification_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = new_regist_ph.getText().toString().trim();
                // An invalid number requests nothing, and phoneNum keeps any earlier value.
                if (!StrUtil.judgePhoneNums(phone)) {
                    Toast.makeText(getApplicationContext(), "请输入正确的手机号", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Records the number the code goes to; Next later checks that the field still
                // holds it.
                phoneNum = phone;
                SMSSDK.getVerificationCode("86", phoneNum);
                startCountDown();
                // Digits typed before the code was requested count now, so Next can become enabled
                // at once.
                updateNext();
            }
        });
        new_verification_code_ed.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Re-evaluates Next on every edit of the code field.
                updateNext();
            }
        });
        regist_off_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // phoneNum is non-null here because Next is enabled only after a code request;
                // editing the number afterwards forces a new request.
                if (!phoneNum.equals(new_regist_ph.getText().toString().trim())) {
                    Toast.makeText(getApplicationContext(), "手机号已更改，请重新获取验证码", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Set before submitting, so the handler takes the coming "checked" event as the
                // answer to this submit.
                checking = true;
                dialog.show();
                SMSSDK.submitVerificationCode("86", phoneNum, new_verification_code_ed.getText().toString().trim());
            }
        });
    }

    @Override
    protected void getData() {
    }

    /** The next step needs a requested code and four digits typed. */
    private void updateNext() {
        // Requires exactly four characters after trimming; for example, "123" or "12345" keeps
        // Next disabled.
        regist_off_next.setEnabled(phoneNum != null
                && new_verification_code_ed.getText().toString().trim().length() == 4);
    }

    private void startCountDown() {
        // Blocks repeat requests for the 60 seconds; onFinish makes the button clickable again.
        new_regist_verification_code.setClickable(false);
        countDown = new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Shows whole seconds left, for example 45300 ms becomes "45秒".
                new_regist_verification_code.setText(millisUntilFinished / 1000 + "秒");
            }

            @Override
            public void onFinish() {
                new_regist_verification_code.setText("获取验证码");
                new_regist_verification_code.setClickable(true);
            }
        }.start();
    }

    @SuppressLint("HandlerLeak")
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Messages that arrive once the activity is finishing are dropped.
            if (isFinishing()) {
                return;
            }
            int event = msg.arg1;
            int result = msg.arg2;
            // A failed send event gives no feedback here.
            if (event == EVENT_CODE_SENT && result == RESULT_COMPLETE) {
                Toast.makeText(getApplicationContext(), "验证码已经发送", Toast.LENGTH_SHORT).show();
            } else if (event == EVENT_CODE_CHECKED && checking) {
                // Cleared before the outcome is handled, so a repeated event cannot run
                // checkMobile twice.
                checking = false;
                if (result == RESULT_COMPLETE) {
                    checkMobile();
                } else {
                    // A wrong code closes the loading dialog here; a correct one leaves it open
                    // until checkMobile's request returns.
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    Toast.makeText(getApplicationContext(), "验证码错误", Toast.LENGTH_SHORT).show();
                }
            }
        }
    };

    /** Public/checkMobile answers "error" for a number that is already registered. */
    private void checkMobile() {
        RequestParams params = new RequestParams();
        params.addBodyParameter("mobile", phoneNum);
        new HttpUtils().send(HttpRequest.HttpMethod.POST, Constant.HTTPURL + "Public/checkMobile", params,
                new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException e, String s) {
                        // Both callbacks dismiss the loading dialog first, so it never outlives
                        // the request.
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        ToastUtil.showLengthToast(getApplicationContext(), "网络连接失败");
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        try {
                            JSONObject obj = new JSONObject(responseInfo.result);
                            if ("error".equals(obj.getString("status"))) {
                                DialogUtil.showNormalDialog(context, "", "该号码已注册", "确认", new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        sweetAlertDialog.dismiss();
                                    }
                                });
                            } else {
                                Intent intent = new Intent(context, RegisterTwoActivity.class);
                                intent.putExtra("new_regist_ph", phoneNum);
                                startActivity(intent);
                                // Finishing leaves only the second step on the stack, so going
                                // back skips this screen.
                                finish();
                            }
                        } catch (JSONException e) {
                            // A malformed response only logs; the dialog is already closed and the
                            // user stays here.
                            e.printStackTrace();
                        }
                    }
                });
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops ticks that would update the button after the activity is destroyed.
        if (countDown != null) {
            countDown.cancel();
        }
        if (eventHandler != null) {
            SMSSDK.unregisterEventHandler(eventHandler);
        }
        super.onDestroy();
    }
}
