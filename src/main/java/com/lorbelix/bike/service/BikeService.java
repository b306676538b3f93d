/*
 * Polls the bike-status business every five seconds and turns status codes into broadcasts. A
 * change to 1 reports a successful borrow. A 0 reports a return if the previous code was 1, and a
 * failed borrow otherwise; either way the service then stops itself. lastStatus carries the
 * previous code between callbacks. The stop-riding broadcast also stops the service.
 */
package com.lorbelix.bike.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.lorbelix.bike.businessold.BikeStatusBusinessOld;
import com.lorbelix.bike.interfaces.IBikeSatuts;
import com.lorbelix.bike.modelold.RecordInfo;
import com.lorbelix.bike.util.Constants;
import com.lorbelix.bike.util.Logs;

/**
 * 桩车借还服务：轮询借车状态，借车成功、还车成功或借车失败时发广播
 */
public class BikeService extends Service implements IBikeSatuts {

    private final String TAG = "BikeService";
    /** 轮询间隔 */
    private static final long QUERY_TIME = 5 * 1000L;

    private BikeStatusBusinessOld bikeStatusBusiness;
    /** 上一次的借车状态，null 表示尚未查询 */
    private String lastStatus;

    private BroadcastReceiver stopReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            stopSelf();
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        bikeStatusBusiness = new BikeStatusBusinessOld(this, this);
        registerReceiver(stopReceiver, new IntentFilter(Constants.ACTION_STOP_RIDING));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Queries once right away, then starts the repeating poll; every start command does both.
        bikeStatusBusiness.queryBikeStatus();
        bikeStatusBusiness.startTiming(QUERY_TIME);
        // START_STICKY lets the system recreate the service after it is killed, which resumes
        // polling.
        return START_STICKY;
    }

    @Override
    public void onBikeStatusChanged(String code) {
        Logs.l(TAG, "借车状态：" + code);
        if ("1".equals(code)) {
            // Repeated 1 codes are ignored, so the borrow-success broadcast goes out once per run
            // of 1s.
            if (!"1".equals(lastStatus)) {
                sendBroadcast(new Intent(Constants.ACTION_LEND_BIKE_SUCC));
            }
        } else if ("0".equals(code)) {
            if ("1".equals(lastStatus)) {
                sendBroadcast(new Intent(Constants.ACTION_RETURN_BIKE_SUCC));
            } else {
                sendBroadcast(new Intent(Constants.ACTION_LEND_BIKE_FAIL));
            }
            // Both outcomes of code 0 end the service. Codes other than 0 and 1 only update
            // lastStatus.
            stopSelf();
        }
        lastStatus = code;
    }

    @Override
    public void loadLastRecordMsg(RecordInfo borrowRsp) {
    }

    @Override
    public void dismissLoading() {
    }

    @Override
    public void onDestroy() {
        // The receiver is unregistered here to balance its registration in onCreate.
        unregisterReceiver(stopReceiver);
        bikeStatusBusiness.onDestory();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
