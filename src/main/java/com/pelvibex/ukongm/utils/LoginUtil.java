/*
 * Signs a user in and connects them to the IM service. A saved login can be restored, or login
 * parameters can be posted to the server, which returns a user that is saved locally. The user's
 * chat id and password then drive the IM login. A social-platform authorization fills thirdMap,
 * which checkLogin(mobile, token, type) reads whenever type is not TYPE_PHONE, so the
 * authorization must finish before that call. Outcomes go to the one LoginListener field, and
 * incoming IM push messages become IMBackInfo events posted on EventBus.
 */
package com.pelvibex.ukongm.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.alibaba.mobileim.IYWLoginService;
import com.alibaba.mobileim.IYWPushListener;
import com.alibaba.mobileim.YWAPI;
import com.alibaba.mobileim.YWIMCore;
import com.alibaba.mobileim.YWLoginParam;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.conversation.IYWConversationUnreadChangeListener;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.gingko.model.tribe.YWTribe;
import com.alibaba.mobileim.login.IYWConnectionListener;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.pelvibex.ukongm.BindPhoneActivity;
import com.pelvibex.ukongm.bean.IMBackInfo;
import com.pelvibex.ukongm.bean.Result;
import com.pelvibex.ukongm.bean.User;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

public class LoginUtil {
    /**
     * These values are sent as the "type" parameter and saved as "login_type". TYPE_PHONE is never
     * sent; it only skips every type and third-party field.
     */
    public static final int TYPE_PHONE = -1;//电话号码登录
    public static final int TYPE_QQ = 1;//QQ登录
    public static final int TYPE_WX = 2;
    public static final int TYPE_WEIBO = 3;
    /**
     * Shared instance created by the first getInstance call. Later calls return it and ignore
     * their context argument.
     */
    public static LoginUtil instance;
    private static LoginUtil.InitListener initListener;
    private Context mContext;
    /**
     * Profile map from the last completed third-party authorization. It is null until one
     * completes and is overwritten by each later one.
     */
    private Map<String, String> thirdMap;
    private LoginListener loginListener;
    /**
     * Replaced on every loginIm call. The push and unread listeners read this field, not the core
     * they were registered on.
     */
    YWIMCore imCore;


    private LoginUtil(Context context) {
        this.mContext = context;
    }

    public static LoginUtil getInstance(Context context) {
        // The lock keeps concurrent first calls from building two instances.
        synchronized (LoginUtil.class) {
            if (instance == null) {
                instance = new LoginUtil(context);
            }
        }

        return instance;
    }

    public void setInitListener(LoginUtil.InitListener initListener) {
        this.initListener = initListener;
    }

    public void setLoginListener(LoginListener loginListener) {
        this.loginListener = loginListener;
    }


    /**
     * Restores a saved session. loginIm runs before loginOnSuccess, so if it throws, the catch
     * reports only failure. Because the IM login is asynchronous, success is reported before the
     * IM connection is known to work.
     */
    public void checkLogin() {
        try {
            if (UserManage.getInstance().initUserLogin(mContext)) {
                User userInfo = UserManage.getInstance().getUser();
                loginIm(userInfo.getChat_id(), userInfo.getChat_password());
                if (loginListener != null) {
                    loginListener.loginOnSuccess();
                }


            } else {
                if (loginListener != null) {
                    loginListener.loginOnFailure();
                }

            }
        } catch (Exception e) {
            if (loginListener != null) {
                loginListener.loginOnFailure();
            }
            e.printStackTrace();
        }
    }

    public void checkLogin(String mobile, String token, final int type) {
        // Empty mobile or token values are left out. For example, checkThirdAuth calls with "" and
        // "", so only the type and third-party fields are sent.
        Map<String, Object> params = new HashMap<>();
        if (!StrUtil.isEmpty(mobile)) {
            params.put("mobile", mobile);
        }
        if (!StrUtil.isEmpty(token)) {
            params.put("code", token);
        }
        if (type != TYPE_PHONE) {
            params.put("type", type);//1,qq;2,微信，3，微博
            // With no completed authorization, only "type" goes out for a third-party login.
            if (thirdMap != null) {
                params.put("unionid", thirdMap.get("uid"));
                params.put("name", thirdMap.get("name"));
                params.put("token", thirdMap.get("accessToken"));
                params.put("iconurl", thirdMap.get("iconurl"));
                // A 13-digit millisecond expiration becomes seconds, for example "1700000000000"
                // gives "1700000000". Any other length, or null, is sent unchanged.
                String ms = thirdMap.get("expiration");//13位
                if (!StrUtil.isEmpty(ms) && ms.length() == 13) {
                    long time = Long.valueOf(ms) / 1000L;
                    ms = time + "";

                }
                params.put("fresh_time", ms);

                String sex;
                // Gender maps "男" to "1" and "女" to "2". Any other value, including a missing one,
                // gives "0".
                if ("男".equals(thirdMap.get("gender"))) {
                    sex = "1";
                } else if ("女".equals(thirdMap.get("gender"))) {
                    sex = "2";
                } else {
                    sex = "0";
                }
                params.put("sex", sex);
            }

        }

        MyHttpUtils.post("https://chat.example/V3/Login/login", params, new MyStringCallBack(mContext) {

            @Override
            public void onError(Call call, Exception e, int id) {
                if (loginListener != null) {
                    loginListener.loginOnFailure();
                }
            }

            @Override
            public void onResponse(Result response, int id) {
                // On code "0" the returned user is parsed and saved, and the login type is stored.
                // The listener is notified before the IM login starts. Any other code, or a
                // network error, reports failure.
                if ("0".equals(response.getCode())) {
                    User userInfo = DataFactory.jsonToBean(response.getData(), User.class);
                    UserManage.getInstance().saveUser(mContext, userInfo);
                    SharedPrefsUtil.putValue(mContext.getApplicationContext(), "login_type", type);
                    if (loginListener != null) {
                        loginListener.loginOnSuccess();
                    }
                    loginIm(userInfo.getChat_id(), userInfo.getChat_password());
                } else {
                    if (loginListener != null) {
                        loginListener.loginOnFailure();
                    }
                }
            }
        });

    }

    /**
     * Uses the default callback, which stores the profile map. Only a WeChat result goes on to
     * checkThirdAuth; other platforms store the map but trigger no request and no listener call.
     * Errors and cancellations report failure.
     */
    public void getThridInfo(final SHARE_MEDIA platform, Activity activity) {
        getThridInfo(platform, activity, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {

            }

            @Override
            public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> share_map) {
                LogUtil.i("用户信息:" + share_map.keySet());
                thirdMap = share_map;
                if (SHARE_MEDIA.WEIXIN == share_media) {
                    checkThirdAuth(LoginUtil.TYPE_WX, thirdMap.get("uid"));
                }

            }

            @Override
            public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
                LogUtil.i("用户信息" + "onError" + throwable.getMessage());
                if (loginListener != null) {
                    loginListener.loginOnFailure();
                }
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media, int i) {
                LogUtil.i("用户信息" + "onCancel" + i);
                if (loginListener != null) {
                    loginListener.loginOnFailure();
                }
            }

        });
    }

    /**
     * Hands the caller's listener straight to the social SDK's getPlatformInfo. This path does not
     * fill thirdMap unless that listener does.
     */
    public void getThridInfo(SHARE_MEDIA platform, Activity activity, UMAuthListener umAuthListener) {
        UMShareAPI mShareAPI = UMShareAPI.get(activity);
        mShareAPI.getPlatformInfo(activity, platform, umAuthListener);
    }

    /**
     * Asks the server whether this unionid is already known. Despite its name, typeQq carries
     * whatever type is passed, TYPE_WX from getThridInfo.
     */
    private void checkThirdAuth(final int typeQq, String uid) {
        Map<String, Object> params = new HashMap<>();
        params.put("type", typeQq);// 1 QQ，2 微信，3 微博
        params.put("unionid", uid);
        MyHttpUtils.post("https://chat.example/V3/Login/checkThirdAuth", params, new MyStringCallBack() {

            @Override
            public void onError(Call call, Exception e, int id) {
                if (loginListener != null) {
                    loginListener.loginOnFailure();
                }
            }

            @Override
            public void onResponse(Result response, int id) {
                // Code "0" opens BindPhoneActivity with the third-party type. Code "20108" logs in
                // straight away with an empty mobile and code. Any other code does nothing and
                // calls no listener. A network error reports failure to the listener.
                if ("0".equals(response.getCode())) {
                    Intent intent = new Intent(mContext, BindPhoneActivity.class);
                    // BindPhoneActivity receives the third-party type as "loginType".
                    intent.putExtra("loginType", typeQq);
                    mContext.startActivity(intent);
                } else if ("20108".equals(response.getCode())) {
                    checkLogin("", "", typeQq);
                }

            }
        });
    }

    //im登录
    public void loginIm(String chat_id, String chat_password) {
        // A new IM core is built on each call, with the chat id and the fixed app key string.
        // Listeners are registered only on this new core.
        imCore = YWAPI.createIMCore(chat_id, "YOUR_IM_APP_KEY");
        // 连接状态监听
        IYWConnectionListener connectionlistener = new IYWConnectionListener() {

            @Override
            public void onDisconnect(int code, String info) {
                LogUtil.i("im 掉线");
            }

            @Override
            public void onReConnecting() {
                LogUtil.i("im 正在重登");
            }

            @Override
            public void onReConnected() {
                LogUtil.i("im 重登成功");
            }

        };
        imCore.addConnectionListener(connectionlistener);
        imCore.getConversationService().addPushListener(new MyIYWPushListener());
        imCore.getConversationService().addTotalUnreadChangeListener(new IYWConversationUnreadChangeListener() {
            @Override
            public void onUnreadChange() {
                //接收未读数变更的通知，收到通知后获取最新的未读数。
                imCore.getConversationService().getAllUnreadCount();
            }
        });
        IYWLoginService loginService = imCore.getLoginService();
        final YWLoginParam Param = YWLoginParam.createLoginParam(chat_id, chat_password);
        // The login result is only logged. LoginListener is never told whether the IM login
        // succeeded.
        loginService.login(Param, new IWxCallback() {
            @Override
            public void onSuccess(Object... result) {
                LogUtil.i("im 登录成功");
            }

            @Override
            public void onError(int code, String description) {
                LogUtil.i("im 登录失败 code:" + code + "description：" + description);
            }

            @Override
            public void onProgress(int progress) {

            }
        });
    }

    /**
     * Turns single-chat pushes into IMBackInfo events. Subtype 0 parses the content as JSON and
     * sets type 1. Subtype 1 wraps the raw text and sets type 2. Other subtypes post nothing.
     */
    class MyIYWPushListener implements IYWPushListener {
        @Override
        public void onPushMessage(IYWContact aContact, YWMessage message) {
            String content = message.getContent();//内容
            String userchatid = message.getAuthorUserId();

            LogUtil.i("收到一条消息 content = " + content + "=====userchatid = " + userchatid);

            switch (message.getSubType()) {
                case 0:
                    IMBackInfo imBackInfo = DataFactory.jsonToBean(content, IMBackInfo.class);
                    // The sender id from the message replaces any value parsed from the JSON.
                    imBackInfo.setFrom_chart_id(userchatid);
                    imBackInfo.setType(1);
                    EventBus.getDefault().post(imBackInfo);
                    break;
                case 1:
                    IMBackInfo backInfo1 = new IMBackInfo();
                    backInfo1.setFrom_chart_id(userchatid);
                    backInfo1.setContent(content);
                    backInfo1.setType(2);
                    EventBus.getDefault().post(backInfo1);
                    break;
                default:
                    break;
            }

        }

        @Override
        public void onPushMessage(YWTribe tribe, YWMessage message) {

            // Group (tribe) messages only look up the conversation and read its unread count. No
            // event is posted.
            final YWConversation tribeConversation = imCore.getConversationService().getTribeConversation(tribe.getTribeId());
            tribeConversation.getUnreadCount();
        }
    }

    /**
     * Called by both checkLogin overloads, the default authorization callback's onError and
     * onCancel, and the network-error path of checkThirdAuth.
     */
    public interface LoginListener {
        void loginOnSuccess();

        void loginOnFailure();
    }

    /**
     * Callback type for the static initListener field set through setInitListener.
     */
    public interface InitListener {
        void initOnSuccess();

        void initOnFailure();
    }
}
