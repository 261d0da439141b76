/*
 * Wraps android.util.Log under the tag "ads", or "ads:" plus a sub-tag, so "net" logs as
 * "ads:net". Every overload returns without logging while the shared debug flag is false.
 */
package com.obtetro;

import android.util.Log;

public class AdsLog {
    private static final String TAG = "ads";
    /**
     * Starts false, so nothing is logged until enableDebug(true) is called.
     */
    private static boolean debug = false;

    public static void enableDebug(boolean enabled) {
        debug = enabled;
    }

    public static void LogD(String msg) {
        if (!debug) return;
        Log.d(TAG, msg);
    }

    public static void LogD(String subTag, String msg) {
        if (!debug) return;
        Log.d(TAG + ":" + subTag, msg);
    }

    public static void LogD(String msg, Throwable tr) {
        if (!debug) return;
        Log.d(TAG, msg, tr);
    }

    public static void LogE(String msg) {
        if (!debug) return;
        Log.e(TAG, msg);
    }

    public static void LogE(String subTag, String msg) {
        if (!debug) return;
        Log.e(TAG + ":" + subTag, msg);
    }

    public static void LogE(String msg, Throwable tr) {
        if (!debug) return;
        Log.e(TAG, msg, tr);
    }
}
