package com.alibaba.sdk.android.push.register;

import android.content.Context;

/** Plain stand-in: the Xiaomi push channel, which this device doesn't have. */
public class MiPushRegister {
    public static void register(Context context, String appId, String appKey) {
    }
}
