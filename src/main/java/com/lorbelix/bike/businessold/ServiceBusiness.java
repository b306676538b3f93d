/*
 * Submits a fault report for a bike, with type, description, picture and, when known, the user's
 * position, under code 10019. Success shows a short toast and tells the IServiceView; failure
 * shows the server text.
 */
package com.lorbelix.bike.businessold;

import android.content.Context;

import com.amap.api.services.core.LatLonPoint;
import com.google.gson.JsonObject;
import com.lorbelix.bike.business.BaseBusiness;
import com.lorbelix.bike.interfaces.IServiceView;
import com.lorbelix.bike.interfaces.IView;
import com.lorbelix.bike.module.MainActivity;
import com.lorbelix.bike.util.Converter;
import com.lorbelix.bike.util.ToastUtils;

public class ServiceBusiness extends BaseBusiness {

    private IServiceView iServiceView;

    public ServiceBusiness(IView iView, Context context) {
        super(iView, context);
        iServiceView = (IServiceView) iView;
    }
    //10019
    public void submit(String bikenum,String errorType,String reason,String pic){
        JsonObject json = new JsonObject();
        json.addProperty("type",errorType);
        json.addProperty("bikeNum",bikenum);
        json.addProperty("description",reason);
        // pic is sent as given in the picture field; this method does not encode or check it.
        json.addProperty("picture",pic);
        // Position comes from the static MainActivity.myLocation; when it is null the report is
        // sent without longitude and latitude.
        if(MainActivity.myLocation != null) {
            // The map location is converted with Converter.toWGS84Point before sending, and both
            // values are sent as strings.
            LatLonPoint point = Converter.toWGS84Point(MainActivity.myLocation.getLatitude(), MainActivity.myLocation.getLongitude());
            json.addProperty("longitude", point.getLongitude() + "");
            json.addProperty("latitude", point.getLatitude() + "");
        }
        post("http://www.bikeservice.example:7994/BikeAppService/app/complain/add", json,10019);
    }

    @Override
    public void handleBusinessSuccMsg(int what, String info) {
        iServiceView.dismissLoading();
        super.handleBusinessSuccMsg(what, info);
        switch (what){
            case 10019:
                // The toast reads submitted successfully.
                ToastUtils.showToastShort("提交成功");
                iServiceView.submitSucc();
                break;
        }
    }

    @Override
    public void handleBusinessFailMsg(int what, String info) {
        iServiceView.dismissLoading();
        super.handleBusinessFailMsg(what, info);
        switch (what){
            case 10019:
                ToastUtils.showToastShort(info);
                break;
        }
    }

    @Override
    public void handleBusinessFailMsg(int what, String errCode, String info) {
        // Only the base handling runs; errors with a code get no view callback or dismissLoading
        // here.
        super.handleBusinessFailMsg(what, errCode, info);
    }
}
