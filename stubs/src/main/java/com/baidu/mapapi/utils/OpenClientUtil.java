// Plain stand-in for the Baidu map SDK, not served by any registry.
package com.baidu.mapapi.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/** Helps the user get the Baidu Map app. */
public class OpenClientUtil {

    /** Opens the app's download page in the browser. */
    public static void getLatestBaiduMapApp(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://map.baidu.com/zt/client/index/"));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
