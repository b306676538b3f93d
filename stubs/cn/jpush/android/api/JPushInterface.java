/**
 * Stand-in for the JPush push service client: no push server here. init registers the app as the
 * service does (a REGISTRATION broadcast with an id to the app's receiver); after that, whoever
 * plays the bike server on this machine hands its pushes to push(), which delivers them to the
 * app's receiver as MESSAGE_RECEIVED, on the app's main thread.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.UUID;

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
        send(new Intent("cn.jpush.android.intent.REGISTRATION")
                .putExtra("cn.jpush.android.REGISTRATION_ID", UUID.randomUUID().toString().replace("-", "")));
    }

    /** The server's custom message to the app; false when the app has not started the service. */
    public static boolean push(String contentType, String extra) {
        if (appContext == null) {
            return false;
        }
        send(new Intent("cn.jpush.android.intent.MESSAGE_RECEIVED")
                .putExtra("cn.jpush.android.CONTENT_TYPE", contentType)
                .putExtra("cn.jpush.android.EXTRA", extra));
        return true;
    }

    private static void send(final Intent intent) {
        final Context context = appContext;
        intent.setPackage(context.getPackageName()).addCategory(context.getPackageName());
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                context.sendBroadcast(intent);
            }
        });
    }
}
