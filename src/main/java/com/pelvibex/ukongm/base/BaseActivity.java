/*
 * Base for screens. onCreate sets the status bar colour unless isTranslucent is true, sets the
 * layout from getLayout, and then calls findByid, setListener and getData in that order. It then
 * registers the activity on the BaseApplication stack. Later callbacks do the rest: onResume
 * clears the launcher badge and the unread_icon preference, onPause hides the keyboard, onStop
 * records whether the app went to the background, and onDestroy unregisters the activity.
 */
package com.pelvibex.ukongm.base;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.pelvibex.ukongm.R;
import com.pelvibex.ukongm.utils.KeyBoardUtils;
import com.pelvibex.ukongm.utils.ScreenUtils;
import com.pelvibex.ukongm.utils.SharedPrefsUtil;
import com.pelvibex.ukongm.utils.StatusBarCompat;

import me.leolin.shortcutbadger.ShortcutBadger;

/**
 * 活动基类
 */
public abstract class BaseActivity extends FragmentActivity {

    private static final String TAG = BaseApplication.class.getName();
    protected BaseApplication baseApp;
    protected final static String EXIT_APP_ACTION = "com.pelvibex.exit_app";            //退出程序广播
    protected Boolean isComeByBackground = false;                                       //应用是否已进入后台
    protected Boolean isTranslucent = false;                                            //是否透明


    //得到布局
    protected abstract int getLayout();

    //找控件
    protected abstract void findByid();

    //设置监听器
    protected abstract void setListener();

    //得到数据
    protected abstract void getData();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The flag is read before setContentView, so a subclass must set it in a field initializer
        // or before calling super.onCreate.
        if (!isTranslucent) {
            StatusBarCompat.compat(this, getResources().getColor(R.color.black));
        }

        //入口
        setContentView(getLayout());
        // baseApp is assigned before the three hooks run, so they can use it. Registration happens
        // only after getData returns.
        baseApp = (BaseApplication) getApplication();
        findByid();
        setListener();
        getData();
        baseApp.addActivity(this);
    }


    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();

        //清除小红点
        ShortcutBadger.removeCount(this);
        //清除未读标志
        SharedPrefsUtil.remove(this, "unread_icon");

    }

    @Override
    protected void onPause() {
        super.onPause();
        KeyBoardUtils.closeInput(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The result is stored in shared preferences under isComeByBackground, so it stays
        // readable after this activity stops.
        isComeByBackground = ScreenUtils.isApplicationBroughtToBackground(this);
        SharedPrefsUtil.putValue(this, "isComeByBackground", isComeByBackground.booleanValue());

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        baseApp.removeActivity(this);
    }

    /**
     * 结束所有活动
     */
    protected void finishAllActivity() {
        baseApp.finshAllActivity();
    }

}
