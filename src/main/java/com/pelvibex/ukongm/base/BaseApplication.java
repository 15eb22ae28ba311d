/*
 * The application object starts the map, messaging and push SDKs when the process starts, and
 * keeps a stack of live activities. onCreate always starts the map SDK. When
 * SysUtil.isTCMSServiceProcess is false, it also creates the two receivers and registers push.
 * Within that branch it starts the messaging SDK only if the process is the main process and a
 * cache directory exists. BaseActivity adds itself in onCreate and removes itself in onDestroy, so
 * the stack holds activities between those callbacks. finshAllActivity and exit finish all of them
 * at once.
 */
package com.pelvibex.ukongm.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;
import android.util.Log;

import com.alibaba.mobileim.YWAPI;
import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.alibaba.sdk.android.push.register.HuaWeiRegister;
import com.alibaba.sdk.android.push.register.MiPushRegister;
import com.alibaba.wxlib.util.SysUtil;
import com.baidu.mapapi.SDKInitializer;
import com.pelvibex.ukongm.receiver.MessageEventReceiver;
import com.pelvibex.ukongm.receiver.NotificationClickEventReceiver;

import java.util.Stack;

/**
 * 应用类
 */
public class BaseApplication extends Application {
    private static final String TAG = "initCloudChannel";

    // 百川平台的appkey
    public static final String YW_APP_KEY = "YOUR_YW_APP_KEY";


    // 发送的消息Id
    public static final String MsgIDs = "msgIDs";
    // 草稿
    public static final String DRAFT = "draft";
    // 群组名称
    public static final String GROUP_NAME = "groupName";
    public static final String TARGET_ID = "targetId";

    // 目标AppKey
    public static final String TARGET_APP_KEY = "targetAppKey";

    public static final String NICKNAME = "nickname";
    public static final String GROUP_ID = "groupId";
    public static final String POSITION = "position";
    public static final String NAME = "name";
    public static final String MEMBERS_COUNT = "membersCount";
    public static final String DELETE_MODE = "deleteMode";
    public static final String STATUS = "status";

    public static String PICTURE_DIR = "sdcard/JChatDemo/pictures/";
    public final static int ON_GROUP_EVENT = 3004;
    public final static int REQUEST_CODE_TAKE_PHOTO = 4;
    public final static int REQUEST_CODE_SELECT_PICTURE = 6;
    public final static int RESULT_CODE_SELECT_PICTURE = 8;
    public final static int REQUEST_CODE_BROWSER_PICTURE = 12;
    public final static int RESULT_CODE_BROWSER_PICTURE = 13;
    public final static int REQUEST_CODE_SELECT_ALBUM = 10;
    public final static int RESULT_CODE_SELECT_ALBUM = 11;
    public final static int RESULT_CODE_CHAT_DETAIL = 15;
    public final static int REQUEST_CODE_FRIEND_INFO = 16;
    public final static int RESULT_CODE_FRIEND_INFO = 17;
    public final static int REQUEST_CODE_CROP_PICTURE = 18;
    public final static int REQUEST_CODE_ME_INFO = 19;
    public final static int RESULT_CODE_ME_INFO = 20;
    public final static int REQUEST_CODE_ALL_MEMBER = 21;
    public final static int RESULT_CODE_ALL_MEMBER = 22;
    private final static String JCHAT_CONFIGS = "JChat_configs";


    /**
     * addActivity appends, so lastElement is the most recently created activity that is still
     * registered.
     */
    private Stack<Activity> actvityiStack = new Stack<>();

    @Override
    public void onCreate() {
        super.onCreate();
        SDKInitializer.initialize(getApplicationContext());

        SysUtil.setApplication(this);
        if (!SysUtil.isTCMSServiceProcess(this)) {
            if (SysUtil.isMainProcess()) {
                if (getCacheDir() != null) {
                    //百川初始化
                    YWAPI.init(this, YW_APP_KEY);
                }
            }

            //阿里推送点击事件接收
            new NotificationClickEventReceiver(this);
            //阿里推送消息接收
            new MessageEventReceiver(this);

            //阿里推送初始化
            initCloudChannel(this);
        }

    }

    /**
     * 阿里云推送
     */
    private void initCloudChannel(Context applicationContext) {
        // The vendor channels are registered before PushServiceFactory.init and the register call.
        // The callback only logs, so a failed registration leaves the app running without push.
        MiPushRegister.register(applicationContext, "YOUR_MIPUSH_APP_ID", "YOUR_MIPUSH_APP_KEY"); // 初始化小米辅助推送
        HuaWeiRegister.register(applicationContext); // 接入华为辅助推送

        /*****   初始化Push推送服务 ******/
        PushServiceFactory.init(applicationContext);
        CloudPushService pushService = PushServiceFactory.getCloudPushService();
        pushService.register(applicationContext, new CommonCallback() {
            @Override
            public void onSuccess(String response) {
                Log.i(TAG, "init cloudchannel success");
                // Gets the device id through a fresh service lookup, not through the captured
                // pushService.
                Log.i(TAG, "DeviceId = " + PushServiceFactory.getCloudPushService().getDeviceId());
            }

            @Override
            public void onFailed(String errorCode, String errorMessage) {
                Log.e(TAG, "init cloudchannel failed -- errorcode:" + errorCode + " -- errorMessage:" + errorMessage);
            }
        });
    }


    public void addActivity(Activity activity) {
        // Recreates the stack if the field is null; nothing in this class assigns null to it.
        if (actvityiStack == null) {
            actvityiStack = new Stack<>();
        }
        actvityiStack.add(activity);
    }

    public void removeActivity(Activity activity) {
        if (actvityiStack == null) {
            actvityiStack = new Stack<>();
        }
        // Removes the first entry equal to the argument. An activity not on the stack leaves the
        // stack unchanged.
        actvityiStack.remove(activity);
    }

    public Activity currentActivity() {
        // lastElement throws NoSuchElementException on an empty stack, for example if this is
        // called before any BaseActivity has run onCreate.
        Activity activity = actvityiStack.lastElement();
        return activity;
    }

    public int activitySize() {
        int res = 0;
        res = actvityiStack.size();
        return res;
    }

    public void finshAllActivity() {
        // The size is read once and the stack is cleared only after the loop. That way finish is
        // called on each entry present at the start, and null entries are skipped. Example: with
        // A, B and C registered, finish is called on A, then B, then C, and the size ends at 0.
        int size=actvityiStack.size();
        for (int i = 0; i < size; i++) {
            if (actvityiStack.get(i) != null) {
                actvityiStack.get(i).finish();
            }
        }
        actvityiStack.clear();
    }

    //multiDex分包
    @Override
    protected void attachBaseContext(Context base) {
        // MultiDex.install runs here, before onCreate, so classes in secondary dex files can be
        // loaded once SDK initialization starts.
        super.attachBaseContext(base);
        //分包
        MultiDex.install(this);
    }

    public void exit() {

        finshAllActivity();

        // The process ends right after finish is requested, so the activities' own onDestroy
        // callbacks may not get to run.
        System.exit(0);
    }

    public Context getContext() {
        return this;
    }
}
