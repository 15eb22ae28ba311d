package com.pelvibex.ukongm.utils;

import android.content.Context;
import android.content.SharedPreferences;

/** The app's one preference file. */
public class SharedPrefsUtil {
    private static final String NAME = "ukongm";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static void putValue(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static void putValue(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    public static void putValue(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static String getValue(Context context, String key, String def) {
        return prefs(context).getString(key, def);
    }

    public static int getValue(Context context, String key, int def) {
        return prefs(context).getInt(key, def);
    }

    public static boolean getValue(Context context, String key, boolean def) {
        return prefs(context).getBoolean(key, def);
    }
}
