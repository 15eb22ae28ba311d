package com.alibaba.mobileim.channel.event;

/** Plain stand-in: the IM result callback. */
public interface IWxCallback {
    void onSuccess(Object... result);

    void onError(int code, String description);

    void onProgress(int progress);
}
