/*
 * Static wrappers over android.util.Log. logInfo writes at INFO level, and logError and
 * logErrorQuiet both write at ERROR level, passing tag and message through unchanged.
 */
package com.cylalia.tools;

import android.util.Log;

/**
 * log 类
 */
public class LogUtil {

    /**
     * INFO级别
     */
    public static void logInfo(String TAG, String Content) {
        Log.i(TAG, Content);
    }

    /**
     * error级别
     */
    public static void logError(String TAG, String Content) {
        Log.e(TAG, Content);
    }

    /**
     * error级别
     */
    public static void logErrorQuiet(String TAG, String Content) {
        Log.e(TAG, Content);
    }

}
