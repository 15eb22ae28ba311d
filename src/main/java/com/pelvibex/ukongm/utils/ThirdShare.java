package com.pelvibex.ukongm.utils;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * Shares a link to WeChat through the Umeng share service. Here that service is a plain stand-in
 * with no platform installed, so every share ends in the listener's onError, on the main thread.
 */
public class ThirdShare {
    private static final ThirdShare instance = new ThirdShare();

    public static ThirdShare getInstance() {
        return instance;
    }

    public void shareUrl(Activity activity, final String title, String desc, final String url,
                         final UMShareListener listener) {
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onError(SHARE_MEDIA.WEIXIN, new IllegalStateException(
                        SHARE_MEDIA.WEIXIN + " is not installed; cannot share \"" + title + "\" (" + url + ")"));
            }
        });
    }
}
