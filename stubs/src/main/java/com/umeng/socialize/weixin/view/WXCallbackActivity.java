package com.umeng.socialize.weixin.view;

import android.app.Activity;

/** Plain stand-in: the screen WeChat returns to; WeChat is not installed, so it only closes. */
public class WXCallbackActivity extends Activity {
    @Override
    protected void onResume() {
        super.onResume();
        finish();
    }
}
