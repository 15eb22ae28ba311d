/*
 * Logs the title and content extras of push messages broadcast inside the app under ACTION.
 */
package com.pelvibex.ukongm.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.pelvibex.ukongm.utils.LogUtil;

/**
 * The app's receiver for push messages: it logs their title and content.
 */
public class MessageEventReceiver extends BroadcastReceiver {
    public static final String ACTION = "com.pelvibex.ukongm.push.MESSAGE";

    public MessageEventReceiver(Context context) {
        // Each new instance registers itself with the app-local broadcast manager, so only local
        // broadcasts with ACTION reach it, and two instances would log each message twice.
        LocalBroadcastManager.getInstance(context).registerReceiver(this, new IntentFilter(ACTION));
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtil.i("push message: " + intent.getStringExtra("title") + " " + intent.getStringExtra("content"));
    }
}
