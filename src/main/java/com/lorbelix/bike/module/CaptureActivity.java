/*
 * Scans QR codes from camera frames and either returns the decoded text to the caller or starts a
 * bike lend with it. ScanCamera is opened in onResume and closed in onPause, and it delivers
 * frames to onFrame, which shows each one and decodes it with ZXing while no code is held.
 * onScanned chooses between returning the text and calling ScanBusinessOld, which answers through
 * lendSucc or lendFail. On success, either UnlockingActivity gets the lock parameters, or
 * BikeService is started and a popup waits for the lend-success broadcast that triggers back2Main.
 * The code field is the shared state: a non-null value stops decoding, and lendFail clears it.
 */
package com.lorbelix.bike.module;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.ReaderException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.lorbelix.bike.R;
import com.lorbelix.bike.businessold.ScanBusinessOld;
import com.lorbelix.bike.camera.ScanCamera;
import com.lorbelix.bike.interfaces.IScanView;
import com.lorbelix.bike.model.LockInfo;
import com.lorbelix.bike.modelold.RidingInfo;
import com.lorbelix.bike.service.BikeService;
import com.lorbelix.bike.util.Constants;
import com.lorbelix.bike.util.DBManagerOld;
import com.lorbelix.bike.util.DateUtils;
import com.lorbelix.bike.util.StringUtils;
import com.lorbelix.bike.util.ToastUtils;
import com.lorbelix.bike.view.UnlockingPopupWindow;

/**
 * 扫码：type 为 "qrcode" 时把扫到的车辆编号返回（"qrcode"），否则扫码借车
 */
public class CaptureActivity extends BaseActivity implements IScanView, ScanCamera.FrameCallback {

    /**
     * Opened again on each onResume and closed on each onPause, so it is valid only while this
     * screen is resumed.
     */
    private ScanCamera camera;
    private ImageView preview;
    private ScanBusinessOld scanBusinessOld;
    private UnlockingPopupWindow unlockingPopupWindow;
    /** 扫到的车辆编号，借车中不再识别 */
    private String code;

    /**
     * Registered only between onResume and onPause, so a broadcast that arrives while the screen
     * is paused is not received here.
     */
    private BroadcastReceiver bikeStatusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Closes the popup before finishing so it does not outlive the activity.
            if (unlockingPopupWindow != null && unlockingPopupWindow.isShowing())
                unlockingPopupWindow.dismiss();
            back2Main();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture);
        setTitle("扫码用车", "");
        preview = (ImageView) findViewById(R.id.capture_preview);
        scanBusinessOld = new ScanBusinessOld(this, this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        registerReceiver(bikeStatusReceiver, new IntentFilter(Constants.ACTION_LEND_BIKE_SUCC));
        // The receiver is registered before the camera opens, so a broadcast can already be caught
        // while the first frames are arriving.
        camera = ScanCamera.open(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Mirrors onResume: the camera is closed and the receiver is unregistered, so the next
        // onResume can open and register them again.
        camera.close();
        unregisterReceiver(bikeStatusReceiver);
    }

    @Override
    public void onFrame(Bitmap frame) {
        // The preview keeps updating during a lend, so the screen stays live while decoding is
        // paused.
        preview.setImageBitmap(frame);
        // A held code means a lend is in progress, so no further frames are decoded until lendFail
        // clears it.
        if (code != null) {
            return;
        }
        int width = frame.getWidth();
        int height = frame.getHeight();
        // One int per pixel, filled row by row with a stride equal to the width; a 640 by 480
        // frame, for example, needs 307200 entries.
        int[] pixels = new int[width * height];
        frame.getPixels(pixels, 0, width, 0, 0, width, height);
        try {
            // When no QR code is found, the ZXing reader throws a ReaderException subclass, which
            // the catch below treats as an ordinary empty frame.
            String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                    new RGBLuminanceSource(width, height, pixels)))).getText();
            // Whitespace around the payload is trimmed before the text is used as a bike number or
            // returned.
            onScanned(text.trim());
        } catch (ReaderException e) {
            // 本帧没有二维码，等下一帧
        }
    }

    private void onScanned(String text) {
        // In "qrcode" mode no location is needed; the text goes back under the "qrcode" extra and
        // the screen closes.
        if ("qrcode".equals(getIntent().getStringExtra("type"))) {
            Intent intent = new Intent();
            intent.putExtra("qrcode", text);
            setResult(RESULT_OK, intent);
            finish();
            return;
        }
        // Without a location, code stays null, so later frames are decoded again.
        if (MainActivity.myLocation == null) {
            ToastUtils.showToastShort("获取定位信息失败");
            return;
        }
        // Set before the request so that onFrame stops decoding; lendSucc and back2Main use it
        // later.
        code = text;
        showProgressDialog();
        // The length chooses the call: "123456789012" has 12 characters and goes to lendBikeNew
        // with an extra "0", while "1234567" goes to lendBike. Both pass longitude before
        // latitude, as strings built by concatenation.
        if (code.length() == 12) {
            scanBusinessOld.lendBikeNew(code, MainActivity.myLocation.getLongitude() + "",
                    MainActivity.myLocation.getLatitude() + "", "0");
        } else {
            scanBusinessOld.lendBike(code, MainActivity.myLocation.getLongitude() + "",
                    MainActivity.myLocation.getLatitude() + "");
        }
    }

    /**
     * 手动输入车辆编号，结果交给打开扫码的页面
     */
    public void inputNum(View view) {
        // FORWARD_RESULT hands the result of BikeNumUnlockActivity to the screen that started this
        // one, and finish removes this screen from the back stack.
        Intent intent = new Intent(this, BikeNumUnlockActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
        startActivity(intent);
        finish();
    }

    @Override
    public void lendSucc(LockInfo lockInfo) {
        // The loading dialog is closed before either branch, whether the lock is opened over BLE
        // or through the popup.
        dismissProgressDialog();
        // 有设备id时走蓝牙开锁
        if (lockInfo != null && StringUtils.isNotBlank(lockInfo.getDeviceId())) {
            // The lock's deviceId goes out as "mac", boothKey as "password" and conKey as "key",
            // along with the scanned code and the lock type.
            Intent intent = new Intent(this, UnlockingActivity.class);
            intent.putExtra("type", Constants.BLE_TYPE_OPEN);
            intent.putExtra("code", code);
            intent.putExtra("mac", lockInfo.getDeviceId());
            intent.putExtra("password", lockInfo.getBoothKey());
            intent.putExtra("key", lockInfo.getConKey());
            intent.putExtra("lockType", lockInfo.getLockType());
            startActivity(intent);
            finish();
        } else {
            // Without a device id, the service is started and the popup is shown; the popup is
            // built once and reused, and the lend-success broadcast closes it.
            startService(new Intent(this, BikeService.class));
            if (unlockingPopupWindow == null) {
                unlockingPopupWindow = new UnlockingPopupWindow(this);
            }
            unlockingPopupWindow.showAtLocation(getRootView(this), Gravity.CENTER, 0, 0);
        }
    }

    @Override
    public void lendFail(String msg) {
        dismissProgressDialog();
        // Clearing the code lets onFrame decode the next frames again.
        code = null;
        ToastUtils.showToastLong(msg);
    }

    @Override
    public void dismissLoading() {
        dismissProgressDialog();
    }

    /**
     * Returns the code as "result", then clears the stored riding info and saves a new record that
     * holds only the bike number, the card code from Constants.userModel and the current lend
     * time, before finishing.
     */
    private void back2Main() {
        Intent intent = new Intent();
        intent.putExtra("result", code);
        setResult(RESULT_OK, intent);
        DBManagerOld manager = new DBManagerOld(this);
        manager.deleteRidingInfo();
        RidingInfo ridingInfo = new RidingInfo();
        ridingInfo.setBikeNum(code);
        ridingInfo.setCardCode(Constants.userModel.getCardCode());
        ridingInfo.setLendTime(DateUtils.getNowDate2());
        manager.saveRidingInfo(ridingInfo);
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back is ignored while the popup is showing, so the screen stays until the broadcast
        // closes it.
        if (unlockingPopupWindow != null && unlockingPopupWindow.isShowing())
            return;
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The business helper is released, and any popup still showing is closed, after the base
        // class has removed this activity from the list.
        scanBusinessOld.onDestory();
        if (unlockingPopupWindow != null && unlockingPopupWindow.isShowing())
            unlockingPopupWindow.dismiss();
    }
}
