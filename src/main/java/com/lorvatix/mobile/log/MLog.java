/*
 * Writes info and error lines to the Android log under one fixed tag, so the keyboard's trace can
 * be filtered by that tag.
 */
package com.lorvatix.mobile.log;

import android.util.Log;

/**
 * Trace output of the secure keyboard.
 */
public final class MLog {

    private static final String TAG = "SipKeyBoard";

    private MLog() {
    }

    public static void traceInfo(String message) {
        Log.i(TAG, message);
    }

    public static void traceError(String message) {
        Log.e(TAG, message);
    }
}
