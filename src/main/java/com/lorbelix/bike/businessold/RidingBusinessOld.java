/*
 * Queries the last ride record from the server and uploads the locally stored track of a finished
 * ride. uploadRidingInfo reads the ride and its points from DBManagerOld, skips rides whose status
 * marks them as already uploaded, and derives duration, average speed and calories from the stored
 * times and distance before posting. Record replies for codes 10004 and 10010 are parsed into
 * RecordInfo and passed to the IBikeSatuts view; failures only dismiss loading and run the base
 * handling.
 */
package com.lorbelix.bike.businessold;

import android.content.Context;
import android.os.Message;

import com.google.gson.JsonObject;
import com.lorbelix.bike.business.BaseBusiness;
import com.lorbelix.bike.interfaces.IBikeSatuts;
import com.lorbelix.bike.interfaces.IView;
import com.lorbelix.bike.modelold.RecordInfo;
import com.lorbelix.bike.modelold.RidingInfo;
import com.lorbelix.bike.modelold.RidingPoint;
import com.lorbelix.bike.modelold.RidingPoints;
import com.lorbelix.bike.util.DBManagerOld;
import com.lorbelix.bike.util.DateUtils;
import com.lorbelix.bike.util.Logs;
import com.lorbelix.bike.util.ObjUtils;
import com.lorbelix.bike.util.StringUtils;

import java.util.ArrayList;

public class RidingBusinessOld extends BaseBusiness {

    private final String TAG = "RidingBusinessOld";
    private IBikeSatuts iBikeSatuts;
    /**
     * Local store created per instance from the same context; it holds the current ride's info and
     * points.
     */
    private DBManagerOld db;

    public RidingBusinessOld(IView iView, Context context) {
        super(iView, context);
        iBikeSatuts = (IBikeSatuts) iView;
        db = new DBManagerOld(context);
    }

    /**
     * The body is empty, so the server identifies the rider from the request context handled in
     * BaseBusiness.
     */
    public void queryLastRecord(){//查询骑行状态
        JsonObject json = new JsonObject();
        post("http://www.bikeservice.example:7994/BikeAppService/app/query/lastRecord", json, 10010);
    }

    public void uploadRidingInfo(String borrowTime){//上传骑行数据
        RidingInfo ridingInfo = db.getRidingInfo();
        // No stored ride means nothing to send and no request is made.
        if(ridingInfo == null){
            return;
        }
        // Status 2 is what the log calls uploaded before, so a ride is sent at most once from
        // here; setting that status is not done in this method.
        if("2".equals(ridingInfo.getStatus())){
            Logs.i(TAG, "------------------------------------uploaded before----------------------------------------------------");
            return;
        }

        ArrayList<RidingPoint> ridingPoints = db.getRidingPoints();
        // Points are reduced to bare latitude and longitude pairs, then serialized to JSON and
        // sent as the trackStr string.
        ArrayList<RidingPoints.LLPoint> list = new ArrayList<>();
        for(RidingPoint coord : ridingPoints){
            RidingPoints.LLPoint llPoint = new RidingPoints.LLPoint(coord.getLatitude(), coord.getLongitude());
            list.add(llPoint);
        }
        Logs.i(TAG, "------------------------------------upload riding data----------------------------------------------------");
        RidingPoints trackPoint = new RidingPoints();
        trackPoint.setPoints(list);

        JsonObject json = new JsonObject();
        json.addProperty("borrowTime", borrowTime);
        json.addProperty("trackStr", ObjUtils.Obj2Json(trackPoint));//轨迹
        if(StringUtils.isNotBlank(ridingInfo.getDistance())){
            json.addProperty("distance",ridingInfo.getDistance());//总骑行距离
        }else{
            json.addProperty("distance","0");//总骑行距离
        }
        // Defaults of 0 are sent when either time is blank; duration is overwritten below when
        // both are present.
        json.addProperty("caloriecsp", "0");//卡路里
        json.addProperty("perhour", "0");//平均每小时
        json.addProperty("duration", "0");//骑行时长
        //骑行时长
        String lendTime = ridingInfo.getLendTime();
        String returnTime = ridingInfo.getReturnTime();
        if(StringUtils.isNotBlank(lendTime) && StringUtils.isNotBlank(returnTime)){
            // Negative differences, such as a return time earlier than the lend time, are clamped
            // to 0 seconds.
            long millis = DateUtils.getMillis(returnTime) - DateUtils.getMillis(lendTime);
            if(millis < 0){
                millis = 0;
            }
            json.addProperty("duration", "" + millis / 1000);

            String distance = ridingInfo.getDistance();
            if (StringUtils.isNotBlank(distance)) {
                // Worked example: distance 3000 over 30 minutes gives millis 1800000, duration
                // 1800, h 0.5, perhour (int)(3/0.5) = 6 and caloriecsp (int)(6*60*9.7*0.5) = 1746;
                // a distance that is not a number makes parseDouble throw.
                double dis = Double.parseDouble(distance);
                double h =  Double.parseDouble(""+ millis) / 1000 / 60 / 60;//骑行时长， 小时
                int avgPerHour = (int)(dis / 1000 / h);//平均每小时
                json.addProperty("perhour", "" + avgPerHour);
                json.addProperty("caloriecsp", "" + (int)(avgPerHour * 60 * 9.7 * h));
            }
        }

        post("http://www.bikeservice.example:7994/BikeAppService/app/bike/uploadTrack", json, 10015);
        Logs.l(TAG, "骑行轨迹：" + ObjUtils.Obj2Json(json));
    }

    @Override
    public void handleBusinessSuccMsg(int what, String info) {
        iBikeSatuts.dismissLoading();
        super.handleBusinessSuccMsg(what, info);
        switch (what){
            case 10004:
            // 10004 is not posted by this class but is handled the same way, parsed as RecordInfo
            // for loadLastRecordMsg.
            case 10010:
                RecordInfo recordInfo = ObjUtils.json2Obj(info, RecordInfo.class);
                if(recordInfo != null){
                    iBikeSatuts.loadLastRecordMsg(recordInfo);
                }
                break;
        }
    }
    @Override
    public void handleBusinessFailMsg(int what, String errCode, String info) {
        iBikeSatuts.dismissLoading();
        super.handleBusinessFailMsg(what, errCode, info);
        if("101".equals(errCode)){

        }else if("100".equals(errCode)){

        }
    }

    @Override
    public void handleBusinessFailMsg(int what, String info) {
        iBikeSatuts.dismissLoading();
        super.handleBusinessFailMsg(what, info);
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
