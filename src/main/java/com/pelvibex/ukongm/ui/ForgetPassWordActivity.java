/*
 * Runs the first step of password recovery: the user enters a phone number, requests an SMS code
 * through SMSSDK, types a four-character code, and after a good check is sent to
 * ReSetPassWordActivity. SMSSDK results come back through eventHandler, which wraps them in a
 * Message for the handler field, so every UI reaction runs on the main thread. The same handler
 * also drives the 60-second resend countdown from a background thread. The countdown uses what
 * codes -9 and -8, while SDK messages keep the default what of 0. After the code passes,
 * checkMobile asks the server whether the number exists and only then opens the reset screen.
 */
package com.pelvibex.ukongm.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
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
 * 忘记密码,填写个人信息
 */
public class ForgetPassWordActivity extends BaseActivity {
    private ImageView  register_off_icon;
    private EditText new_regist_ph;
    private EditText new_verification_code_ed;
    private Button     new_regist_verification_code;
    /**
     * Filled from the intent extra in getData and overwritten with the field text on each code
     * request; the next button, the code check and the reset screen's extra all read it.
     */
    private String phoneNum;
    private ImageView regist_off_next;

    //获取验证码倒计时
    int i=60;
    /**
     * Loading dialog that both checkMobile callbacks dismiss if it is showing.
     */
    private Dialog dialog;
    private Context context;
    /**
     * Kept in a field so onDestroy can unregister the same instance that initSMS registered.
     */
    private EventHandler eventHandler;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The view fields and phoneNum are read right after this call, so they must already be set
        // once super.onCreate returns.
        super.onCreate(savedInstanceState);
        initSMS();
        context = this;
        dialog = DialogUtil.createLoadingDialog(context, "正在注册...");
        new_regist_ph.setText(phoneNum);
        if (!StrUtil.isEmpty(phoneNum)) {
            new_verification_code_ed.setFocusable(true);
        }
    }

    private void initSMS() {
        SMSSDK.initSDK(this, "YOUR_SMSSDK_APP_KEY", "YOUR_SMSSDK_APP_SECRET");
        //回调事件，根据event事件来做相应的提示
        eventHandler = new EventHandler() {
            @Override
            public void afterEvent(int event, int result, Object data) {
                // afterEvent may be called off the main thread, so event, result and data are
                // copied into a Message whose what stays 0; that routes it to the SMS branch of
                // handleMessage rather than the countdown codes.
                Message msg = new Message();
                msg.arg1 = event;
                msg.arg2 = result;
                msg.obj = data;
                ForgetPassWordActivity.this.handler.sendMessage(msg);
            }
        };
        SMSSDK.registerEventHandler( eventHandler);  //注册短信回调
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy so SDK results stop being posted for views of a
        // finished activity.
        SMSSDK.unregisterEventHandler(eventHandler);
        super.onDestroy();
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
        regist_off_next.setImageResource(R.drawable.btn_forget_next);
        // Stays disabled until afterTextChanged sees a four-character code and a known phone
        // number.
        regist_off_next.setEnabled(false);    //默认不可点击
    }

    @Override
    protected void setListener() {
        //下一步
        regist_off_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends country code 86, the number last stored in phoneNum rather than the
                // field's current text, and the typed code; the outcome arrives later in handler
                // as an event-3 message.
                SMSSDK.submitVerificationCode("86", phoneNum, new_verification_code_ed.getText().toString()); //验证短信验证码
            }
        });
        new_regist_ph.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                new_regist_ph.setFocusableInTouchMode(true);
                // Returning false leaves the touch unconsumed, so the EditText still handles it
                // and can take focus.
                return false;
            }
        });
        //验证码输入框的输入变化
        new_verification_code_ed.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                // Only an exact length of 4 enables the button: "123" or "12345" disable it,
                // "1234" enables it, provided phoneNum is set by the extra or a code request.
                if (!StrUtil.isEmpty(s.toString()) && s.toString().length() == 4 && !StrUtil.isEmpty(phoneNum)) {
                    regist_off_next.setEnabled(true);
                    regist_off_next.setImageResource(R.drawable.btn_forget_next_bright);
                } else {
                    regist_off_next.setEnabled(false);
                    regist_off_next.setImageResource(R.drawable.btn_forget_next);
                }
            }
        });
        //返回
        register_off_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //点击获取验证码  判断手机号码是否合法
        new_regist_verification_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //获取输入的手机号
                phoneNum = new_regist_ph.getText().toString();
                //校验手机号
                boolean bool = StrUtil.judgePhoneNums(phoneNum);
                // Only a number accepted by judgePhoneNums starts the SDK request and countdown;
                // otherwise the click changes nothing.
                if (bool == true) {
                    //SMSSDK.getVerificationCode方法，有两个参数，参数1：国际区号 ： 参数2： 手机号
                    SMSSDK.getVerificationCode("86", phoneNum);
                    // Clicks stay blocked until the -8 message restores them, so a second
                    // countdown thread cannot start on the same i.
                    new_regist_verification_code.setClickable(false);
                    // 设置Button显示文字
                    new_regist_verification_code.setText(i + "秒");
                    //开启一个线程  吧 i 的值一只做自减
                    new Thread(new Runnable() {
                        public void run() {
                            // Each pass posts -9 and then sleeps about a second before i drops, so
                            // the label reads 60, 59, … 1; when i reaches 0 the loop exits.
                            for (; i > 0; i--) {
                                handler.sendEmptyMessage(-9);
                                if (i <= 0) {
                                    break;
                                }
                                try {
                                    Thread.sleep(1000);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                            // Sent once after the loop so the handler restores the label,
                            // re-enables the button and resets i to 60 for the next request.
                            handler.sendEmptyMessage(-8);
                        }
                    }).start();
                }
            }
        });
    }

    @Override
    protected void getData() {
        try {
            // If the caller passed no extra, phoneNum stays null until the user requests a code.
            phoneNum = getIntent().getStringExtra("phoneNum");
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    //设置Button  显示文字为秒
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // 验证码获取成功时  此时会开启一个新的线程，需要我们在操作UI的时候需要在主线程中
            //通过发送消息，更改当前Button ：  msg.what  这个标识
            if (msg.what == -9) {
                // i is read when the message is handled, so the label shows the counter's value at
                // that moment.
                new_regist_verification_code.setText(i + "秒");
            } else if (msg.what == -8){
                new_regist_verification_code.setText("获取验证码");
                new_regist_verification_code.setClickable(true);
                // Resetting here rather than in the thread means the next click starts again from
                // 60.
                i = 60;
            }else {
                //如果Result返回的值是 -1 则表示验证成功
                int event = msg.arg1;
                int result = msg.arg2;
                Object data = msg.obj;
                //如果当前的Result 是-1  验证成功，则跳到下一个界面
                System.out.println("短信验证event:" + event + "   result:" + result + " data:" + data);
                // A result of -1 is treated as success; the branches below handle event 3 as the
                // code check and event 2 as the code having been sent.
                if (result == -1) {
                    //操作完成时，根据当前事件类型进行处理
                    if (event == 3) {
                        // 验证码验证成功！
                        checkMobile();  //跳转到重置密码
                    } else if (event == 2) {
                        // 已发送验证码！
                        Toast.makeText(getApplicationContext(), "验证码已经发送", Toast.LENGTH_SHORT).show();
                    } else {
                        ((Throwable) data).printStackTrace();
                    }
                } else if (event == 3) {
                    // A failed result for the check event means the entered code was rejected;
                    // failures for any other event show the generic retry message.
                    Toast.makeText(getApplicationContext(), "验证码错误或已过期", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getApplicationContext(), "获取验证码失败，请重试", Toast.LENGTH_SHORT).show();
                }
            }

        }

    };


    /**
     * 检测号码是否已注册
     */
    protected void checkMobile() {
        // The posted number comes from the field's current text, while the extra passed to the
        // reset screen uses phoneNum.
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("mobile", new_regist_ph.getText().toString());
        String url = Constant.HTTPURL + "Public/checkMobile";
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                ToastUtil.showLengthToast(getApplicationContext(), "网络连接失败");
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String reString = responseInfo.result;
                try {
                    // A body that is not JSON or has no status throws JSONException, which is only
                    // printed, so the user sees no message.
                    JSONObject obj = new JSONObject(reString);
                    String status = obj.getString("status");
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    //status 为 error 说明号码已注册
                    if (status.equals("error")) {
                        // Per this reply, status "error" marks an already registered number, the
                        // only case in which reset may go on; finishing the activity keeps Back
                        // from returning to this step.
                        Toast.makeText(getApplicationContext(), "提交验证码成功", Toast.LENGTH_SHORT).show();
                        //跳转到重置密码
                        Intent intent = new Intent(ForgetPassWordActivity.this, ReSetPassWordActivity.class);
                        intent.putExtra("numPhone",phoneNum);
                        startActivity(intent);
                        ForgetPassWordActivity.this.finish();
                    }else {
                        // Any other status is shown as an unregistered number, and the user stays
                        // on this screen.
                        DialogUtil.showNormalDialog(context, "", "该号码尚未注册", "确认", new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismiss();
                            }
                        });
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
