package com.alibaba.mobileim;

import android.app.Application;

import java.util.HashMap;
import java.util.Map;

/**
 * Plain stand-in for the Alibaba IM SDK (a sign-in and messaging service, not rebuilt): init
 * records the app key, one core per user id; login completes and nothing is ever pushed.
 */
public class YWAPI {
    private static final Map<String, YWIMCore> cores = new HashMap<>();
    private static String appKey;

    public static void init(Application app, String key) {
        appKey = key;
    }

    public static synchronized YWIMCore createIMCore(String userId, String key) {
        YWIMCore core = cores.get(userId);
        if (core == null) {
            core = new YWIMCore(userId);
            cores.put(userId, core);
        }
        return core;
    }
}
