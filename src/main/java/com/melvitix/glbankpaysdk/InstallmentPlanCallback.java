/*
 * Hides the KM activity's loading indicator, then passes the reply to a new KmInstallmentCallback.
 * Installment plans are therefore shown by the same code as installment info.
 */
package com.melvitix.glbankpaysdk;

import com.melvitix.http.request.ResponseCallback;

/**
 * 分期方案返回：与分期信息同样显示在分期下拉框
 */
class InstallmentPlanCallback implements ResponseCallback {
    final GLPay_KM_Activity activity;

    InstallmentPlanCallback(GLPay_KM_Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object response) {
        this.activity.bankApi.hideLoading();
        new KmInstallmentCallback(this.activity).onSuccess(response);
    }

    @Override
    public void onFailure(Object error) {
    }
}
