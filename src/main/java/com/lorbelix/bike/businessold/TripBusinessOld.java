/*
 * Loads the user's ride history a page at a time and the current month's totals, reporting them to
 * an ITripView. The list uses code 10007 and the totals 10008; each success reply is parsed into
 * its own model before reaching the view, and only a list failure is reported back.
 */
package com.lorbelix.bike.businessold;

import android.content.Context;

import com.google.gson.JsonObject;
import com.lorbelix.bike.business.BaseBusiness;
import com.lorbelix.bike.interfaces.ITripView;
import com.lorbelix.bike.interfaces.IView;
import com.lorbelix.bike.modelold.TripInfoOld;
import com.lorbelix.bike.util.DateUtils;
import com.lorbelix.bike.util.ObjUtils;

public class TripBusinessOld extends BaseBusiness {

    private final String TAG = "TripBusinessOld";
    private ITripView iTripView;

    public TripBusinessOld(IView iView, Context context) {
        super(iView, context);
        iTripView = (ITripView) iView;
    }

    public void getTripList(int pageSize, int page){
        JsonObject json = new JsonObject();
        // Both paging values are sent as strings; numbering of pageNo is decided by the caller and
        // the server.
        json.addProperty("pageNo", "" + page);
        json.addProperty("pageSize", pageSize + "");
        post("http://www.bikeservice.example:7994/BikeAppService/app/query/bikeRecord", json, 10007);
    }

    public void getMonthTotal(){
        JsonObject json = new JsonObject();
        // DateUtils.getMonth supplies the current month, so the totals always cover the month at
        // call time.
        json.addProperty("month", DateUtils.getMonth());
        post("http://www.bikeservice.example:7994/BikeAppService/app/query/bikeRecordSum", json, 10008);
    }

    @Override
    public void handleBusinessSuccMsg(int what, String info) {
        super.handleBusinessSuccMsg(what, info);
        switch (what){
            case 10007:
                // Loading is dismissed only for the list; the 10008 totals reply leaves it as is.
                iTripView.dismissLoading();
                TripInfoOld tripInfo = ObjUtils.json2Obj(info, TripInfoOld.class);
                tripInfo.getRows();
                iTripView.loadList(tripInfo);
                break;
            case 10008:
                TripMonthInfo tripMonthInfo = ObjUtils.json2Obj(info, TripMonthInfo.class);
                if(tripMonthInfo != null){
                    // Distance is passed before duration, the reverse of the field order in
                    // TripMonthInfo.
                    iTripView.loadMonthData(tripMonthInfo.getDistance(), tripMonthInfo.getDuration());
                }
                break;
        }
    }

    @Override
    public void handleBusinessFailMsg(int what, String info) {
        // Loading is dismissed for every failure; only a 10007 failure is forwarded to loadFail,
        // while 10008 failures stay silent.
        iTripView.dismissLoading();
        super.handleBusinessFailMsg(what, info);
        switch (what){
            case 10007:
                iTripView.dismissLoading();
                iTripView.loadFail(info);
                break;
        }
    }

    /**
     * Reply shape for code 10008; fields are boxed Double, so a missing value arrives as null.
     */
    class TripMonthInfo{
        private Double duration;
        private Double distance;

        public Double getDuration() {
            return duration;
        }

        public void setDuration(Double duration) {
            this.duration = duration;
        }

        public Double getDistance() {
            return distance;
        }

        public void setDistance(Double distance) {
            this.distance = distance;
        }
    }

}
