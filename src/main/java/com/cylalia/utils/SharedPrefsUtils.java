/*
 * Each call fetches the default preferences again and writes through apply, which updates memory
 * at once and saves to disk in the background.
 */
package com.cylalia.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.cylalia.tools.JsonUtils;

/**
 * The app's default shared preferences, the same file the activities read through
 * PreferenceManager.
 */
public class SharedPrefsUtils {

    private static SharedPreferences prefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static void putString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static String getString(Context context, String key, String defValue) {
        return prefs(context).getString(key, defValue);
    }

    public static void saveBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static void remove(Context context, String key) {
        prefs(context).edit().remove(key).apply();
    }

    // A string is stored as it is, any other object as its JSON
    public static void put(Context context, String key, Object value) {
        // So get on the same key returns the JSON text, not the object; callers parse it back with
        // JsonUtils.
        putString(context, key, value instanceof String ? (String) value : JsonUtils.toJson(value));
    }

    public static Object get(Context context, String key, Object defValue) {
        // The result is always a String or null; defValue is passed as its toString. A key written
        // by saveBoolean makes SharedPreferences throw ClassCastException here.
        return prefs(context).getString(key, defValue == null ? null : defValue.toString());
    }
}
