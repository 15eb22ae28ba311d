/*
 * Runs the entry screen: the logo grows from nothing to 60% size about its centre over 1.6 s,
 * swaps to a second image, then slides up by 1.1 of its own height and stays there. When the slide
 * ends, the background changes and the phone-number form and register link become visible. The
 * next button requires a non-empty number of 11 characters after trimming before it opens
 * LoginActivity with it. The register link opens RegisterActivity, and both buttons hide the soft
 * keyboard first.
 */
package com.pelvibex.ukongm.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvibex.ukongm.R;
import com.pelvibex.ukongm.base.BaseActivity;
import com.pelvibex.ukongm.utils.StrUtil;

public class HomeActivity extends BaseActivity {
    private Context context;
    private ImageView app_logo_iv;
    private ImageView btn_new_login;
    TextView btn_new_register;
    private ImageView next_iv;
    private RelativeLayout home_layout;
    private LinearLayout home_login_layout;
    private EditText telPhone_et;
    private ScaleAnimation scaleAnimation;
    private AnimationSet animationSet;
    private TranslateAnimation translateAnimation;
    private AnimationSet animationSet1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        context = this;
        // Scales both axes from 0 to 0.6, with the pivot at the view's centre (0.5 of its own
        // width and height).
        scaleAnimation = new ScaleAnimation(0.0f, 0.6f, 0.0f, 0.6f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(1600);
        app_logo_iv.startAnimation(scaleAnimation);


        // Moves only on Y, from 0 to -1.1 times the logo's own height; setFillAfter keeps the logo
        // at the end position instead of snapping back.
        translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, (float) 0, Animation.RELATIVE_TO_SELF, (float) 0,
                Animation.RELATIVE_TO_SELF, (float) 0, Animation.RELATIVE_TO_SELF, (float)-1.1);
        translateAnimation.setDuration(1600);
        translateAnimation.setFillAfter(true);
        // Chains the two animations: the slide starts only when the scale ends, after the logo
        // image has been swapped.
        scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                app_logo_iv.setImageResource(R.drawable.logo_login_register);
                app_logo_iv.startAnimation(translateAnimation);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });


        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The form and register link appear only once both animations have run, 3.2 s in
                // total at the set durations.
                home_layout.setBackgroundResource(R.drawable.login_register_back);
                home_login_layout.setVisibility(View.VISIBLE);
                btn_new_register.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_home;
    }

    @Override
    protected void findByid() {
        app_logo_iv = (ImageView) findViewById(R.id.app_logo);
        btn_new_login = (ImageView) findViewById(R.id.btn_new_login);
        btn_new_register = (TextView) findViewById(R.id.btn_new_register);
        next_iv = (ImageView) findViewById(R.id.btn_nextstep);
        home_layout = (RelativeLayout) findViewById(R.id.home_layout);
        home_login_layout = (LinearLayout) findViewById(R.id.home_login_layout);

        telPhone_et = (EditText) findViewById(R.id.phone_num);
    }

    @Override
    protected void setListener() {
        btn_new_register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the keyboard through the phone field's window token before leaving the
                // screen.
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow( telPhone_et.getWindowToken(), 0); //强制隐藏键盘
                Intent intent = new Intent(HomeActivity.this, RegisterActivity.class);
                startActivity(intent);
            }
        });

        next_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone_num = telPhone_et.getText().toString();
                // Empty input is reported first, and otherwise the trimmed length must be exactly
                // 11. An 11-digit number with surrounding spaces passes the check, yet the
                // untrimmed text is what goes out as phoneNum.
                if (StrUtil.isEmpty(phone_num)) {
                    Toast.makeText(getApplicationContext(), "手机号不能为空", Toast.LENGTH_SHORT).show();
                } else if (phone_num.trim().length()!=11) {
                    Toast.makeText(getApplicationContext(), "请输入正确的手机号", Toast.LENGTH_SHORT).show();
                } else {
                    InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow( telPhone_et.getWindowToken(), 0); //强制隐藏键盘
                    Intent intent = new Intent(HomeActivity.this, LoginActivity.class);
                    intent.putExtra("phoneNum", phone_num);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    protected void getData() {
    }
}
