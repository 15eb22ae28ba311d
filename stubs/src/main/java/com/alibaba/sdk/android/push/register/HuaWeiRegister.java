package com.alibaba.sdk.android.push.register;

import android.content.Context;

/** Plain stand-in: the Huawei push channel, which this device doesn't have. */
public class HuaWeiRegister {
    public static void register(Context context) {
    }
}
