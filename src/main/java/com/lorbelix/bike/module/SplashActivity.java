/*
 * Shows the privacy dialog on the very first launch, then initializes shared tools and asks the
 * app-data business for server data. It moves to the main screen when the business reports success
 * or ends loading. The first-enter flag is cleared only after the user accepts, so declining
 * closes the app and the dialog appears again on the next launch. Initialization runs only from
 * init, which is reached either directly or after acceptance.
 */
package com.lorbelix.bike.module;

import android.content.Intent;
import android.os.Bundle;

import com.lorbelix.bike.R;
import com.lorbelix.bike.businessold.AppBusinessOld;
import com.lorbelix.bike.interfaces.IAppView;
import com.lorbelix.bike.util.SharedPreferencesUtils;
import com.lorbelix.bike.view.PrivateDialog;

/**
 * 启动页：第一次进入时先同意用户协议与隐私政策，然后启动推送、获取应用数据，再进入主页
 */
public class SplashActivity extends BaseActivity implements IAppView {

    /**
     * Created only in init, so it stays null when the user declines; onDestroy checks for that
     * before releasing it.
     */
    private AppBusinessOld appBusinessOld;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final SharedPreferencesUtils spUtils = new SharedPreferencesUtils(this);
        if (!spUtils.isFirstEnter()) {
            init();
            return;
        }
        final PrivateDialog privateDialog = new PrivateDialog(this, R.style.IosDialogStyle);
        privateDialog.setOnClickBottomListener(new PrivateDialog.OnClickBottomListener() {
            @Override
            public void onPositiveClick() {
                privateDialog.dismiss();
                // The flag is written only on acceptance, so a declined or interrupted dialog is
                // shown again next time.
                spUtils.setFirstEnter(false);
                init();
            }

            @Override
            public void onNegtiveClick() {
                privateDialog.dismiss();
                finish();
            }
        }).show();
    }

    private void init() {
        BikeApplication.initTools();
        appBusinessOld = new AppBusinessOld(this, this);
        appBusinessOld.queryAppData();
    }

    @Override
    public void querySucc() {
        toMain();
    }

    /**
     * 获取失败时不带服务器数据进入主页
     */
    @Override
    public void dismissLoading() {
        // A failed query still reaches the main screen, just without server data.
        toMain();
    }

    private void toMain() {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    @Override
    protected void onDestroy() {
        if (appBusinessOld != null) {
            appBusinessOld.onDestory();
        }
        super.onDestroy();
    }
}
