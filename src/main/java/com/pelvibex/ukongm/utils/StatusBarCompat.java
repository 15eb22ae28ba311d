package com.pelvibex.ukongm.utils;

import android.app.Activity;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.WindowManager;

import com.pelvibex.ukongm.R;

/** Colours the status bar, or lets the content draw under a translucent one. */
public class StatusBarCompat {

    public static void setStatuColor(Activity activity) {
        compat(activity, ContextCompat.getColor(activity, R.color.white));
    }

    public static void setStatuColor(Activity activity, int color) {
        compat(activity, color);
    }

    public static void compat(Activity activity, int color) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        activity.getWindow().setStatusBarColor(color);
    }

    /** Dark icons on a light status bar. */
    public static void deepColor(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    /** The content draws under the status bar, which stays translucent. */
    public static void translucentStatus(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
