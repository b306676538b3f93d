/*
 * Writes SDK log messages to Logcat. Every method except e logs only when debug or debugEnabled is
 * true; e always logs. Methods taking a Context tag each message with the context's simple class
 * name, or with GLPay when the context is null. Methods taking a String tag log under GLPay and
 * put that tag in front of the message.
 */
package com.melvitix.http.log;

import android.content.Context;
import android.util.Log;

/**
 * SDK 日志：debug（PayConfig 设置）或 debugEnabled（HttpManager.setDebugEnabled）打开时输出调试日志，错误日志总是输出。
 */
public class HttpLogger {
    private static final String TAG = "GLPay";
    public static boolean debug = false;
    public static boolean debugEnabled = false;

    private static boolean on() {
        return debug || debugEnabled;
    }

    private static String tag(Context context) {
        return context == null ? TAG : context.getClass().getSimpleName();
    }

    public static void d(Context context, String msg) {
        if (on()) {
            Log.d(tag(context), msg);
        }
    }

    public static void e(Context context, String msg) {
        Log.e(tag(context), msg);
    }

    public static void log(Context context, String msg) {
        if (on()) {
            Log.i(tag(context), msg);
        }
    }

    public static void log(String tag, String msg) {
        if (on()) {
            Log.i(TAG, tag + " " + msg);
        }
    }

    public static void info(String tag, String msg) {
        if (on()) {
            Log.i(TAG, tag + " " + msg);
        }
    }

    public static void debug(String tag, String msg) {
        if (on()) {
            Log.d(TAG, tag + " " + msg);
        }
    }
}
