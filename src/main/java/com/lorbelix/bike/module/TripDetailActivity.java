/*
 * Shows one finished trip, passed as a JSON string in the "item" extra: it fills the duration,
 * distance, carbon and calorie views and draws the recorded track on an AMap 2D map, with a marker
 * and the camera at the track's last point. onCreate sets up the map before init() reads the trip,
 * because init() draws the track through aMap. The MapView gets the Activity's resume, pause and
 * destroy callbacks. The class also builds a bottom share dialog, which is created once and
 * reused, and can write a PNG screenshot of the window.
 */
package com.lorbelix.bike.module;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.TextView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.UiSettings;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.PolylineOptions;
import com.lorbelix.bike.R;
import com.lorbelix.bike.adapter.ShareAdapter;
import com.lorbelix.bike.model.MenuModel;
import com.lorbelix.bike.modelold.RidingInfo;
import com.lorbelix.bike.modelold.RidingPoints;
import com.lorbelix.bike.modelold.TripItemOld;
import com.lorbelix.bike.util.DBManagerOld;
import com.lorbelix.bike.util.ObjUtils;
import com.lorbelix.bike.util.SharedPreferencesUtils;
import com.lorbelix.bike.util.StringUtils;
import com.lorbelix.bike.util.TimerUtils;
import com.lorbelix.bike.util.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;

public class TripDetailActivity extends BaseActivity implements View.OnClickListener {

    private Dialog shareDialog;
    private TextView mTvDisUnit,mTvTimeUnit;
    private String filePath;
    private RidingInfo ridingInfo;

    private MapView mapView;
    private AMap aMap;

    private DBManagerOld mDb;
    private SharedPreferencesUtils mSpUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trip_detail);
        mTvDisUnit = (TextView)findViewById(R.id.tv_dis_unit);
        mTvTimeUnit = (TextView)findViewById(R.id.tv_time_unit);
        // init() ends by drawing the track on aMap, which is only assigned in initMapView, so this
        // call must come first or the drawing step finds aMap null.
        initMapView(savedInstanceState);
        mSpUtils = new SharedPreferencesUtils(this);
        init();
    }

    /**
     * 标题栏及行程信息
     */
    private void init() {
        setTitle(getString(R.string.trip_detail)," ");
        Bundle bd = getIntent().getExtras();
        if(bd != null){
            String item = bd.getString("item");
            if(StringUtils.isNotBlank(item)){
                TripItemOld tripItem = ObjUtils.json2Obj(item,TripItemOld.class);
                if(tripItem != null){
                    String endTime = tripItem.getLendtime();
                    String startTime = tripItem.getBorrowtime();
                    // Both times use the yyyyMMddHHmmss pattern, and a blank time counts as 0 ms,
                    // so a missing end time makes diff negative.
                    long endMillis = StringUtils.isNotBlank(endTime)?TimerUtils.stringToLong(endTime,"yyyyMMddHHmmss"):0;
                    long startMillis = StringUtils.isNotBlank(startTime)?TimerUtils.stringToLong(startTime,"yyyyMMddHHmmss"):0;
                    long diff = ( endMillis - startMillis )/1000;// 得到两者相差的秒数
                    // When diff is 0, the duration view and unit keep their layout defaults. For
                    // example, diff 45 shows "45" with the seconds unit, and diff 125 shows "2"
                    // with the minutes unit because integer division drops the remainder. A
                    // negative diff shows "0" and leaves the unit unchanged.
                    if (diff != 0) {
                        if((int)diff < 0){
                            ((TextView)findViewById(R.id.trip_dt)).setText("0");
                        }else if((int)diff < 60){
                            ((TextView)findViewById(R.id.trip_dt)).setText((int)diff + "");
                            mTvTimeUnit.setText("秒");
                        }else if((int)diff >= 60){
                            ((TextView)findViewById(R.id.trip_dt)).setText((int)diff/60 + "");
                            mTvTimeUnit.setText("分钟");
                        }
                    }
                    if(tripItem.getDistance() != null){
                        ((TextView)findViewById(R.id.trip_ds)).setText(tripItem.getDistance()+ "");
                    }else{
                        ((TextView)findViewById(R.id.trip_ds)).setText("0");
                    }
                    // Reads the value back from the view, so it is either the trip's distance as
                    // text or "0".
                    String distance = ((TextView)findViewById(R.id.trip_ds)).getText().toString();
                    if(StringUtils.isNotBlank(distance)){
                        Log.d(TAG, "init: " + Utils.getCarbon(distance));
                       ((TextView)findViewById(R.id.trip_g)).setText(Utils.getCarbon(distance));
                        // The distance is cut to a whole number before getCaloriecsp, and 50 is
                        // passed as its second argument. The string result is divided by 1000 and
                        // shown with two decimals, so 12340 becomes "12.34".
                        double calories = Double.parseDouble(Utils.getCaloriecsp((int)Double.parseDouble(distance),50));
                       double kcal = (calories)/1000;
                        DecimalFormat df = new DecimalFormat("#0.00");
                        ((TextView)findViewById(R.id.trip_c)).setText(df.format(kcal));

                    }
                    // Only the exact strings "0" and "0.0" force both views back to "0". Other
                    // zero spellings keep the computed values.
                    if("0".equals(distance) || "0.0".equals(distance)){
                        ((TextView)findViewById(R.id.trip_c)).setText("0");
                        ((TextView)findViewById(R.id.trip_g)).setText("0");
                    }
                    ((TextView)findViewById(R.id.trip_bikeNum)).setText("自行车编号    " + tripItem.getRfid());
                    initRidingLine(tripItem.getTrack_str());
                }
            }
        }
    }

    /**
     * 初始化高德地图
     */
    private void initMapView(Bundle savedInstanceState) {
        mapView = (MapView) findViewById(R.id.main_mapView);
        mapView.onCreate(savedInstanceState);
        // In this class aMap is only set here, and only from onCreate, so this branch always runs.
        if (aMap == null) {
            aMap = mapView.getMap();
        }
        UiSettings setting = aMap.getUiSettings();
        setting.setZoomControlsEnabled(false);
        // Zooms to level 18 once the map has loaded. changeMapCenter also ends at zoom 18, so the
        // final zoom is 18 in either order.
        aMap.setOnMapLoadedListener(new AMap.OnMapLoadedListener() {

            @Override
            public void onMapLoaded() {
                zoomMapTo(18f);
            }
        });
    }
    /**
     * 绘制骑车的轨迹
     */
    private void initRidingLine(String tripStr) {

        // The track JSON must hold a list of points with latitude and longitude as strings. Any
        // parse or number-format failure is caught below and printed, and no line or marker is
        // drawn, because parsing ends before addPolyline.
        if(StringUtils.isNotBlank(tripStr)){
            try {
                RidingPoints ridingPoints = ObjUtils.json2Obj(tripStr,RidingPoints.class);
                if(ridingPoints != null){
                    ArrayList<RidingPoints.LLPoint> points = ridingPoints.getPoints();
                    if(points != null && points.size() > 0){
                        ArrayList<LatLng> latLngs = new ArrayList<LatLng>();
                        for(RidingPoints.LLPoint point : points){
                            LatLng latLng = new LatLng(Double.parseDouble(point.getLatitude()),Double.parseDouble(point.getLongitude()));
                            latLngs.add(latLng);
                        }
                        PolylineOptions polylineOpt = new PolylineOptions();
                        //设置线宽和颜色
                        polylineOpt.width(10).color(getResources().getColor(R.color.riding_line));
                        //加入点集
                        polylineOpt.addAll(latLngs);
                        // Draws each segment along the earth's curve instead of as a straight
                        // screen line.
                        polylineOpt.geodesic(true);
                        //初始化polyline
                        aMap.addPolyline(polylineOpt);

                        // 最后一个点标注上
                        if(latLngs.size() > 0){
                            // The marker and the camera both go to the last recorded point, which
                            // is where the ride ended.
                            addMarker(latLngs.get(latLngs.size()-1));
                            changeMapCenter(latLngs.get(latLngs.size()-1));
                        }

                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }

    }


    private void addMarker(LatLng latLng){
        // Uses the inflated marker layout as the icon. The 0.5/0.5 anchor centres that view on the
        // point instead of placing its bottom edge there.
        View v = LayoutInflater.from(this).inflate(R.layout.map_marker_loc, null);
        MarkerOptions marker = new MarkerOptions().icon(BitmapDescriptorFactory.fromView(v)).zIndex(0)
                .position(latLng);
        marker.anchor(0.5f,0.5f);
        aMap.addMarker(marker);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // MapView needs these lifecycle calls forwarded from the Activity to pause, resume and
        // release its rendering.
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

    @Override
    public void onMoreClicked(View v) {
        // Only defers to BaseActivity, with no behaviour of its own.
        super.onMoreClicked(v);
    }

    /***
     * 截屏
     */
    private void screenshot() {
        // Captures the whole window, title bar included, through the decor view's drawing cache.
        View decorview = this.getWindow().getDecorView();
        decorview.setDrawingCacheEnabled(true);
        decorview.buildDrawingCache();

        Bitmap bitmap = decorview.getDrawingCache();
        if (bitmap != null) {
            try {
                // Always writes to the same screenshot.png at the external storage root, so each
                // capture replaces the last. The path is kept in filePath. Write failures are
                // silently ignored.
                filePath = Environment.getExternalStorageDirectory().getPath() + File.separator + "screenshot.png";
                File file = new File(filePath);

                FileOutputStream os = new FileOutputStream(file);
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
                os.flush();
                os.close();
            } catch (Exception e) {
            }
        }

    }

    /**
     * 分享对话框的点击处理
     */
    @Override
    public void onClick(View v) {
        // Only the dialog's cancel button is handled here.
        if (v.getId() == R.id.share_cancel) {
            if (shareDialog != null && shareDialog.isShowing()) {
                shareDialog.dismiss();
            }
        }
    }

    /**
     * 分享的对话框
     */
    public void showShareDailog() {
        // Builds the dialog lazily on first use; later calls just show the same instance again.
        if (shareDialog == null) {
            shareDialog = new Dialog(this, R.style.sharedialog);
            View view = getLayoutInflater().inflate(R.layout.dialog_share, null);
            shareDialog.setContentView(view);

            View cancel = view.findViewById(R.id.share_cancel);
            cancel.setOnClickListener(this);
            GridView gridView = (GridView) view.findViewById(R.id.share_gridView);
            gridView.setAdapter(new ShareAdapter(this, getMenuList()));

            // Puts the dialog at the bottom of the screen and stretches it to full width.
            Window window = shareDialog.getWindow();
            window.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(layoutParams);
        }

        shareDialog.show();
    }

    /**
     * 分享菜单列表
     */
    private ArrayList<MenuModel> getMenuList() {
        // Returns three entries in a fixed order (wechat, circle, weibo); the string keys go into
        // MenuModel along with a label and icon.
        ArrayList<MenuModel> list = new ArrayList<MenuModel>();
        MenuModel wchat = new MenuModel("wechat", getString(R.string.share_wechat), R.mipmap.share_wechat);
        list.add(wchat);
        MenuModel circle = new MenuModel("circle", getString(R.string.share_circle), R.mipmap.share_circle);
        list.add(circle);
        MenuModel weibo = new MenuModel("weibo", getString(R.string.share_weibo), R.mipmap.share_weibo);
        list.add(weibo);

        return list;
    }
    /* ---------------------------------- 地图地点变换时相关操作 ---------------------------- */

    /**
     * 移动地图中心点
     */
    private void changeMapCenter(LatLng latLng) {
        // Moves to the point with zoom 0, tilt 0 and bearing 0, then zooms to 18, so the camera
        // ends at zoom 18 over the point.
        aMap.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(latLng, 0, 0, 0)));
        zoomMapTo(18f);
    }

    /**
     * 缩放地图
     */
    private void zoomMapTo(float zoom) {
        aMap.moveCamera(CameraUpdateFactory.zoomTo(zoom));
    }

}
