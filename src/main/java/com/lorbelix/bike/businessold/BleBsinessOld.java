/*
 * Reports Bluetooth lock lend and return events to the server and uploads the finished ride's
 * track, keeping the flags of a local riding record in step. lendBike and returnBike build
 * requests from the record held by DBManagerOld, from stored or current coordinates and from the
 * lock details; their replies arrive as codes 10017 and 10018. A successful return triggers
 * uploadRidingInfo under code 10015, so the chain runs lend, then return, then track upload. Lend
 * and return flags in the database become "0" on success and "1" on failure, and a failed lend is
 * re-posted after a delay using the saved lock fields.
 */
package com.lorbelix.bike.businessold;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.amap.api.services.core.LatLonPoint;
import com.google.gson.JsonObject;
import com.lorbelix.bike.business.BaseBusiness;
import com.lorbelix.bike.interfaces.IBleView;
import com.lorbelix.bike.interfaces.IView;
import com.lorbelix.bike.modelold.BorrowRsp;
import com.lorbelix.bike.modelold.ReturnReq;
import com.lorbelix.bike.modelold.RidingInfo;
import com.lorbelix.bike.modelold.RidingPoint;
import com.lorbelix.bike.modelold.RidingPoints;
import com.lorbelix.bike.module.MainActivity;
import com.lorbelix.bike.util.Constants;
import com.lorbelix.bike.util.Converter;
import com.lorbelix.bike.util.DBManagerOld;
import com.lorbelix.bike.util.DateUtils;
import com.lorbelix.bike.util.Logs;
import com.lorbelix.bike.util.ObjUtils;
import com.lorbelix.bike.util.SharedPreferencesUtils;
import com.lorbelix.bike.util.StringUtils;

import java.util.ArrayList;

public class BleBsinessOld extends BaseBusiness {
    private String TAG = "BleBsinessOld";
    private DBManagerOld db;
    private Handler handler = new Handler();
    private IBleView iBleView;
    private SharedPreferencesUtils spUtils;
    /**
     * These hold the lend parameters from the last lendBike call; returnBike and the delayed lend
     * retry reuse them.
     */
    private String battery;
    private String lockId;
    private String boothType;

    public BleBsinessOld(IView iView, Context context) {
        super(iView, context);
        spUtils = new SharedPreferencesUtils(context);
        db = new DBManagerOld(context);
        iBleView = (IBleView) iView;
    }

    public void lendBike(String battery, String lockId, String boothType){
        // Nothing is sent unless a riding record exists locally; the record supplies the bike
        // number, MAC and lend time.
        RidingInfo ridingInfo = db.getRidingInfo();
        if (ridingInfo == null){
            return;
        }
        Logs.uploadLog(Constants.userModel.getCardCode() + ", " + ridingInfo.getMac() + ", 上送借车记录");

        this.battery = battery;
        this.lockId = lockId;
        this.boothType = boothType;
        JsonObject body = new JsonObject();
        body.addProperty("bikeNum", ridingInfo.getBikeNum());
        body.addProperty("phoneNum", new SharedPreferencesUtils(context).getLastAccount());
        // Saved lend coordinates take precedence. Only when either one is blank is the current map
        // location used, converted with Converter.toWGS84Point.
        if (StringUtils.isNotBlank(spUtils.getLendLat()) && StringUtils.isNotBlank(spUtils.getLendLon())){
            body.addProperty("longitude", spUtils.getLendLon());
            body.addProperty("latitude", spUtils.getLendLat());
        } else {
            if (MainActivity.myLocation != null){
                String lon = MainActivity.myLocation.getLongitude() + "";
                String lat = MainActivity.myLocation.getLatitude() + "";
                if (StringUtils.isNotBlank(lat) && StringUtils.isNotBlank(lon)){
                    // The strings come from concatenating doubles, so the blank checks pass
                    // whenever myLocation is set.
                    LatLonPoint llPoint = Converter.toWGS84Point(Double.parseDouble(lat), Double.parseDouble(lon));
                    lon = llPoint.getLongitude() + "";
                    lat = llPoint.getLatitude() + "";
                }
                // coordinates are only sent when long enough to be cut to a fixed length
                if (StringUtils.isNotBlank(lon) && lon.length() > 10){
                    // For example, a longitude of 116.3974281 (11 characters) is sent as
                    // 116.397428, and a latitude of 39.9087243 (10 characters) as 39.908724;
                    // shorter strings are left out of the body.
                    body.addProperty("longitude", lon.substring(0, 10));
                }
                if (StringUtils.isNotBlank(lat) && lat.length() > 9){
                    body.addProperty("latitude", lat.substring(0, 9));
                }
            }
        }
        body.addProperty("battery", battery);
        body.addProperty("lockId", lockId);
        body.addProperty("boothType", boothType);
        // phoneTime is the lend time recorded in the local riding record, not the time of this
        // request.
        body.addProperty("phoneTime", ridingInfo.getLendTime());
        post("http://bike-api.example:7994/BikeAppService/app/bike/boothLendBike", body, 10017);
    }

    public void returnBike(){
        // The riding flag is cleared before the record check, so it is reset even when no riding
        // record exists and nothing is posted.
        Constants.isBleRiding = false;
        RidingInfo ridingInfo = db.getRidingInfo();
        if (ridingInfo == null){
            return;
        }
        Log.d(TAG, "returnBike: 订单号：" + ridingInfo.getOrderId());
        Logs.uploadLog(Constants.userModel.getCardCode() + ", " + ridingInfo.getMac() + ", 上送还车记录");
        ReturnReq req = new ReturnReq();
        // The bike number comes from Constants.bikeNum rather than the riding record; when it is
        // null, the request carries none.
        if (Constants.bikeNum != null){
            req.setBikeNum(Constants.bikeNum);
        }
        req.setPhoneNum(spUtils.getLastAccount());
        req.setBattery(battery);
        req.setLockId(lockId);
        req.setBoothType(boothType);
        req.setPhoneTime(ridingInfo.getReturnTime());
        // The order id is sent empty, isFence as "1" and the beacon list empty.
        req.setOrderId("");
        req.setIsFence("1");
        req.setBeacon(new ArrayList<com.lorbelix.bike.modelold.BeaconInfo>());

        // Uses the same coordinate choice as lendBike, but with the saved return coordinates.
        if (StringUtils.isNotBlank(spUtils.getReturnLat()) && StringUtils.isNotBlank(spUtils.getReturnLon())){
            req.setLongitude(spUtils.getReturnLon());
            req.setLatitude(spUtils.getReturnLat());
        } else {
            if (MainActivity.myLocation != null){
                String lon = MainActivity.myLocation.getLongitude() + "";
                String lat = MainActivity.myLocation.getLatitude() + "";
                if (StringUtils.isNotBlank(lat) && StringUtils.isNotBlank(lon)){
                    LatLonPoint llPoint = Converter.toWGS84Point(Double.parseDouble(lat), Double.parseDouble(lon));
                    lon = llPoint.getLongitude() + "";
                    lat = llPoint.getLatitude() + "";
                }
                // coordinates are only sent when long enough to be cut to a fixed length
                if (StringUtils.isNotBlank(lon) && lon.length() > 10){
                    req.setLongitude(lon.substring(0, 10));
                }
                if (StringUtils.isNotBlank(lat) && lat.length() > 9){
                    req.setLatitude(lat.substring(0, 9));
                }
            }
        }

        // This posts the ReturnReq object rather than a JsonObject; the reply comes back as result
        // code 10018.
        post("http://bike-api.example:7994/BikeAppService/app/bike/boothRepayBike", req, 10018);
    }

    public void uploadRidingInfo(String lendTime){
        // Reads the riding record and all stored track points. The points are copied into LLPoint
        // objects in stored order and serialised to JSON as trackStr.
        RidingInfo info = db.getRidingInfo();
        ArrayList<RidingPoint> points = db.getRidingPoints();
        ArrayList<RidingPoints.LLPoint> llPoints = new ArrayList<>();
        for (RidingPoint point : points){
            llPoints.add(new RidingPoints.LLPoint(point.getLatitude(), point.getLongitude()));
        }
        Logs.l(TAG, "upload riding data");
        RidingPoints ridingPoints = new RidingPoints();
        ridingPoints.setPoints(llPoints);

        JsonObject body = new JsonObject();
        body.addProperty("borrowTime", lendTime);
        body.addProperty("trackStr", ObjUtils.Obj2Json(ridingPoints));
        // Distance defaults to "0" when blank. caloriecsp, perhour and duration start as "0", so
        // they are present even when either time is missing.
        if (StringUtils.isNotBlank(info.getDistance())){
            body.addProperty("distance", info.getDistance());
        } else {
            body.addProperty("distance", "0");
        }
        body.addProperty("caloriecsp", "0");
        body.addProperty("perhour", "0");
        body.addProperty("duration", "0");
        String startTime = info.getLendTime();
        String endTime = info.getReturnTime();
        if (StringUtils.isNotBlank(startTime) && StringUtils.isNotBlank(endTime)) {
            long start = DateUtils.getMillis(info.getLendTime());
            long end = DateUtils.getMillis(info.getReturnTime());
            // A negative span, such as a return time before the lend time, is clamped to 0.
            long dur = end - start;
            if (dur < 0) {
                dur = 0;
            }
            body.addProperty("duration", dur / 1000 + "");
            String distanceStr = info.getDistance();
            if(StringUtils.isNotBlank(distanceStr)) {
                // Duration is sent in whole seconds. Speed is distance/1000 divided by the
                // duration in hours, and calories are distance/1000 times 60 times 9.7; both are
                // truncated to int. With 1,800,000 ms and distance "5000", duration is 1800, the
                // span is 0.5 hours, speed is 10 and calories are 2910.
                double distance = Double.parseDouble(distanceStr);
                double perhour = Double.parseDouble(dur + "");
                perhour = perhour / 1000;
                perhour = perhour / 60;
                perhour = perhour / 60;
                distance = distance / 1000;
                perhour = distance / perhour;
                double calories = distance * 60 * 9.7;
                body.addProperty("perhour", ((int)perhour) + "");
                body.addProperty("caloriecsp", (int)calories + "");
            }
        }
        post("http://bike-api.example:7994/BikeAppService/app/bike/uploadTrack", body, 10015);
    }

    @Override
    public void handleBusinessSuccMsg(int resultCode, String msg) {
        super.handleBusinessSuccMsg(resultCode, msg);
        if (resultCode == 10017){
            BorrowRsp rsp = ObjUtils.json2Obj(msg, BorrowRsp.class);
            if(rsp != null){
                String orderId = rsp.getOrderId();
                if (StringUtils.isNotBlank(orderId)){
                    // A successful lend stores the server's order id and sets the lend flag to
                    // "0". A reply with a blank order id changes nothing, and the view is not
                    // told.
                    db.updateRidingOrderId(orderId);
                    db.updateRidingInfoLendFlag("0");
                    RidingInfo ridingInfo = db.getRidingInfo();
                    if (ridingInfo != null){
                        spUtils.setRedBikeNum(ridingInfo.getBikeNum());
                    }
                    spUtils.setIsRedBike(rsp.getRedBike());
                    spUtils.setRedRule(rsp.getNode());
                    Logs.i(TAG, "借车上送成功");
                    iBleView.lendSucc(rsp);
                    Logs.uploadLog(Constants.userModel.getCardCode() + ", 借车上送成功");
                }
            }
        } else if (resultCode == 10018){
            Log.d(TAG, "handleBusinessSuccMsg: msg:" + msg);
            BorrowRsp rsp = ObjUtils.json2Obj(msg, BorrowRsp.class);
            if(rsp != null){
                Logs.i(TAG, "BLE应用上送还车记录，还车成功");
                iBleView.returnSucc(rsp);
                // After a successful return, the track upload uses the lend time from the server
                // reply as borrowTime, and the return flag is then set to "0".
                uploadRidingInfo(rsp.getLendTime());
                db.updateRidingInfoReturnFlag("0");
                Logs.uploadLog(Constants.userModel.getCardCode() + ", 还车上送成功");
            }
        } else if (resultCode == 10015) {
            // A successful track upload marks the stored upload status as "2".
            db.updateUploadStatus("2");
        }
    }

    @Override
    public void handleBusinessFailMsg(int resultCode, String errorMsg) {
        super.handleBusinessFailMsg(resultCode, errorMsg);
        if (resultCode == 10017){
            // retry the lend upload after 20 seconds
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    lendBike(battery, lockId, boothType);
                }
            }, 2000 * 10);
            Logs.i(TAG, "借车上送失败：" + errorMsg);
            // Lend flag "1" records the failed upload; a later successful retry sets it back to
            // "0".
            db.updateRidingInfoLendFlag("1");
            Logs.uploadLog(Constants.userModel.getCardCode() + ", 借车上送失败");
        } else if (resultCode == 10018){
            // A failed return is reported to the view and sets the return flag to "1"; no return
            // request is re-sent from here.
            iBleView.returnFail(errorMsg);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                }
            }, 2000 * 10);
            db.updateRidingInfoReturnFlag("1");
            Logs.uploadLog(Constants.userModel.getCardCode() + ", 还车上送失败");
            Logs.i(TAG, "还车上送失败：" + errorMsg);
        }
    }

    @Override
    public void handleBusinessFailMsg(int resultCode, String code, String errorMsg) {
        super.handleBusinessFailMsg(resultCode, code, errorMsg);
    }

    @Override
    public void handleMsg(Message msg) {
        super.handleMsg(msg);

    }

    @Override
    public void onDestory() {
        super.onDestory();
    }
}
