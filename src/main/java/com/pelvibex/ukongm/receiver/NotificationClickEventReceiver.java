/*
 * Opens StartActivity whenever an app-local broadcast with ACTION arrives.
 */
package com.pelvibex.ukongm.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.pelvibex.ukongm.StartActivity;

/**
 * The app's receiver for a tapped push notification: it opens the app at its start screen.
 */
public class NotificationClickEventReceiver extends BroadcastReceiver {
    public static final String ACTION = "com.pelvibex.ukongm.push.NOTIFICATION_OPENED";

    public NotificationClickEventReceiver(Context context) {
        // Because it registers in the constructor, creating an instance is enough to start
        // listening for local broadcasts with ACTION.
        LocalBroadcastManager.getInstance(context).registerReceiver(this, new IntentFilter(ACTION));
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent start = new Intent(context, StartActivity.class);
        // The receiver's context need not be an activity, and starting an activity from any other
        // context requires the new-task flag.
        start.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(start);
    }
}
