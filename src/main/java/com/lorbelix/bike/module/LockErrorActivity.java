/*
 * Menu of return-problem reports. Each click handler opens its own screen: LockFailActivity,
 * StopFailActivity or MalfunctionActivity. stopFail is gated on whether a bike appears to be
 * borrowed.
 */
package com.lorbelix.bike.module;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.lorbelix.bike.R;
import com.lorbelix.bike.util.Constants;
import com.lorbelix.bike.util.SharedPreferencesUtils;
import com.lorbelix.bike.util.ToastUtils;

public class LockErrorActivity extends BaseActivity{
    private SharedPreferencesUtils spUtils;
    @Override
    protected void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lockerror);
        // Preferences are read by stopFail for the temporary-park flag.
        spUtils = new SharedPreferencesUtils(this);
        init();
    }

    private void init() {
        setTitle("还车异常","");//setting title

    }

    public void lockFail(View view){
        startActivity(new Intent(this,LockFailActivity.class));
    }

    public void stopFail(View view){
        // Blocks only when the temporary-park flag is false, a user model exists and its borrow
        // status is not "1". With no user model the check passes.
        if(!spUtils.getBoolean("temp_park_statue", false) && Constants.userModel != null
                && !"1".equals(Constants.userModel.getBorrowStatus())){
            ToastUtils.showToastLong("您未借车！");
            return;
        }
        startActivity(new Intent(this,StopFailActivity.class));
    }

    public void otherFail(View view){
        startActivity(new Intent(this,MalfunctionActivity.class));
    }
}
