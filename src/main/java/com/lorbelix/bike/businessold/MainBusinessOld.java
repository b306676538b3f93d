/*
 * Feeds the main map with nearby bikes or stations and keeps them fresh. startTiming stores the
 * tab and position, runs one search, and starts a Timing whose callback repeats the same search
 * through onRefresh. The interval is 30 seconds for bikes (tab 0) and 5 minutes for stations.
 * Searches convert the position to WGS84 and post distance 500, page 1, size 100, and replies
 * under keys 10009 and 10003 become loadBike and loadStation calls on IMainView. It also adds and
 * removes saved stations and reads riding and user data through DBManagerOld.
 */
package com.lorbelix.bike.businessold;

import android.content.Context;
import android.util.Log;

import com.amap.api.services.core.LatLonPoint;
import com.google.gson.JsonObject;
import com.lorbelix.bike.business.BaseBusiness;
import com.lorbelix.bike.interfaces.IMainView;
import com.lorbelix.bike.interfaces.IView;
import com.lorbelix.bike.model.BikeInfo;
import com.lorbelix.bike.modelold.BikesInfo;
import com.lorbelix.bike.modelold.RidingInfo;
import com.lorbelix.bike.modelold.RidingPoint;
import com.lorbelix.bike.modelold.StationInfo;
import com.lorbelix.bike.modelold.UserModel;
import com.lorbelix.bike.util.Constants;
import com.lorbelix.bike.util.Converter;
import com.lorbelix.bike.util.DBManagerOld;
import com.lorbelix.bike.util.ObjUtils;
import com.lorbelix.bike.util.Timing;

import java.util.ArrayList;

public class MainBusinessOld extends BaseBusiness {

    /**
     * Values are in milliseconds: 30*1000 = 30000 for bikes and 5*60*1000 = 300000 for stations.
     */
    private final int REFRESH_TIME_BIKE = 30*1000;
    private final int REFRESH_TIME_STATION = 5*60*1000;
    /**
     * This is sent as the distance field, as the string "500".
     */
    private final int RANGE=500;

    private IMainView iMainView;
    private DBManagerOld db;
    private Timing timing;
    /**
     * tab, currLat and currLon are set only by startTiming and read by onRefresh. startTiming must
     * therefore run first, since the coordinates stay null until then.
     */
    private int tab=0;
    private Double currLat;
    private Double currLon;
    private Context context;
    public MainBusinessOld(IView iView , Context context) {
        super(iView,context);
        db = new DBManagerOld(context);
        iMainView = (IMainView) iView;
        this.context=context;
        // The timer callback calls onRefresh, so each tick repeats the last chosen search with the
        // stored position.
        timing = new Timing(context, new Timing.OnTimingListener(){

            @Override
            public void onTimeUp() {
                onRefresh();
            }
        });
    }

    /**
     * 获取附近的单车
     * */
    public void searchBike(double currentLat,double currentLon){

        final JsonObject jsons=new JsonObject();
        jsons.addProperty("distance",RANGE + "");
        jsons.addProperty("pageNo", "1");
        jsons.addProperty("pageSize", "100");
        jsons.addProperty("queryType", "0");

        // The map position is converted to WGS84 before it is sent.
        LatLonPoint point = Converter.toWGS84Point(currentLat,currentLon);
        // These locals hide the fields of the same name, so the stored position is not changed
        // here.
        Double currLat = point.getLatitude();
        Double currLon = point.getLongitude();
        if (point != null) {
            jsons.addProperty("longitude", currLon + "");
            jsons.addProperty("latitude", currLat + "");

            // Each string is cut to a fixed width, 10 characters for longitude and 9 for latitude,
            // and the later addProperty replaces the first value. For example, 119.26132145 is
            // sent as 119.261321 and 26.1027123 as 26.102712.
            if((currLon+"").length()>10){
                jsons.addProperty("longitude", (currLon+"").substring(0, 10));
            }
            if((currLat+"").length()>9){
                jsons.addProperty("latitude", (currLat+"").substring(0, 9));
            }
        }

        post("http://bike-api.example:7994/BikeAppService/app/query/bikeInfo", jsons, 10009);
    }

    public void searchStation(double currentLat,double currentLon){

        final JsonObject jsons=new JsonObject();
        jsons.addProperty("pageNo","1");
        jsons.addProperty("pageSize","100");
        jsons.addProperty("distance",RANGE + "");
        LatLonPoint point = Converter.toWGS84Point(currentLat,currentLon);
        // Station searches send the full Double strings without truncation.
        jsons.addProperty("longitude", point.getLongitude() + "");
        jsons.addProperty("latitude", point.getLatitude() + "");

        post("http://bike-api.example:7994/BikeAppService/app/query/stationInfo", jsons, 10003);
    }
    public void searchStationV1(double currentLat,double currentLon, int descType){

        final JsonObject jsons=new JsonObject();
        jsons.addProperty("pageNo","1");
        jsons.addProperty("pageSize","100");
        jsons.addProperty("distance",RANGE + "");
        LatLonPoint point = Converter.toWGS84Point(currentLat,currentLon);
        jsons.addProperty("longitude", point.getLongitude() + "");
        jsons.addProperty("latitude", point.getLatitude() + "");
        // descType is sent as given. searchStationV2 fixes it at "1" and adds a name filter, and
        // all three variants share key 10003.
        jsons.addProperty("descType", descType + "");//是否显示站点详细信息
        post("http://bike-api.example:7994/BikeAppService/app/query/stationInfo", jsons, 10003);
    }
    public void searchStationV2(double currentLat,double currentLon, String branchName){

        final JsonObject jsons=new JsonObject();
        jsons.addProperty("pageNo","1");
        jsons.addProperty("pageSize","100");
        jsons.addProperty("distance",RANGE + "");
        LatLonPoint point = Converter.toWGS84Point(currentLat,currentLon);
        jsons.addProperty("longitude", point.getLongitude() + "");
        jsons.addProperty("latitude", point.getLatitude() + "");
        jsons.addProperty("descType", "1");//是否显示站点详细信息
        // branchName + "" turns a null name into the string "null".
        jsons.addProperty("branchName", branchName + "");//站点名
        post("http://bike-api.example:7994/BikeAppService/app/query/stationInfo", jsons, 10003);
    }
    /**
     *  添加收藏站点
     * */
    public void addCollectStation(String branchId,String branchName){
        final JsonObject jsons=new JsonObject();
        jsons.addProperty("branchId",branchId);
        jsons.addProperty("branchName",branchName);
        // Key 10028 has no case in the success handler, so success is not reported to the view.
        post("http://bike-api.example:7994/BikeAppService/app/query/addStation", jsons, 10028);

    }
    /**
     *  删除收藏站点
     * */
    public void deleteCollectStation(String branchId){
        JsonObject jsons=new JsonObject();
        jsons.addProperty("branchId",branchId);
        post("http://bike-api.example:7994/BikeAppService/app/query/delStation", jsons, 10029);

    }

    @Override
    public void handleBusinessSuccMsg(int key, String json) {
        // The whole reply is logged for every key before dispatch.
        Log.d(TAG, "主页请求返回json：" + json + "----------key:" + key);
        iMainView.dismissLoading();
        switch (key) {

                 case 10009:
                     BikesInfo bikes = ObjUtils.json2Obj(json, BikesInfo.class);
                     // A null parse skips the view update.
                     if(bikes!=null){
                         iMainView.loadBike(bikes.getRows());
                     }
                     break;

                 case 10003:
                     StationInfo stations = ObjUtils.json2Obj(json, StationInfo.class);
                     if(stations!=null){
                         iMainView.loadStation(stations.getRows());
                     }
                     break;

            default:
                break;
        }
    }
    @Override
    public void handleBusinessFailMsg(int key, String message) {
        // Failures go entirely to the base class, and loading is not dismissed here, unlike on
        // success.
        super.handleBusinessFailMsg(key, message);
    }

    /**
     * A new location reaches this search only through another startTiming call.
     */
    public void onRefresh(){
        if(tab==0)
            searchBike(currLat,currLon);
        else
            searchStation(currLat,currLon);
    }
    public void startTiming(int tab, double lat, double lon) {
        this.tab=tab;
        currLat=lat;
        currLon=lon;
        if(tab==0){
            searchBike(lat, lon);
        }else{
            searchStation(lat, lon);
        }
        // Any tab other than 0 gets the station interval, matching the else branch above.
        timing.startTiming(tab==0 ? REFRESH_TIME_BIKE : REFRESH_TIME_STATION);

    }

    public void stopTiming() {
        timing.stopTiming();
    }

    public RidingInfo getRidingInfo() {
        return db.getRidingInfo();
    }

    /**
     * This marks the stored riding record for orderid as returned, in the local database only.
     */
    public void updateReturnFlag(String orderid) {
        db.updateRidingInfoReturnFlag(orderid);
    }

    public ArrayList<RidingPoint> getRidingPoints() {
        return db.getRidingPoints();
    }

    /**
     * This does the same as LoginBusinessOld.autoLogin, using this class's own DBManagerOld.
     */
    public boolean autoLogin() {
        UserModel user = db.getUserInfo();
        if (user != null) {
            Constants.userModel = user;
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns four fixed positions, with only latitude and longitude set on each BikeInfo.
     */
    public ArrayList<BikeInfo> getTestList(){
        ArrayList<BikeInfo> bikeInfos=new ArrayList<>();
        BikeInfo bikeInfo=new BikeInfo();
        bikeInfo.setLatitude("26.102712");
        bikeInfo.setLongitude("119.261321");
        bikeInfos.add(bikeInfo);

        bikeInfo=new BikeInfo();
        bikeInfo.setLatitude("26.104712");
        bikeInfo.setLongitude("119.291321");
        bikeInfos.add(bikeInfo);

        bikeInfo=new BikeInfo();
        bikeInfo.setLatitude("26.101712");
        bikeInfo.setLongitude("119.263321");
        bikeInfos.add(bikeInfo);

        bikeInfo=new BikeInfo();
        bikeInfo.setLatitude("26.102712");
        bikeInfo.setLongitude("119.265321");
        bikeInfos.add(bikeInfo);

        return bikeInfos;
    }
}
