/*
 * Drives a Bluetooth lock looked up by MAC address. With the open type, it unlocks using the key
 * and password extras, saves the ride locally, broadcasts unlock success, and reports the borrow
 * to the server. With any other type, it only attaches itself as the lock listener. When the lock
 * reports closed, it asks the server to return the bike. A successful return broadcasts the lock
 * status and return data, then stops the service. An unknown lock or a failed unlock broadcasts a
 * failure and stops at once, and the stop-riding broadcast also stops the service.
 */
package com.lorbelix.bike.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.IBinder;

import com.lorbelix.bike.businessold.BleBsinessOld;
import com.lorbelix.bike.interfaces.IBleView;
import com.lorbelix.bike.modelold.BorrowRsp;
import com.lorbelix.bike.modelold.RidingInfo;
import com.lorbelix.bike.util.Constants;
import com.lorbelix.bike.util.DBManagerOld;
import com.lorbelix.bike.util.DateUtils;
import com.lorbelix.bike.util.Logs;
import com.lorbelix.bike.util.ObjUtils;
import com.lorbelix.bike.util.SharedPreferencesUtils;
import com.lorbelix.bike.util.ToastUtils;

/**
 * 蓝牙锁服务：开锁（BLE_TYPE_OPEN）后上送借车；连接（BLE_TYPE_CONN）骑行中的锁，关锁后上送还车
 */
public class BleService extends Service implements IBleView, BleLock.OnLockListener {

    private final String TAG = "BleService";

    private BleBsinessOld bleBusiness;
    private DBManagerOld db;
    private SharedPreferencesUtils spUtils;
    private BleLock lock;

    private BroadcastReceiver stopReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            stopSelf();
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        bleBusiness = new BleBsinessOld(this, this);
        db = new DBManagerOld(this);
        spUtils = new SharedPreferencesUtils(this);
        registerReceiver(stopReceiver, new IntentFilter(Constants.ACTION_STOP_RIDING));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent or missing extras means nothing to do, so the call returns without
        // touching the lock.
        Bundle bd = intent == null ? null : intent.getExtras();
        if (bd == null) {
            return START_NOT_STICKY;
        }
        // Reading with get and String.valueOf lets an int or a string extra match BLE_TYPE_OPEN. A
        // missing type becomes the text "null" and matches nothing.
        String type = String.valueOf(bd.get("type"));
        String mac = bd.getString("mac");
        lock = BleLock.find(mac);
        // A null lock means nothing was found for this address, so the screen is told the scan
        // timed out.
        if (lock == null) {
            Logs.l(TAG, "未扫描到锁：" + mac);
            sendBroadcast(new Intent(Constants.ACTION_SCAN_TIMEOUT_CONN));
            stopSelf();
            return START_NOT_STICKY;
        }
        // Set for both types, so a later close of this lock reaches onLockClosed.
        lock.setOnLockListener(this);
        if (String.valueOf(Constants.BLE_TYPE_OPEN).equals(type)) {
            if (!lock.open(bd.getString("key"), bd.getString("password"))) {
                sendBroadcast(new Intent(Constants.ACTION_UNLOCK_FAIL));
                stopSelf();
                return START_NOT_STICKY;
            }
            // The ride is saved only after the lock opened, with the current time as lend time.
            // This happens before the borrow is reported to the server.
            RidingInfo ridingInfo = new RidingInfo();
            ridingInfo.setBikeNum(bd.getString("code"));
            ridingInfo.setCardCode(Constants.userModel.getCardCode());
            ridingInfo.setMac(mac);
            ridingInfo.setKey(bd.getString("key"));
            ridingInfo.setPsw(bd.getString("password"));
            ridingInfo.setLendTime(DateUtils.getNowDate2());
            db.saveRidingInfo(ridingInfo);
            spUtils.setLockType(bd.getString("lockType"));
            Constants.isBleRiding = true;
            sendBroadcast(new Intent(Constants.ACTION_UNLOCK_SUCC));
            // The server call uses the battery level read from the lock after it opened.
            bleBusiness.lendBike(lock.getBattery(), mac, bd.getString("lockType"));
        }
        return START_STICKY;
    }

    @Override
    public void onLockClosed(BleLock lock) {
        Logs.l(TAG, "已关锁，上送还车");
        bleBusiness.returnBike();
    }

    @Override
    public void lendSucc(BorrowRsp borrowRsp) {
        // A successful borrow only marks that the riding view should be shown; nothing is
        // broadcast.
        spUtils.putBoolean(Constants.SP_SHOW_RIDING_VIEW, true);
    }

    @Override
    public void returnSucc(BorrowRsp borrowRsp) {
        Intent lockIntent = new Intent(Constants.ACTION_LOCK);
        // The lock broadcast carries status 1 together with the successful return, and the return
        // data follows as JSON.
        lockIntent.putExtra("status", "1");
        sendBroadcast(lockIntent);
        Intent returnIntent = new Intent(Constants.ACTION_RETURN_SUCC);
        returnIntent.putExtra("data", ObjUtils.Obj2Json(borrowRsp));
        sendBroadcast(returnIntent);
        stopSelf();
    }

    @Override
    public void returnFail(String rspDesc) {
        // A failed return only shows the message, and the service keeps running.
        ToastUtils.showToastLong(rspDesc);
    }

    @Override
    public void dismissLoading() {
    }

    @Override
    public void onDestroy() {
        // Detaching the listener stops the lock from calling back into a destroyed service.
        if (lock != null) {
            lock.setOnLockListener(null);
        }
        unregisterReceiver(stopReceiver);
        bleBusiness.onDestory();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
