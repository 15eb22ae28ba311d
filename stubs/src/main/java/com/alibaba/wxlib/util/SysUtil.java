package com.alibaba.wxlib.util;

import android.app.Application;
import android.content.Context;

/** Plain stand-in for the IM SDK's process helper: the app runs in one main process. */
public class SysUtil {
    private static Application application;

    public static void setApplication(Application app) {
        application = app;
    }

    public static boolean isTCMSServiceProcess(Context context) {
        return false;
    }

    public static boolean isMainProcess() {
        return true;
    }
}
