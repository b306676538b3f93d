/*
 * Listens for the unlock-success broadcast that JPushReceiver.openSucc sends, shows a debug toast
 * and sets Constants.isShowRidingView; broadcasts with any other action are ignored.
 */
package com.lorbelix.bike.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.lorbelix.bike.util.Constants;
import com.lorbelix.bike.util.ToastUtils;

public class OpenLockSuccReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("com.lorbelix.bike.ACTION_UNLOCK_SUCC_NEW".equals(intent.getAction())) {
            Log.d("Main", " Jpush -->Main 收到广播。显示骑行中界面 ACTION_UNLOCK_SUCC_NEW");
            ToastUtils.showToastLong_Debug("收到骑行广播");
            Constants.isShowRidingView = true;

        }
    }
}
