/*
 * Response handler for a coupon query. On a success code it parses the coupon string into a map,
 * hands the map to the home activity's pay channel manager, refreshes that list and hides the
 * loading indicator.
 */
package com.melvitix.glbankpaysdk;

import com.alibaba.fastjson.JSONObject;
import com.melvitix.http.request.ResponseCallback;

import java.util.HashMap;
import java.util.Map;

class CouponListCallback implements ResponseCallback {
    final GLPay_Home_Activity activity;

    CouponListCallback(GLPay_Home_Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object response) {
        JSONObject jsonObject = (JSONObject) response;
        Map<String, String> listMap = new HashMap<>();
        if (jsonObject.getString("ResCode").equals("000000")) {
            // CouponList holds "key=value" entries separated by '|'
            String s = jsonObject.get("CouponList").toString();
            String[] list = s.split("\\|");
            for (int i = 0; i < list.length; ++i) {
                String[] lists = list[i].split("=");
                // Entries that don't split into exactly two parts are dropped, so "a=1|b|c=2=3"
                // yields only {a=1}. A repeated key keeps its last value.
                if (lists.length == 2) {
                    listMap.put(lists[0], lists[1]);
                }
            }

            this.activity.payChannelManager.setCouponInfo(listMap);
            this.activity.payChannelManager.notifyDataSetChanged();
            this.activity.bankService.hideLoading();
        } else {
            this.activity.bankService.hideLoading();
        }

    }

    @Override
    public void onFailure(Object error) {
    }
}
