package com.baidu.mapapi;

import android.content.Context;

/** Plain stand-in for the Baidu map SDK (a map renderer and service, not rebuilt): keeps the context. */
public class SDKInitializer {
    private static Context context;

    public static void initialize(Context ctx) {
        context = ctx;
    }

    public static Context getContext() {
        return context;
    }
}
