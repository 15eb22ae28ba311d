package com.alibaba.mobileim.login;

/** Plain stand-in: the IM connection listener. */
public interface IYWConnectionListener {
    void onDisconnect(int code, String info);

    void onReConnecting();

    void onReConnected();
}
