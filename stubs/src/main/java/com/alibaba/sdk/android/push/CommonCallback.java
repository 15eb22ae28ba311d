package com.alibaba.sdk.android.push;

/** Plain stand-in: the push SDK's result callback. */
public interface CommonCallback {
    void onSuccess(String response);

    void onFailed(String errorCode, String errorMessage);
}
