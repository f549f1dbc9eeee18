/*
 * Each method forwards to the android.util.Log call of the same name only while BuildConfig.DEBUG
 * is true, so release builds write nothing. String.valueOf passes a null message on as the text
 * "null".
 */
package com.torraro.retail.utils;

import com.owner.torraro.BuildConfig;

/**
 * The app's log wrapper: the same calls as android.util.Log, written only in debug builds.
 */
public final class Log {

    /**
     * Only static methods are offered, so no instance is ever made.
     */
    private Log() {
    }

    public static void v(String tag, String msg) {
        if (BuildConfig.DEBUG) android.util.Log.v(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        if (BuildConfig.DEBUG) android.util.Log.d(tag, String.valueOf(msg));
    }

    /**
     * The Throwable variants hand the stack trace on as well, under the same debug-only rule.
     */
    public static void d(String tag, String msg, Throwable tr) {
        if (BuildConfig.DEBUG) android.util.Log.d(tag, String.valueOf(msg), tr);
    }

    public static void i(String tag, String msg) {
        if (BuildConfig.DEBUG) android.util.Log.i(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        if (BuildConfig.DEBUG) android.util.Log.w(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        if (BuildConfig.DEBUG) android.util.Log.e(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg, Throwable tr) {
        if (BuildConfig.DEBUG) android.util.Log.e(tag, String.valueOf(msg), tr);
    }
}
