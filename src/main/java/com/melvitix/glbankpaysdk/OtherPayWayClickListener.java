/*
 * On click, finishes all activities tracked by ActivityStack, which closes the whole pay flow
 * rather than just this screen.
 */
package com.melvitix.glbankpaysdk;

import android.view.View;

import com.melvitix.Utils.ActivityStack;

/**
 * 其他支付方式：关闭支付页面
 */
class OtherPayWayClickListener implements View.OnClickListener {
    final GLPay_KM_One_Activity activity;

    OtherPayWayClickListener(GLPay_KM_One_Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        ActivityStack.getInstance().finishAll();
    }
}
