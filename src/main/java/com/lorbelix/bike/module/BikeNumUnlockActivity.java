/*
 * Lets the user type a bike number and asks ScanBusinessOld to lend that bike, sending the current
 * location from MainActivity. On lendSucc, a lock that has a device id goes to UnlockingActivity
 * together with its keys. Without one, BikeService starts and an unlocking popup waits. A
 * lend-success broadcast received while the screen is resumed closes the popup, records riding
 * info through DBManagerOld and finishes with a result.
 */
package com.lorbelix.bike.module;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;

import com.lorbelix.bike.R;
import com.lorbelix.bike.businessold.ScanBusinessOld;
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

public class BikeNumUnlockActivity extends BaseActivity implements IScanView {

    private String TAG = "BikeNumUnlockActivity";

    private EditText num;

    private ScanBusinessOld scanBusinessOld;

    private UnlockingPopupWindow unlockingPopupWindow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_num_unlock);
        init();
    }

    private void init() {
        scanBusinessOld = new ScanBusinessOld(this, this);
        setTitle(getString(R.string.unlock), "");
        num = (EditText) findViewById(R.id.unlock_num);
    }

    @Override
    protected void onResume() {
        super.onResume();
        IntentFilter lendFilter = new IntentFilter(Constants.ACTION_LEND_BIKE_SUCC);
        IntentFilter returnFilter = new IntentFilter(Constants.ACTION_RETURN_BIKE_SUCC);
        // The same receiver is registered under two filters. The single unregisterReceiver call in
        // onPause removes both, and broadcasts sent while the screen is paused are not received.
        registerReceiver(bikeStatusReceiver, lendFilter);
        registerReceiver(bikeStatusReceiver, returnFilter);
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(bikeStatusReceiver);
    }

    /**
     * 借车广播
     */
    private BroadcastReceiver bikeStatusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Constants.ACTION_LEND_BIKE_SUCC.equals(action)) {
                if (unlockingPopupWindow != null && unlockingPopupWindow.isShowing())
                    unlockingPopupWindow.dismiss();
                back2Main();
            } else if (Constants.ACTION_RETURN_BIKE_SUCC.equals(action)) {
            }
        }
    };

    public void unlock(View view) {
        String code = num.getText().toString();
        if (StringUtils.isBlank(code)) {
            ToastUtils.showToastShort(getString(R.string.input_bike_num));
            return;
        }
        Bundle bundle = getIntent().getExtras();
        // The location is checked after the empty-input check, so no lend request is sent without
        // coordinates.
        if (MainActivity.myLocation == null) {
            ToastUtils.showToastShort("获取定位信息失败");
            return;
        }
        // A 12-character entry such as "123456789012" goes to lendBikeNew with "0" as its last
        // argument, and any other length, such as "12345", goes to lendBike. Coordinates are
        // turned into strings by concatenation.
        if (code.length() == 12) {
            showProgressDialog();
            scanBusinessOld.lendBikeNew(code, MainActivity.myLocation.getLongitude() + "",
                    MainActivity.myLocation.getLatitude() + "", "0");
        } else {
            showProgressDialog();
            scanBusinessOld.lendBike(code, MainActivity.myLocation.getLongitude() + "",
                    MainActivity.myLocation.getLatitude() + "");
        }
    }

    @Override
    public void dismissLoading() {
        dismissProgressDialog();
    }

    @Override
    public void lendSucc(LockInfo lockInfo) {
        // 有设备id时走蓝牙开锁
        if (lockInfo != null && StringUtils.isNotBlank(lockInfo.getDeviceId())) {
            Intent intent = new Intent(this, UnlockingActivity.class);
            intent.putExtra("type", Constants.BLE_TYPE_OPEN);
            intent.putExtra("code", num.getText().toString());
            intent.putExtra("mac", lockInfo.getDeviceId());
            intent.putExtra("password", lockInfo.getBoothKey());
            intent.putExtra("key", lockInfo.getConKey());
            intent.putExtra("lockType", lockInfo.getLockType());
            startActivity(intent);
            finish();
        } else {
            // On this path the popup is closed only when the lend-success broadcast arrives,
            // through the receiver above.
            startService(new Intent(this, BikeService.class));
            if (unlockingPopupWindow == null) {
                unlockingPopupWindow = new UnlockingPopupWindow(this);
            }

            unlockingPopupWindow.showAtLocation(getRootView(this), Gravity.CENTER, 0, 0);
        }
    }

    @Override
    public void lendFail(String msg) {
        ToastUtils.showToastLong(msg);
    }

    @Override
    public void onBackPressed() {
        // Back is ignored while the unlocking popup is showing, so the user cannot leave during
        // that wait.
        if (unlockingPopupWindow != null && unlockingPopupWindow.isShowing())
            return;
        super.onBackPressed();
    }

    public void back2Main() {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("result", num.getText().toString());
        intent.putExtras(bundle);
        // -1 is Activity.RESULT_OK, and the "result" extra carries the typed bike number back to
        // the caller.
        this.setResult(-1, intent);

        // 将起租时间和车辆数字编号存到数据库
        DBManagerOld manager = new DBManagerOld(this);
        // Existing riding info is deleted first, and then one record is saved with the typed
        // number, the user's card code and the current time from DateUtils.getNowDate2.
        manager.deleteRidingInfo();

        RidingInfo ridingInfo = new RidingInfo();
        ridingInfo.setBikeNum(num.getText().toString());
        ridingInfo.setCardCode(Constants.userModel.getCardCode());
        ridingInfo.setLendTime(DateUtils.getNowDate2());
        manager.saveRidingInfo(ridingInfo);
        finish();
    }

    @Override
    public void back(View view) {
        // The title-bar back button opens CaptureActivity instead of simply returning to the
        // previous screen.
        startActivity(new Intent(this, CaptureActivity.class));
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        scanBusinessOld.onDestory();
        // A popup that is still showing is dismissed so it does not outlive the activity's window.
        if (unlockingPopupWindow != null && unlockingPopupWindow.isShowing())
            unlockingPopupWindow.dismiss();
    }
}
