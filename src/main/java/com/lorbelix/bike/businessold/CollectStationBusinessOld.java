/*
 * Loads and removes the user's saved stations. getCollectionStationList posts the current position
 * with key 10026, and deleteCollectStation posts a branchId with key 10029. The success handler
 * turns those keys into ICollectStation callbacks after the base class has seen the reply.
 */
package com.lorbelix.bike.businessold;

import android.content.Context;

import com.google.gson.JsonObject;
import com.lorbelix.bike.business.BaseBusiness;
import com.lorbelix.bike.interfaces.ICollectStation;
import com.lorbelix.bike.interfaces.IView;
import com.lorbelix.bike.modelold.StationInfo;
import com.lorbelix.bike.util.ObjUtils;

import java.util.ArrayList;

public class CollectStationBusinessOld extends BaseBusiness {

    private ICollectStation iCollectStation;
    private int pageNum;
    public CollectStationBusinessOld(IView iView, Context context) {
        super(iView, context);
        // The cast requires the view to implement ICollectStation.
        iCollectStation = (ICollectStation) iView;
    }
    /**
     *  获取收藏列表
     * */
    public void getCollectionStationList(String longitude,String latitude){

        JsonObject jsons=new JsonObject();
        jsons.addProperty("longitude",longitude);
        jsons.addProperty("latitude",latitude);

        // Coordinates are sent exactly as passed, with none of the WGS84 conversion used by the
        // map searches.
        post("http://bike-api.example:7994/BikeAppService/app/query/queryStation", jsons, 10026);

    }
    /*
     *  删除收藏列表
     * */
    public void deleteCollectStation(String branchId){
        JsonObject jsons=new JsonObject();
        jsons.addProperty("branchId",branchId);
        post("http://bike-api.example:7994/BikeAppService/app/query/delStation", jsons, 10029);

    }
    @Override
    public void handleBusinessSuccMsg(int key, String json) {
        iCollectStation.dismissLoading();
        super.handleBusinessSuccMsg(key, json);

        switch (key) {
            case 10026:
                StationInfo stationInfo = ObjUtils.json2Obj(json, StationInfo.class);
                // Returning here skips the list callback, so the view gets no update for this
                // reply.
                if(stationInfo == null){
                    return;
                }
                ArrayList<StationInfo.StationItem> items = stationInfo.getRows();
                iCollectStation.getCollectStationSuc(items);

                break;
            case 10029:
                // The view is told only that the deletion succeeded, and no list comes back with
                // it.
                iCollectStation.getCollectDeleteSuc();
                break;

            default:
                break;
        }
    }
    @Override
    public void handleBusinessFailMsg(int key, String message) {
        iCollectStation.dismissLoading();
        // Failures for both keys are left to the base class once loading is dismissed.
        super.handleBusinessFailMsg(key, message);
    }
}
