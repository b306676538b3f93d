/*
 * Records the ride track from AMap location updates. On creation it restores the saved points and
 * distance. For each good fix, it adds the straight-line distance from the previous point, stores
 * the point and running distance in the database and preferences, and broadcasts distance,
 * calories and the whole track. The location client is configured in onCreate and started in
 * onStartCommand. The stop-riding broadcast ends the service, which stops and releases the client.
 */
package com.lorbelix.bike.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.model.LatLng;
import com.lorbelix.bike.modelold.RidingPoint;
import com.lorbelix.bike.util.Constants;
import com.lorbelix.bike.util.DBManagerOld;
import com.lorbelix.bike.util.Logs;
import com.lorbelix.bike.util.SharedPreferencesUtils;
import com.lorbelix.bike.util.Utils;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * 骑行服务：定位记录骑行轨迹，累计里程和卡路里，并广播给首页
 */
public class RidingService extends Service implements AMapLocationListener {

    private final String TAG = "RidingService";

    private AMapLocationClient locationClient;
    private DBManagerOld db;
    private SharedPreferencesUtils spUtils;
    /**
     * In-memory copy of the track. Its last element is the starting point for the next distance
     * step.
     */
    private ArrayList<LatLng> points = new ArrayList<LatLng>();
    /**
     * Running distance in meters as a double. Only its integer part is stored and broadcast.
     */
    private double distance = 0;

    private BroadcastReceiver stopReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            stopSelf();
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        db = new DBManagerOld(this);
        spUtils = new SharedPreferencesUtils(this);
        // 继续本次骑行已记录的轨迹
        ArrayList<RidingPoint> saved = db.getRidingPoints();
        // Restoring the saved points lets the first new fix continue from the last recorded point
        // instead of starting a fresh track. A null result means no saved points.
        if (saved != null) {
            for (RidingPoint point : saved) {
                points.add(new LatLng(Double.parseDouble(point.getLatitude()), Double.parseDouble(point.getLongitude())));
            }
        }
        try {
            // A missing value defaults to 0, and unparsable text also resets the distance to 0.
            distance = Double.parseDouble(spUtils.getString(Constants.SP_RIDING_DISTANCE, "0"));
        } catch (NumberFormatException e) {
            distance = 0;
        }
        registerReceiver(stopReceiver, new IntentFilter(Constants.ACTION_STOP_RIDING));
        locationClient = new AMapLocationClient(getApplicationContext());
        AMapLocationClientOption option = new AMapLocationClientOption();
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        option.setInterval(Constants.locationInterval);
        locationClient.setLocationOption(option);
        locationClient.setLocationListener(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A repeated start command does not restart a client that is already running.
        if (!locationClient.isStarted()) {
            locationClient.startLocation();
        }
        return START_STICKY;
    }

    @Override
    public void onLocationChanged(AMapLocation location) {
        // Fixes with a nonzero error code are skipped, so they neither extend the track nor add
        // distance.
        if (location == null || location.getErrorCode() != 0) {
            return;
        }
        LatLng point = new LatLng(location.getLatitude(), location.getLongitude());
        // The first point only seeds the track. For example, fixes A, B and C add the A-to-B
        // distance and then the B-to-C distance. Utils.Distance receives longitude before latitude
        // for each point.
        if (!points.isEmpty()) {
            LatLng last = points.get(points.size() - 1);
            distance += Utils.Distance(last.longitude, last.latitude, point.longitude, point.latitude);
        }
        points.add(point);
        // Truncated to a whole number, so 1234.9 becomes 1234. The same text goes to the database,
        // preferences and the broadcast.
        String dis = String.valueOf((int) distance);
        db.addRidingPoint(String.valueOf(point.latitude), String.valueOf(point.longitude), dis);
        db.updateRidingInfo(dis);
        spUtils.putString(Constants.SP_RIDING_DISTANCE, dis);
        Logs.l(TAG, "骑行距离：" + dis);

        Intent intent = new Intent(Constants.ACTION_SEND_RIDING_MESSAGE);
        // Calories come from the truncated distance and a fixed 50 passed to Utils.getCaloriecsp,
        // then are shown with two decimals.
        intent.putExtra("distance", dis);
        // 与行程详情相同：卡路里（卡）/1000 为大卡
        intent.putExtra("cal", new DecimalFormat("#0.00").format(Double.parseDouble(Utils.getCaloriecsp((int) distance, 50)) / 1000));
        // A copy of the list is sent, so points added later do not change the broadcast's extra.
        intent.putParcelableArrayListExtra("points", new ArrayList<LatLng>(points));
        sendBroadcast(intent);
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(stopReceiver);
        // The client is stopped before it is destroyed, releasing location updates.
        locationClient.stopLocation();
        locationClient.onDestroy();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
