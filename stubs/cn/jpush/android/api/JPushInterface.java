/**
 * Stand-in for the JPush push service client: no push server here, so no push ever arrives.
 * It only records that the app started it; the app's JPushReceiver gets push intents only from
 * whoever sends them on this machine (e.g. a test).
 */
package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

public class JPushInterface {

    private static boolean debugMode;
    private static Context appContext;

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void init(Context context) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (debugMode) {
            Log.d("JPushInterface", "push service started for " + appContext.getPackageName());
        }
    }
}
