package com.alibaba.sdk.android.push.noonesdk;

import android.content.Context;

import com.alibaba.sdk.android.push.CloudPushService;

/** Plain stand-in: hands out the one push service. */
public class PushServiceFactory {
    private static final CloudPushService service = new CloudPushService();

    /**
     * Empty here, unlike the Baidu push SDK, whose init starts push.
     */
    public static void init(Context context) {
    }

    public static CloudPushService getCloudPushService() {
        return service;
    }
}
