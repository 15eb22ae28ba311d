/*
 * Logs the String.valueOf text of any object, with null as "null", under one tag at info or error
 * level.
 */
package com.pelvibex.ukongm.utils;

import android.util.Log;

public class LogUtil {
    private static final String TAG = "ukongm";

    public static void i(Object msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void e(Object msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
