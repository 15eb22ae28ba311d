/*
 * Runs the splash screen: it fades in the welcome image and decides where the app goes next, based
 * on whether a phone number is already saved. With a saved number, checkLogin() signs in again
 * with the stored phone and password, copies the server's message and vibration switches into
 * preferences, and opens MainActivity on success or NewLoginActivity otherwise. Without one, the
 * end of the fade calls skip(), which opens GuideActivity the first time and NewLoginActivity
 * after that. The flag hasLogin, set in onCreate, keeps these two routes apart, so only one of
 * them navigates. MessageReceiver reads the shared select_vibrate preference to decide whether an
 * incoming message vibrates.
 */
package com.pelvibex.ukongm.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Log;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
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
import com.pelvibex.ukongm.global.Constant;
import com.pelvibex.ukongm.utils.BeansUtil;
import com.pelvibex.ukongm.utils.SharedPrefsUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class StartingActivity extends BaseActivity {
    public static final String KEY_TITLE = "title";
    public static final String KEY_MESSAGE = "message";
    public static final String KEY_EXTRAS = "extras";

    /**
     * Action string that registerMessageReceiver() filters on and that onReceive() checks again
     * before doing anything.
     */
    public static final String MESSAGE_RECEIVED_ACTION = "com.example.jpushdemo.MESSAGE_RECEIVED_ACTION";
    private MessageReceiver mMessageReceiver;

    private Vibrator vibrator;
    private String RegistrationId;

    private ImageView start_img; //开场动画

    /**
     * Set once in onCreate, before the 2000 ms fade can end; skip() only navigates when this is
     * false, so a saved login leaves navigation to the checkLogin() callbacks.
     */
    private boolean hasLogin = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getLayout();
        findByid();

        // "0" is the fallback for a missing phone entry, so only a stored number that is not "0"
        // counts as logged in.
        String phone = SharedPrefsUtil.getValue(getApplicationContext(),"phone","0");
        if (!"0".equals(phone)){
            hasLogin = true;
            //登录验证
            checkLogin();
        }else {
            hasLogin = false;
        }
    }

    private void init(){

    }

    @Override
    protected int getLayout() {
        return R.layout.activity_starting;
    }

    @Override
    protected void findByid() {
        start_img = (ImageView) findViewById(R.id.start_img);
        // Fades from 30% to full opacity over 2000 ms; when it ends, the listener calls skip().
        AlphaAnimation anima = new AlphaAnimation(0.3f, 1.0f);
        anima.setDuration(2000);//设置动画显示时间
        start_img.startAnimation(anima);
        anima.setAnimationListener(new AnimationImpl());
    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void getData() {

    }

    /**
     * Posts the stored phone and password to the login endpoint; every path through its callbacks
     * finishes this activity after opening the next screen.
     */
    public void checkLogin(){
        String url = Constant.HTTPURL+"Public/login";
        RequestParams params = new RequestParams();
        params.addBodyParameter("mobile", SharedPrefsUtil.getValue(getApplicationContext(),"phone",""));
        params.addBodyParameter("password",SharedPrefsUtil.getValue(getApplicationContext(),"pass",""));
        // The push service's device id goes to the server as app_register_id together with the
        // credentials.
        params.addBodyParameter("app_register_id", PushServiceFactory.getCloudPushService().getDeviceId());
        // The 2000 ms passed to HttpUtils is the connection timeout, so a slow network reaches
        // onFailure quickly.
        HttpUtils httpUtils = new HttpUtils(2000);
        httpUtils.send(HttpRequest.HttpMethod.POST,url,params,new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String msg) {
                // A network failure is treated like a rejected login: the user is sent to
                // NewLoginActivity and a toast appears.
                Intent intent = new Intent(StartingActivity.this,NewLoginActivity.class);
                startActivity(intent);
                StartingActivity.this.finish();
                Toast.makeText(getApplicationContext(),"网络获取失败",Toast.LENGTH_LONG).show();
            }

            @Override
            public void onSuccess(ResponseInfo<String> info) {
                String rsString = info.result;
                // BeansUtil.login decides from the raw response whether the login was accepted;
                // only true leads to MainActivity.
                boolean is = BeansUtil.login(rsString);
                // Both switches default to "0", so if the data object can't be parsed, both
                // preferences are saved as false.
                String message= "0";
                String vibration = "0";
                Log.i("checkLogin",rsString);
                if (is){
                    try {
                        JSONObject jsonobjecr = new JSONObject(rsString).getJSONObject("data");
                        message = jsonobjecr.getString("message");
                        vibration = jsonobjecr.getString("vibration");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // Any value other than "0" turns the switch on, for example "1" stores
                    // select_news = true.
                    if ("0".equals(message)) {
                        SharedPrefsUtil.putValue(getApplicationContext(),"select_news",false);
                    } else {
                        SharedPrefsUtil.putValue(getApplicationContext(),"select_news",true);
                    }
                    if ("0".equals(vibration)) {
                        SharedPrefsUtil.putValue(getApplicationContext(), "select_vibrate", false);
                    } else {
                        SharedPrefsUtil.putValue(getApplicationContext(), "select_vibrate", true);
                    }
                    Intent intent = new Intent(StartingActivity.this,MainActivity.class);
                    startActivity(intent);
                    StartingActivity.this.finish();
                }else {
                    Intent intent = new Intent(StartingActivity.this,NewLoginActivity.class);
                    startActivity(intent);
                    StartingActivity.this.finish();
                }

            }
        });
    }

    /**
     * Shows the welcome drawable when the fade starts and hands control to skip() when it ends;
     * repeats are ignored.
     */
    private class AnimationImpl implements Animation.AnimationListener {
        public void onAnimationStart(Animation animation) {
            start_img.setBackgroundResource(R.drawable.ukongm_welcome);
        }

        public void onAnimationEnd(Animation animation) {
            skip();
        }

        public void onAnimationRepeat(Animation animation) {
        }
    }

    /**
     * Only acts for users who are not logged in: the "guide" flag is false on first launch, so
     * GuideActivity opens once and the flag is set to true, and later launches go to
     * NewLoginActivity.
     */
    private void skip(){
        if (!hasLogin){
            if (!SharedPrefsUtil.getValue(getApplicationContext(),"guide",false)){
                startActivity(new Intent(this,GuideActivity.class));
                SharedPrefsUtil.putValue(getApplicationContext(),"guide",true);
                this.finish();
            }else{
                startActivity(new Intent(this,NewLoginActivity.class));
                this.finish();
            }
        }
    }

    /**
     * Registers a new MessageReceiver for MESSAGE_RECEIVED_ACTION with a high priority; each call
     * creates and registers another receiver.
     */
    public void registerMessageReceiver() {
        mMessageReceiver = new MessageReceiver();
        IntentFilter filter = new IntentFilter();
        filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
        filter.addAction(MESSAGE_RECEIVED_ACTION);
        registerReceiver(mMessageReceiver, filter);
    }

    public class MessageReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
                // The default is true, so vibration is on until checkLogin stores select_vibrate =
                // false.
                boolean is = SharedPrefsUtil.getValue(getApplicationContext(), "select_vibrate", true);
                // When vibration is off, any vibrator this activity started earlier is cancelled;
                // if none was started, the field is still null and nothing happens.
                if(is) {
                    vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                    // The pattern is wait 100, vibrate 400, wait 100, vibrate 400 ms; a repeat
                    // index of 2 loops from the second wait until cancel() is called.
                    long[] pattern = {100, 400, 100, 400};
                    //下面这行代码表示设备震动周期
                    vibrator.vibrate(pattern, 2);
                } else if (vibrator != null) {
                    vibrator.cancel();
                }
                String messge = intent.getStringExtra(KEY_MESSAGE);
                String extras = intent.getStringExtra(KEY_EXTRAS);
                StringBuilder showMsg = new StringBuilder();
                showMsg.append(KEY_MESSAGE + " : " + messge + "\n");
                if (!isEmpty(extras)) {
                    showMsg.append(KEY_EXTRAS + " : " + extras + "\n");
                }
                // Any non-null extras, even blank ones, are shown as a toast; the message text
                // itself is not shown.
                if (extras != null) {
                    Toast.makeText(getApplicationContext(),extras.toString(),Toast.LENGTH_LONG).show();
                }
            }
        }

        /**
         * Treats null, empty and whitespace-only strings as empty, so " " counts as empty.
         */
        private boolean isEmpty(String s) {
            if (null == s)
                return true;
            if (s.length() == 0)
                return true;
            if (s.trim().length() == 0)
                return true;
            return false;
        }
    }

    private void setStyleBasic() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }



}
