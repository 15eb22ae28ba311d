package com.pelvibex.ukongm.utils;

import android.content.Context;

import com.pelvibex.ukongm.bean.User;

/**
 * The logged-in member, kept in memory and as JSON under "user" in the preferences.
 */
public class UserManage {
    private static final UserManage instance = new UserManage();
    private User user;

    public static UserManage getInstance() {
        return instance;
    }

    public User getUser() {
        return user;
    }

    public void saveUser(Context context, User user) {
        this.user = user;
        SharedPrefsUtil.putValue(context.getApplicationContext(), "user", DataFactory.beanTojson(user));
    }

    /** Reads the stored member; true when one with a member id and token is stored. */
    public boolean initUserLogin(Context context) {
        String json = SharedPrefsUtil.getValue(context.getApplicationContext(), "user", "");
        User stored = StrUtil.isEmpty(json.trim()) ? null : DataFactory.jsonToBean(json, User.class);
        if (stored == null || StrUtil.isEmpty(stored.getMemberId()) || StrUtil.isEmpty(stored.getToken())) {
            return false;
        }
        user = stored;
        return true;
    }

    public void lognOut() {
        user = null;
    }
}
