/*
 * Application singleton that owns a main-thread message dispatcher. Messages posted through
 * handleMessage and its variants go to AppBaseHandler, which passes each one to the AppHandler
 * sub-handlers registered with registerSubHandler. A sub-handler receives a message if it is
 * catch-all or its mark equals msg.arg1, except that arg2 of 100 stops delivery to all of them.
 * The class also installs MultiDex when attached and offers push setup through initTools.
 */
package com.lorbelix.bike.module;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.multidex.MultiDex;

import cn.jpush.android.api.JPushInterface;

import com.lorbelix.bike.util.Logs;

import java.util.ArrayList;
import java.util.List;

public class BikeApplication extends Application{
    private final String TAG = getClass().getSimpleName();

    /**
     * 自定义handler模块，处理发送的消息的队列
     */
    class AppBaseHandler extends Handler {
        private List<AppHandler> subHandlers = new ArrayList<AppHandler>();

        public AppBaseHandler(Looper looper){
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            Logs.i(TAG, "AppBaseHandler msg:" + msg);
            try {
                // A message with what equal to 200 first goes to doReleaseMemory and is then still
                // passed on like any other message.
                if(msg.what == 200)
                    doReleaseMemory(msg);
                for (AppHandler handler : subHandlers) {
                    // For example, with arg1 = 3 and arg2 = 0, catch-all handlers and handlers
                    // marked 3 receive the message. With arg2 = 100, the continue skips every
                    // handler.
                    if(handler.isAllHandler() || msg.arg1 == handler.getMessageMark())
                    {
                        if ( msg.arg2 == 100)
                            continue;
                        handler.handleMessage(msg);
                    }
                }
            }catch (Exception e){e.printStackTrace();}
        }

        public void registeHandler(AppHandler handler){
            // New handlers are put at the front, so the most recently registered one runs first.
            // Registering the same instance twice makes it receive each message twice, and each
            // unregister removes only one entry.
            subHandlers.add(0, handler);
            Logs.i(TAG,"registe handler,softlist size :"+subHandlers.size());
        }

        public void unregisteHandler(AppHandler handler){
            subHandlers.remove(handler);
            Logs.i(TAG,"unregiste handler,softlist size :"+subHandlers.size());
        }

        private void doReleaseMemory(Message msg){
            //TODO 内存问题处理
        }

    };

    /**
     * 单例的实例对象
     */
    private static BikeApplication application;

    /**
     * Returns null until onCreate has run init.
     */
    public static BikeApplication getInstance(){
        return application;
    }

    private AppBaseHandler mHandler;
    @Override
    public void onCreate() {
        super.onCreate();
        init();
    }

    public void init(){
        application = this;
        initHandler();
    }

    /**
     * 初始化handler的处理消息的模块队列
     */
    private void initHandler(){
        // Built on the main looper, so every sub-handler's handleMessage runs on the UI thread.
        mHandler = new AppBaseHandler(this.getMainLooper());
    }

    /**
     * 初始化推送
     */
    public static void initTools(){
        // Uses the static application field, so this must be called after onCreate; push debug
        // mode is switched on here.
        JPushInterface.setDebugMode(true);
        JPushInterface.init(application);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex is installed in attachBaseContext, which runs before onCreate, so classes from
        // secondary dex files can be loaded from then on.
        MultiDex.install( base );
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }
    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
    }
    /**
     * 发送消息到主消息队列中，该消息队列由handler分别处理
     */
    public void handleMessage(Message inMsg){
        // Before init has created mHandler, sends are silently dropped. The register and
        // unregister methods do not check for null, so calling them that early throws.
        if(mHandler!=null)
            mHandler.sendMessage(inMsg);
    }

    public void handleEmptyMessage(int inMsgWhat){
        if(mHandler!=null)
            mHandler.sendEmptyMessage(inMsgWhat);
    }

    public void handleDelayMessage(Message inMsg, long inMillis){
        if(mHandler!=null)
            mHandler.sendMessageDelayed(inMsg, inMillis);
    }

    public void handleEmptyDelayMessage(int inMsgWhat, long inMillis){
        if(mHandler!=null)
            mHandler.sendEmptyMessageDelayed(inMsgWhat, inMillis);
    }

    /**
     * 注册监控的handler子模块
     */
    public void registerSubHandler(AppHandler inHandler){
        mHandler.registeHandler(inHandler);
    }
    /**
     * 移除监控的handler子模块
     */
    public void unregisterSubHandler(AppHandler inHandler){
        mHandler.unregisteHandler(inHandler);
    }

}
