package com.alibaba.sdk.android.push;

import android.content.Context;

import java.util.UUID;

/**
 * Plain stand-in for Alibaba's push service (a push server, not rebuilt): registration completes
 * with a device id made on this device, and no message is ever pushed.
 */
public class CloudPushService {
    private String deviceId = "";

    public void register(Context context, CommonCallback callback) {
        if (deviceId.isEmpty()) {
            deviceId = UUID.randomUUID().toString().replace("-", "");
        }
        callback.onSuccess(deviceId);
    }

    public String getDeviceId() {
        return deviceId;
    }
}
