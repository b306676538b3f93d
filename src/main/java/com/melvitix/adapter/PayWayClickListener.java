/*
 * Handles a tap on a payment row by checking the row's menu name against fixed strings in order.
 * The first match starts its flow: the uppPay helper's pay, a wxPay order request by channel id,
 * the alipay helper's pay, PayWayAdapter.startKjPay, or GLPay_KM_Activity. Names that match none
 * of these show a toast. The helpers are read from the adapter's fields at tap time, and a missing
 * helper throws NullPointerException with a message asking for it to be set up.
 */
package com.melvitix.adapter;

import android.content.Intent;
import android.view.View;

import com.melvitix.Utils.ToastUtils2;
import com.melvitix.data.MenuList;
import com.melvitix.glbankpaysdk.GLPay_Home_Activity;
import com.melvitix.glbankpaysdk.GLPay_KM_Activity;

class PayWayClickListener implements View.OnClickListener {
    final PayWayAdapter adapter;
    /**
     * The row's item, captured when the row was bound and cast to MenuList on each tap.
     */
    private final Object item;

    PayWayClickListener(PayWayAdapter adapter, Object item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(View view) {
        if (((MenuList) item).getMenuName().equals("\u94f6\u8054\u5728\u7ebf\u652f\u4ed8")) {
            // A missing helper throws here, so an adapter used without setUppPay fails on the
            // first tap of that row.
            if (adapter.uppPay == null) {
                throw new NullPointerException("uppPay is null,please init uppPay");
            } else {
                adapter.uppPay.pay();
            }
        } else if (((MenuList) item).getMenuName().equals("")) {
            if (adapter.wxPay == null) {
                throw new NullPointerException("wxpay is null,please init wxpay");
            }
            // The order request happens only when isAvailable returns true; otherwise the tap has
            // no effect.
            if (adapter.wxPay.isAvailable()) {
                (adapter.wxPay).requestOrder(((MenuList)item).getChannelId());
            }
        } else if (((MenuList) item).getMenuName().equals("")) {
            if (adapter.alipay == null) {
                throw new NullPointerException("alipay is null,please init alipay");
            } else {
                adapter.alipay.pay();
            }
        }
        else if (((MenuList) item).getMenuName().equals("")) {
            adapter.startKjPay();
        } else if (((MenuList) item).getMenuName().equals("\u6842\u6797\u94f6\u884c\u5361\u5bc6\u652f\u4ed8")) {
            Intent mIntent = new Intent();
            mIntent.setClass(adapter.context, GLPay_KM_Activity.class);
            // Passes the same pending parameter as the quick-pay screen, under the "parameter"
            // extra.
            mIntent.putExtra("parameter", GLPay_Home_Activity.pendingParameter);
            adapter.context.startActivity(mIntent);
        } else if (((MenuList) item).getMenuName().equals("\u624b\u673a\u94f6\u884c\u652f\u4ed8")) {
            // One menu name gets its own toast message, and every name that matches nothing gets
            // the fallback message below.
            ToastUtils2.showShortToast(adapter.context, "\u8be5\u529f\u80fd\u6682\u672a\u5f00\u53d1,\u656c\u8bf7\u671f\u5f85");
        } else {
            ToastUtils2.showShortToast(adapter.context, "\u8be5\u529f\u80fd\u6682\u672a\u5f00\u53d1");
        }
    }
}
