/*
 * Fetches pages of the user's coupons. getCouponList posts the paging values under key 10025, the
 * success handler parses CouponInfo for ICouponView.loadList, and any failure reaches loadFail.
 */
package com.lorbelix.bike.businessold;

import android.content.Context;

import com.google.gson.JsonObject;
import com.lorbelix.bike.business.BaseBusiness;
import com.lorbelix.bike.interfaces.ICouponView;
import com.lorbelix.bike.interfaces.IView;
import com.lorbelix.bike.model.CouponInfo;
import com.lorbelix.bike.util.ObjUtils;

public class CouponBusinessOld extends BaseBusiness {

    private final String TAG = "CouponBusinessOld";
    private ICouponView iCouponView;
    public CouponBusinessOld(IView iView, Context context) {
        super(iView, context);
        iCouponView = (ICouponView) iView;
    }

    /**
     * 获取优惠券列表
     * */
    public void getCouponList(int pageSize, int pageNo){
        JsonObject jsons=new JsonObject();
        // Paging numbers are sent as strings, so pageNo 2 becomes "2".
        jsons.addProperty("pageNo", pageNo+"");
        jsons.addProperty("pageSize", pageSize+"");
        post("http://bike-api.example:7994/BikeAppService/app/query/privDetail", jsons, 10025);
    }
    @Override
    public void handleBusinessSuccMsg(int key, String json) {
        super.handleBusinessSuccMsg(key, json);
        switch (key){
            case 10025:
                // Loading is dismissed only inside this case on the success path, so other keys
                // leave it showing.
                iCouponView.dismissLoading();
                CouponInfo info = ObjUtils.json2Obj(json, CouponInfo.class);
                // The view receives whatever json2Obj returned, including null, without a check.
                iCouponView.loadList(info);

                break;
        }


    }
    @Override
    public void handleBusinessFailMsg(int key, String message) {
        iCouponView.dismissLoading();
        super.handleBusinessFailMsg(key, message);
        // loadFail runs for every failed key, after the base class has handled the message.
        iCouponView.loadFail(message);

    }
}
