/*
 * Shows an animated unlocking screen while BleService tries to open a lock. At start it checks for
 * BLE support, an enabled adapter and the password, mac and key extras, then starts the service
 * with the open type. It listens for result broadcasts while resumed. A Timing callback advances
 * the dot animation and a tick counter, and reaching 150 ticks counts as a timeout. Each failure
 * path, and a timeout, opens CaptureActivity and finishes this screen. A success broadcast just
 * finishes it.
 */
package com.lorbelix.bike.module;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lorbelix.bike.R;
import com.lorbelix.bike.service.BleService;
import com.lorbelix.bike.util.Constants;
import com.lorbelix.bike.util.StringUtils;
import com.lorbelix.bike.util.Timing;
import com.lorbelix.bike.util.ToastUtils;

public class UnlockingActivity extends BaseActivity {

    /**
     * Registered in onResume and unregistered in onPause, so results are handled only while this
     * screen is in front. A lock broadcast is accepted but ignored.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Constants.ACTION_UNLOCK_SUCC.equals(action)) {
                finish();
            } else if (Constants.ACTION_UNLOCK_FAIL.equals(action)) {
                startActivity(new Intent(UnlockingActivity.this, CaptureActivity.class));
                finish();
            } else if (Constants.ACTION_LOCK.equals(action)) {
                // 关锁广播不处理
            } else if (Constants.ACTION_UNLOCK_TIMEOUT_CONN.equals(action)) {
                ToastUtils.showToastShort("开锁超时");
                startActivity(new Intent(UnlockingActivity.this, CaptureActivity.class));
                finish();
            } else if (Constants.ACTION_SCAN_TIMEOUT_CONN.equals(action)) {
                ToastUtils.showToastShort("开锁超时");
                startActivity(new Intent(UnlockingActivity.this, CaptureActivity.class));
                finish();
            }
        }
    };

    private TextView points;
    /**
     * Cycles 1, 2, 3, then resets to 0, so the dots show ".", "..", "..." and then start over at
     * one.
     */
    private int countValue;
    private Timing timing;

    private ProgressBar progressBar;
    /**
     * Ticks since the last start(); it drives both the progress bar and the 150-tick timeout.
     */
    private int timerCount = 0; // 定时器标志 开锁认证标志
    private String code = "";
    private String psw;
    private String keyStr;
    private Handler handler = new Handler();
    private String lockType;
    private String mac; // 硬件地址

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pop_unlocking);

        init();
    }

    private void init() {
        ImageView imageView = (ImageView) findViewById(R.id.unlocking_img);
        AnimationDrawable animationDrawable = (AnimationDrawable) imageView.getDrawable();
        animationDrawable.start();
        progressBar = (ProgressBar) findViewById(R.id.unlocking_progress);
        points = (TextView) findViewById(R.id.unlocking_points);

        timing = new Timing(this, new Timing.OnTimingListener() {

            @Override
            public void onTimeUp() {
                // Every tick raises timerCount before setPointsText checks it. countValue only
                // sets how many dots show.
                timerCount++;

                countValue++;// 点数标志
                setPointsText(countValue);
                if (countValue >= 3) {
                    countValue = 0;
                }

            }
        });
        // Starts the animation timer before the checks. onResume, which runs after onCreate, calls
        // start() again, so the tick count restarts from 0.
        start();

        // 检查设备支不支持bluetooth
        if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            ToastUtils.showToastLong("您的设备不支持蓝牙4.0");
            startActivity(new Intent(UnlockingActivity.this, CaptureActivity.class));
            finish();
            return;
        }

        // Initializes Bluetooth adapter
        BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        BluetoothAdapter mBluetoothAdapter = bluetoothManager.getAdapter();

        // 检查蓝牙是否可用
        if (mBluetoothAdapter == null || !mBluetoothAdapter.isEnabled()) {
            ToastUtils.showToastLong("请打开蓝牙功能后再试");
            startActivity(new Intent(UnlockingActivity.this, CaptureActivity.class));
            finish();
            return;
        }

        // With no extras the service is never started, and the screen waits until the 150-tick
        // timeout sends the user back.
        Bundle bd = getIntent().getExtras();
        if (bd != null) {
            code = bd.getString("code");
            mac = bd.getString("mac");
            psw = bd.getString("password");
            keyStr = bd.getString("key");
            lockType = bd.getString("lockType");
            // Password, mac and key are required and each is checked for blank. code and lockType
            // are passed on even when empty or null.
            if (StringUtils.isBlank(psw)) {
                ToastUtils.showToastLong("获取锁信息失败");
                startActivity(new Intent(UnlockingActivity.this, CaptureActivity.class));
                finish();
                return;
            }

            if (StringUtils.isBlank(mac)) {
                ToastUtils.showToastLong("获取锁信息失败");
                startActivity(new Intent(UnlockingActivity.this, CaptureActivity.class));
                finish();
                return;
            }
            if (StringUtils.isBlank(keyStr)) {
                ToastUtils.showToastLong("获取锁信息失败");
                startActivity(new Intent(UnlockingActivity.this, CaptureActivity.class));
                finish();
                return;
            }

            // Sends the lock details to BleService with the open type. The service's answer
            // arrives later as one of the broadcasts handled by receiver.
            Intent serviceintent = new Intent(UnlockingActivity.this, BleService.class);
            serviceintent.putExtra("type", Constants.BLE_TYPE_OPEN);
            serviceintent.putExtra("key", keyStr);
            serviceintent.putExtra("password", psw);
            serviceintent.putExtra("mac", mac);
            serviceintent.putExtra("code", code);
            serviceintent.putExtra("lockType", lockType);
            startService(serviceintent);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        start();
        // All five actions go to the same receiver, and the single unregisterReceiver in onPause
        // removes every registration.
        IntentFilter succFilter = new IntentFilter(Constants.ACTION_UNLOCK_SUCC);
        IntentFilter failFilter = new IntentFilter(Constants.ACTION_UNLOCK_FAIL);
        IntentFilter lockFilter = new IntentFilter(Constants.ACTION_LOCK);
        registerReceiver(receiver, succFilter);
        registerReceiver(receiver, failFilter);
        registerReceiver(receiver, lockFilter);
        // 开锁超时
        IntentFilter timeOutfilter = new IntentFilter(Constants.ACTION_UNLOCK_TIMEOUT_CONN);
        registerReceiver(receiver, timeOutfilter);
        // 扫描超时
        IntentFilter timefilter = new IntentFilter(Constants.ACTION_SCAN_TIMEOUT_CONN);
        registerReceiver(receiver, timefilter);
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(receiver);
        // Stops the ticks while paused. onResume calls start(), which resets the timeout count, so
        // returning to the screen gives the attempt a fresh 150 ticks.
        timing.stopTiming();

    }


    /**
     * 开始定时器
     */
    public void start() {
        // Clears the tick count and progress before each run, so a resumed screen never goes on
        // from an old count.
        timerCount = 0;
        progressBar.setProgress(0);
        timing.startTiming(350);
    }

    /**
     * @param countValue <= 3
     */
    public void setPointsText(int countValue) {
        // Builds a string of countValue dots; for example, 2 gives "..".
        String values = "";
        for (int i = 1; i <= countValue; i++) {
            values = values + ".";
        }
        points.setText(values);
        if (timerCount >= 150) {
            unlockTimeOut();
        }
        if (timerCount <= 90) {
            progressBar.setProgress(timerCount);
        }
    }

    /**
     * 开锁超时 固化处理
     */
    private void unlockTimeOut() {
        // Stops the timer first, so ticks after 150 do not call this method again and open
        // CaptureActivity more than once.
        timing.stopTiming();
        ToastUtils.showToastLong_Debug(" unlocking开锁超时");
        ToastUtils.showToastShort("开锁超时");
        startActivity(new Intent(UnlockingActivity.this, CaptureActivity.class));
        finish();
    }

    /**
     * An empty body blocks the back key, so this screen closes only on a result broadcast, a
     * failed check or the timeout.
     */
    @Override
    public void onBackPressed() {
    }
}
