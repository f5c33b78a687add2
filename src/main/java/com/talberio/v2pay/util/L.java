/*
 * Static shortcuts that write info messages, and error messages with their throwable, to Android's
 * log under one fixed tag.
 */
package com.talberio.v2pay.util;

import android.util.Log;

/**
 * Log helper with the app's tag.
 */
public class L {

    private static final String TAG = "v2pay";

    private L() {}

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void e(String msg, Throwable tr) {
        Log.e(TAG, msg, tr);
    }
}
