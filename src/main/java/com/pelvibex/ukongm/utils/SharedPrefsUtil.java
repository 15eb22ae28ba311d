/*
 * Wraps one private SharedPreferences file with typed reads and writes of strings, ints and
 * booleans, plus string lists stored as a single JSON array string. Every write uses apply(), so
 * it shows in memory at once and reaches disk in the background. A key must be read back with the
 * type it was written with; reading it as another type raises a ClassCastException.
 */
package com.pelvibex.ukongm.utils;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/** The app's one preference file. */
public class SharedPrefsUtil {
    /**
     * Every method uses this one file, so all keys across the app share one namespace.
     */
    private static final String NAME = "ukongm";

    /**
     * Looked up on each call; the platform hands back the same instance for the same name.
     */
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

    /** Stores the list, in its order and with any repeats, under key. */
    public static void putArray(Context context, List<String> list, String key) {
        // Null list elements are not handled here; the order and repeats survive because JSONArray
        // keeps them as given.
        prefs(context).edit().putString(key, new JSONArray(list).toString()).apply();
    }

    /** The list stored under key by putArray; an empty list when there is none. */
    public static List<String> getArray(Context context, String key) {
        List<String> list = new ArrayList<>();
        // A missing key and a stored empty array "[]" both end up as an empty list.
        String json = prefs(context).getString(key, null);
        if (json != null) {
            // A stored value that is not a JSON array fails in the constructor, so the list stays
            // empty instead of the error reaching the caller.
            try {
                JSONArray array = new JSONArray(json);
                for (int i = 0; i < array.length(); i++) {
                    list.add(array.getString(i));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return list;
    }

    /** Records whether the user has logged in (read back with getValue(context, key, false)). */
    public static void putFirstLogin(Context context, String key, boolean value) {
        // A plain boolean write under the caller's key, the same as putValue.
        putValue(context, key, value);
    }

    public static void remove(Context context, String key) {
        // After removal, each getter returns the default it is given.
        prefs(context).edit().remove(key).apply();
    }
}
