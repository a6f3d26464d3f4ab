/*
 * Thin pass-throughs to android.util.Log at debug, info and error level, so all SDK logging goes
 * through one class.
 */
package com.melvarel.sdk;

import android.util.Log;

/**
 * The SDK's log lines.
 */
public class SMLog {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void e(String tag, String msg, Throwable throwable) {
        Log.e(tag, msg, throwable);
    }
}
