/*
 * Requests a bike unlock by scanned code and position and reports the result to an IScanView.
 * lendBike and lendBikeNew post to different endpoints but share code 1004, so one success or
 * failure path serves both.
 */
package com.lorbelix.bike.businessold;

import android.content.Context;

import com.google.gson.JsonObject;
import com.lorbelix.bike.business.BaseBusiness;
import com.lorbelix.bike.interfaces.IScanView;
import com.lorbelix.bike.interfaces.IView;
import com.lorbelix.bike.model.LockInfo;
import com.lorbelix.bike.util.ObjUtils;

public class ScanBusinessOld extends BaseBusiness {

    private final String TAG = "ScanBusinessOld";
    private IScanView iScanView;

    public ScanBusinessOld(IView iView, Context context) {
        super(iView, context);
        iScanView = (IScanView) iView;
    }

    public void lendBike(String qrcode,String longitude,String latitude){
        JsonObject json = new JsonObject();
        json.addProperty("scanCode", qrcode);
        json.addProperty("longitude", longitude);
        json.addProperty("latitude", latitude);
        post("http://www.bikeservice.example:7994/BikeAppService/app/bike/borrowByScan", json, 1004);
    }

    public void lendBikeNew(String qrcode,String longitude,String latitude,String share){
        JsonObject json = new JsonObject();
        json.addProperty("scanCode", qrcode);
        json.addProperty("longitude", longitude);
        json.addProperty("latitude", latitude);
        // The extra openLock field carries the share argument as given; it is the only body
        // difference from lendBike.
        json.addProperty("openLock",share);
        post("http://www.bikeservice.example:7994/BikeAppService/app/bike/borrowForShare", json, 1004);
    }

    @Override
    public void handleBusinessSuccMsg(int what, String info) {
        iScanView.dismissLoading();
        // Unlike the other handlers in this package, neither override here calls super, so base
        // handling is skipped for every request code.
        switch (what){
            case 1004:
                LockInfo lockInfo = null;
                if(info != null){
                    lockInfo = ObjUtils.json2Obj(info, LockInfo.class);
                }
                // lendSucc is called even when info is null, so the view receives a null LockInfo
                // in that case.
                iScanView.lendSucc(lockInfo);
                break;
        }
    }

    @Override
    public void handleBusinessFailMsg(int what, String info) {
        iScanView.dismissLoading();
        switch (what){
            case 1004:
                // The server's failure text goes straight to the view; no toast is shown here.
                iScanView.lendFail(info);
                break;
        }
    }
    
}
