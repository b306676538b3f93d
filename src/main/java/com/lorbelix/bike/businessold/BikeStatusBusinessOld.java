/*
 * Polls the server for the user's bike borrow status and reports each answer to an IBikeSatuts
 * view. startTiming arms a Timing object whose time-up callback calls queryBikeStatus, and
 * stopTiming or onDestory halts it; server error codes "100" and "101" halt it as well. Replies
 * arrive in handleBusinessSuccMsg, where code 10004 yields the borrow status and code 10010 a last
 * riding record.
 */
package com.lorbelix.bike.businessold;

import android.content.Context;
import android.os.Message;

import com.google.gson.JsonObject;
import com.lorbelix.bike.business.BaseBusiness;
import com.lorbelix.bike.interfaces.IBikeSatuts;
import com.lorbelix.bike.interfaces.IView;
import com.lorbelix.bike.modelold.RecordInfo;
import com.lorbelix.bike.util.DBManagerOld;
import com.lorbelix.bike.util.Logs;
import com.lorbelix.bike.util.ObjUtils;
import com.lorbelix.bike.util.Timing;

public class BikeStatusBusinessOld extends BaseBusiness{
    private final String TAG = "BikeStatusBusinessOld";
    private IBikeSatuts iBikeSatuts;
    private Timing timing;
    private Timing.OnTimingListener timingListener;
    private DBManagerOld db;

    public BikeStatusBusinessOld(IView iView, Context context) {
        super(iView, context);
        iBikeSatuts = (IBikeSatuts) iView;
        db = new DBManagerOld(context);

        // The listener is still null at this point; startTiming attaches it before each start.
        timing = new Timing(context, timingListener);
    }

    public void queryBikeStatus(){
        JsonObject body = new JsonObject();
        // The request body is empty; the reply arrives as result code 10004.
        post("http://bike-api.example:7994/BikeAppService/app/query/borrowStatus", body, 10004);
    }

    public void startTiming(long dur){
        Logs.l(TAG, "startTiming");
        // The listener is created once and the same instance is reused on every later start.
        if (timingListener == null){
            timingListener = new Timing.OnTimingListener() {
                @Override
                public void onTimeUp() {
                    Logs.l(TAG, "BikeStatusBusinessOld timingListener");
                    queryBikeStatus();
                }
            };
        }
        timing.setOnTimingListener(timingListener);
        timing.startTiming(dur);
    }

    public void stopTiming(){
        Logs.l(TAG, "stopTiming");
        // Clearing the listener mirrors startTiming, which sets it again on the next start.
        timing.setOnTimingListener(null);
        timing.stopTiming();
    }

    @Override
    public void handleBusinessSuccMsg(int resultCode, String msg) {
        iBikeSatuts.dismissLoading();
        super.handleBusinessSuccMsg(resultCode, msg);
        if (resultCode == 10004){
            BikeStatusRsp rsp = ObjUtils.json2Obj(msg, BikeStatusRsp.class);
            if (rsp != null){
                String borrowStatus = rsp.getBorrowStatus();
                iBikeSatuts.onBikeStatusChanged(borrowStatus);
            }
        } else if (resultCode == 10010){
            RecordInfo record = ObjUtils.json2Obj(msg, RecordInfo.class);
            if(record != null){
                iBikeSatuts.loadLastRecordMsg(record);
            }
        }
    }

    @Override
    public void handleBusinessFailMsg(int resultCode, String code, String errorMsg) {
        super.handleBusinessFailMsg(resultCode, code, errorMsg);
        // Server codes "100" and "101" stop the polling timer, while other codes leave it running.
        // This overload does not dismiss loading.
        if ("101".equals(code) || "100".equals(code)){
            timing.stopTiming();
        }
    }

    @Override
    public void handleBusinessFailMsg(int resultCode, String errorMsg) {
        iBikeSatuts.dismissLoading();
        super.handleBusinessFailMsg(resultCode, errorMsg);
    }

    @Override
    public void handleMsg(Message msg) {
        super.handleMsg(msg);
    }

    @Override
    public void onDestory() {
        super.onDestory();
        // Stops the timer when the owner is destroyed, so no further status queries are posted.
        timing.stopTiming();
    }

    class BikeStatusRsp{
        private String borrowStatus;

        public String getBorrowStatus() {
            return borrowStatus;
        }

        public void setBorrowStatus(String borrowStatus) {
            this.borrowStatus = borrowStatus;
        }
    }
}
