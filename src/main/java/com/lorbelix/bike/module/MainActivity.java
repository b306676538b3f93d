/*
 * Main map screen of a bike-sharing client: it tracks the device with an AMap location client,
 * draws nearby bikes or stations as markers, and switches the bottom panel between browsing,
 * riding and temporary-parking views. Each successful fix is stored in the static myLocation,
 * which marker searches, route searches and MainBusinessOld's timed refreshes read. The business
 * objects call back into this activity through the IMainView, IUserView and IBleView methods such
 * as loadBike, loadStation and refreshUserModel. Riding state is spread over isRiding,
 * isTempParking, SharedPreferences flags and static Constants fields, and onResume rebuilds it
 * from the stored borrow status. Broadcasts received while resumed, plus a background polling
 * thread, drive the moves into startRiding_new, showTempParkingView and stopRiding.
 */
package com.lorbelix.bike.module;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.CoordinateConverter;
import com.amap.api.location.DPoint;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdate;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.geocoder.RegeocodeRoad;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkPath;
import com.amap.api.services.route.WalkRouteResult;
import com.google.gson.reflect.TypeToken;
import com.lorbelix.bike.R;
import com.lorbelix.bike.adapter.StationListAdapter;
import com.lorbelix.bike.businessold.BleBsinessOld;
import com.lorbelix.bike.businessold.MainBusinessOld;
import com.lorbelix.bike.businessold.RidingBusinessOld;
import com.lorbelix.bike.businessold.UserBusinessOld;
import com.lorbelix.bike.fragment.MenuFragment;
import com.lorbelix.bike.interfaces.IBikeSatuts;
import com.lorbelix.bike.interfaces.IBleView;
import com.lorbelix.bike.interfaces.IMainView;
import com.lorbelix.bike.interfaces.IUserView;
import com.lorbelix.bike.model.ActiveInfo;
import com.lorbelix.bike.modelold.BikesInfo;
import com.lorbelix.bike.modelold.BorrowRsp;
import com.lorbelix.bike.modelold.RecordInfo;
import com.lorbelix.bike.modelold.RidingInfo;
import com.lorbelix.bike.modelold.RidingPoint;
import com.lorbelix.bike.modelold.StationInfo;
import com.lorbelix.bike.modelold.UserModel;
import com.lorbelix.bike.service.BikeService;
import com.lorbelix.bike.service.BleService;
import com.lorbelix.bike.service.RidingService;
import com.lorbelix.bike.util.BikePermission;
import com.lorbelix.bike.util.Constants;
import com.lorbelix.bike.util.Converter;
import com.lorbelix.bike.util.DBManagerOld;
import com.lorbelix.bike.util.DateUtils;
import com.lorbelix.bike.util.DownloadApp;
import com.lorbelix.bike.util.Logs;
import com.lorbelix.bike.util.MyWalkRouteOverlay;
import com.lorbelix.bike.util.ObjUtils;
import com.lorbelix.bike.util.SharedPreferencesUtils;
import com.lorbelix.bike.util.StringUtils;
import com.lorbelix.bike.util.Timing;
import com.lorbelix.bike.util.ToastUtils;
import com.lorbelix.bike.util.Utils;
import com.lorbelix.bike.view.ActivitiesPopupWindow;
import com.lorbelix.bike.view.BannerDialog;
import com.lorbelix.bike.view.BlePopupWindow;
import com.lorbelix.bike.view.LoginTipPopupWindow;
import com.lorbelix.bike.view.MyDrawerLayout;
import com.lorbelix.bike.view.RoundProgressBar;
import com.lorbelix.bike.view.ServiceDialog;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 主页
 */
public class MainActivity extends BaseActivity implements AMapLocationListener, View.OnClickListener,
        AMap.OnMarkerClickListener, IMainView, AMap.OnInfoWindowClickListener, IBleView,
        AMap.InfoWindowAdapter, RouteSearch.OnRouteSearchListener, IUserView, IBikeSatuts,
        GeocodeSearch.OnGeocodeSearchListener, AdapterView.OnItemClickListener {

    private final String TAG = MainActivity.class.getSimpleName();
    /**
     * Public request code, so other screens can start login with it; onActivityResult refreshes
     * the side menu when a result comes back under this code.
     */
    public static final int LOGIN = 10003;
    /**
     * Request codes for the QR scanner and the search screen; onActivityResult routes each one to
     * its own handler.
     */
    private final int SCAN_QR = 10001;
    private final int SEARCH = 10002;

    private MainBusinessOld mainBusinessOld;
    private UserBusinessOld userBusinessOld;

    private MapView mapView;
    private AMap aMap;
    private AMapLocationClient locationClient;
    private AMapLocationClientOption locationOption;
    private Marker locMarker;
    /**
     * Reverse-geocode query reused across bike-marker clicks: geoQuery() creates it once, then
     * only repoints it at the new position with a 500 radius.
     */
    private RegeocodeQuery geoQuery;
    private GeocodeSearch geocodeSearch;
    /**
     * Latest fix whose error code was 0, or null before the first such fix; it is static, so a new
     * instance of this activity starts with the previous instance's value.
     */
    public static AMapLocation myLocation;
    private RouteSearch routeSearch;
    private MyWalkRouteOverlay walkRouteOverlay;
    private PolylineOptions pLine;
    /**
     * Full riding track from the last ACTION_SEND_RIDING_MESSAGE broadcast; each broadcast
     * replaces it instead of appending to it.
     */
    private ArrayList<LatLng> points;
    private MyDrawerLayout mDrawerLayout;
    private LinearLayout tabBike, tabStation, stationContent;
    private MenuFragment menuFragment;
    private Marker centerMarker;
    private TextView stationB, stationP, addr, distance, duration, ridingDistance, ridingTime, ridingCal, ridingDurUnit, bikeNum;
    private ImageView scanQR;
    private RoundProgressBar redProgressBar;
    private TextView redRule;
    /**
     * Snippet of the last clicked marker: "bike", "redbike" or "station" for markers this class
     * draws; other markers carry an empty snippet or none.
     */
    String markerType;
    private String savedRidingStartTime;
    private RidingInfo ridingInfo;
    /**
     * True until the first successful fix, which centres the map, shows the centre pin and starts
     * the timed search; later fixes only move the location marker.
     */
    private boolean isFirstLoc = true;
    /**
     * Set true by startRiding_new and false by stopRiding and showTempParkingView; loadBike,
     * refresh and the tab handlers skip map searches while it is true.
     */
    private boolean isRiding = false;
    private boolean isTempParking = false; // 是否是在临时停车状态
    private ServiceDialog serviceDialog;
    private LinearLayout ll_main_ridingContent, ll_main_centerMarker;
    /**
     * Current tab: 0 nearby bikes, 1 nearby stations, 2 collected-station list. It starts at 1,
     * which matches the station tab highlighted in init. It is also the first argument to
     * startTiming.
     */
    private int tabPosition = 1;

    private LinearLayout mLlTabBike;
    private LinearLayout mLlTabStation;
    private LinearLayout mLlTabCollectStation;

    private LinearLayout mLlTabStationList;
    private TextView mIsTempParking;
    TextView mTvDescStationName;
    TextView mTvDescAddress;
    TextView mTvBikeNumStation;
    TextView mTvCanParkNum;
    /**
     * Camera target when the timed search was last restarted by a camera move; it stays null until
     * the first camera move finishes after a fix, so callers fall back to myLocation.
     */
    private LatLng lastPosition = null;
    private BleBsinessOld bleBsinessOld;
    private SharedPreferencesUtils spUtils;
    private TextView mTvBikeNo;
    private TextView mTvTempParkDec;
    /**
     * Cached copy of SP_IS_GO_RIDING, reread in onResume and on every broadcast so each check sees
     * the stored value at that moment.
     */
    private boolean spIsGoRiding;
    /**
     * Sort code sent to searchStationV1. The three list tabs set it to 1/2, 3/4 or 5/6, and 0
     * after a reset. It starts at 1.
     */
    private int descType = 1;
    TextView mTvStationDistance;
    CheckBox mIvCollectStation;
    TextView mTvParkScale;
    private Handler handler = new Handler(Looper.getMainLooper());
    private ListView mListView;
    private StationListAdapter mAdapter;
    private LinearLayout mLl_station_tab1;
    private TextView mTvDis1;
    private ImageView mIvDis1;
    private LinearLayout mLl_station_tab2;
    private TextView mTvDis2;
    private ImageView mIvDis2;
    private LinearLayout mLl_station_tab3;
    private TextView mTvDis3;
    private ImageView mIvDis3;
    /**
     * Elapsed riding time in timer ticks. Below 60 it is shown as-is with a 秒 unit, otherwise as
     * whole minutes: 59 shows "59 秒" and 125 shows "2 分钟".
     */
    private int ridingTimeCount = 0;
    private Timing ridingTimer;
    private TextView tv_is_template_parking, tv_desc_temp_parked;
    private BlePopupWindow bleTipPop;

    /**
     * Starts at 1 and is incremented by each stopRiding call; it is only written to the log.
     */
    int stopRidingCount = 1;//停止骑行次数

    /**
     * One receiver handles every riding action; onResume registers it once per action and onPause
     * unregisters it, so broadcasts sent while the activity is paused are not seen here.
     */
    private BroadcastReceiver ridingReceiver = new BroadcastReceiver() {  //骑行相关广播
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Logs.l(TAG, "Action 广播:" + action);

            // Reread before branching, so the track branch follows the stored flag even if a
            // service changed it after onResume.
            spIsGoRiding = spUtils.getBoolean(Constants.SP_IS_GO_RIDING, false);

            if (Constants.ACTION_SEND_RIDING_MESSAGE.equals(action)) {
                if (spIsGoRiding) {
                    Logs.l(TAG, "-----骑行中---画骑行轨迹。");

                    Bundle bundle = intent.getExtras();
                    Logs.l(TAG, "骑行广播，得到的距离:" + bundle.getString("distance"));
                    // The broadcast carries the whole track, so the map is cleared and the full
                    // polyline is redrawn each time. The last point is used as the current
                    // position for the location marker.
                    points = bundle.getParcelableArrayList("points");

                    if (points != null) {
                        // clearMap also removes any route overlay and station markers, so only the
                        // track and the location marker remain during a ride.
                        clearMap();

                        pLine = new PolylineOptions();
                        pLine.width(20).color(getResources().getColor(R.color.riding_line));
                        pLine.addAll(points);
                        pLine.geodesic(true);
                        aMap.addPolyline(pLine);

                        ridingDistance.setText(bundle.getString("distance"));
                        ridingCal.setText(bundle.getString("cal"));
                        updateLocMarker(points.get(points.size() - 1));
                    }
                }

            } else if (Constants.ACTION_RETURN_BIKE_SUCC.equals(action)) {//还车成功
                // The return flag is cleared before stopRiding(0), so stopRiding's reason-0 branch
                // clears the lend flag and finds the return flag false.
                spUtils.setReturnFlag(false);
                stopRiding(0, null);

            } else if (Constants.ACTION_LEND_BIKE_FAIL.equals(action)) {//借车失败
                // Reason 1 skips the lend/return flag handling that stopRiding does for reason 0.
                stopRiding(1, null);
            } else if (Constants.ACTION_LOCK.equals(action)) { //关锁
                Logs.l(TAG, "Jpush -->Main 车辆已关锁。");

                Bundle bundle = intent.getExtras();
                // onBikeLocked switches on the "status" extra. This also receives the ACTION_LOCK
                // broadcasts that onResume (status "3") and returnBike (status "1") send.
                onBikeLocked(bundle);
            } else if (Constants.ACTION_RETURN_SUCC.equals(action)) { //还车成功
                Log.d(TAG, "收到BLE类发给了的广播，还车成功");
                spUtils.setLendFlag(false);
                // The lend flag is always cleared; the result screen opens only when the return
                // flag is not already set, so a settled return does not open it a second time.
                if (spUtils.getReturnFlag()) {
                    return;
                }
                Log.d(TAG, "收到还车成功广播。跳转到骑行结果界面。");
                Intent resultIntent = new Intent(MainActivity.this, ResultActivity.class);
                Bundle bundle = intent.getExtras();
                if (bundle != null) {
                    resultIntent.putExtra("data", bundle.getString("data"));
                }
                startActivity(resultIntent);
            } else if (Constants.ACTION_SCAN_TIMEOUT_CONN.equals(action)) { //扫描超时
                // Timeout is only reported during a ride; outside a ride it is ignored.
                if (isRiding) {
                    dismissLoading();
                    ToastUtils.showToastShort("未检测到关锁");
                }
            } else if (Constants.ACTION_ACTIVITY.equals(action)) {//显示活动信息
                Bundle bundle = intent.getExtras();
                // The "data" extra holds the campaign JSON that showActive parses; a missing extra
                // is only logged.
                String json = bundle.getString("data");
                if (json != null)
                    showActive(json);
                else
                    Log.d(TAG, " json  为空 ");
            } else if (Constants.ACTION_UNLOCK_SUCC.equals(action)) {
                //开锁成功时不做处理
            } else if (Constants.ACTION_UPDATE_STATION_LIST.equals(action)) {//更新收藏的站点列表
                Log.d(TAG, " 广播更新站点列表 ");
                // Refreshes only when the collected-list tab is showing and a fix exists.
                // showStationListView here redraws from the cached list at once; the new results
                // arrive later through loadStation.
                if (myLocation != null) {
                    if (tabPosition == 2) {
                        mainBusinessOld.searchStationV1(myLocation.getLatitude(), myLocation.getLongitude(), descType);
                        showStationListView();
                    }
                }
            }
        }
    };

    /**
     * Asks for phone permission if it is missing; onRequestPermissionsResult stores the device id
     * once it is granted.
     */
    private void initData() {
        if (!BikePermission.isPhonePermission(this)) {
            BikePermission.reqPhonePermission(this);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before init, because init looks up every view with findViewById.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // init must run before initMapView: initMapView reads spUtils and mainBusinessOld, which
        // init creates.
        init(savedInstanceState);
        if (Constants.userModel == null) {
            mainBusinessOld.autoLogin();
        }
        initMapView(savedInstanceState);
        initData();
        // Starts the polling thread that lets other components open the riding view through a
        // stored flag.
        showRidingViewThread();
        mListView.setOnItemClickListener(this);
        // When banner items exist, the show date is stored and the banner dialog is posted to the
        // list view, so it opens after the view hierarchy is attached rather than inside onCreate.
        if (Constants.bannerItems != null && Constants.bannerItems.size() > 0) {
            Logs.d("date", spUtils.getBannerShowDate());
            spUtils.setBannerShowDate(DateUtils.getNowDateYMD());
            mListView.post(new Runnable() {
                @Override
                public void run() {
                    showBanner();
                }
            });
        }
        // toLocation calls location() again, which destroys the client started in initMapView and
        // makes a new one; it centres at once only if a static fix from earlier is present.
        toLocation(mListView);
    }

    /**
     * 显示活动信息
     *
     * @param json
     */
    private void showActive(String json) {
        // Two-level parse: the outer JSON gives an ActiveInfo whose push-list field is itself a
        // JSON array string, decoded into items for the popup at the top of the root view.
        ActiveInfo activeInfo = ObjUtils.json2Obj(json, ActiveInfo.class);
        ArrayList<ActiveInfo.ActiveItem> results = ObjUtils.json2Obj(activeInfo.getPushList(), new TypeToken<ArrayList<ActiveInfo.ActiveItem>>() {
        }.getType());
        ActivitiesPopupWindow activitiesPopupWindow = new ActivitiesPopupWindow(this);
        activitiesPopupWindow.setActive(results);
        activitiesPopupWindow.showAtLocation(getRootView(this), Gravity.TOP, 0, 0);//显示在顶部
    }

    /**
     * Loop condition of the polling thread; onDestroy sets it false, and the thread exits after
     * its current sleep of up to 2 seconds.
     */
    boolean check = true;
    Thread showRidingThread;
    int count = 0;

    /**
     * Builds the polling thread only if none exists, then starts it. The thread reads
     * SP_SHOW_RIDING_VIEW every 2 seconds; when the flag is set it sends one message to mHandler
     * and clears the flag.
     */
    private void showRidingViewThread() {
        if (showRidingThread == null) {
            Log.d(TAG, "监测线程为空");
            // The worker thread never touches views; all view changes happen in mHandler on the
            // main thread.
            showRidingThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    while (check) {
                        if (spUtils.getBoolean(Constants.SP_SHOW_RIDING_VIEW, false)) {
                            count++;
                            Log.d(TAG, "监测到需要显示骑行中界面。");
                            // count goes from 0 to 1 and back to 0 in the same pass, so every poll
                            // that finds the flag set sends exactly one message; clearing the flag
                            // stops repeats.
                            if (count == 1) {
                                mHandler.sendEmptyMessage(HANDLER_SHOW_RIDING_VIEW);
                                spUtils.putBoolean(Constants.SP_SHOW_RIDING_VIEW, false);
                                count = 0;
                            }
                        } else {
                            Log.d(TAG, "监测到不需要显示骑行中界面。");
                        }
                        // Poll interval of 2000 ms, which also bounds how long after onDestroy the
                        // thread keeps running.
                        SystemClock.sleep(2000);
                    }
                }
            });
        }
        showRidingThread.start();
    }

    public static final int HANDLER_SHOW_RIDING_VIEW = 1;
    /**
     * Created in a field initializer on the main thread, so its messages run on the main looper.
     * It switches the panel to the riding layout, hides the temporary-parking texts and the scan
     * button, then calls startRiding_new.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == HANDLER_SHOW_RIDING_VIEW) {
                Log.d(TAG, "监测到需要显示骑行中界面。 开始骑行计时");
                ToastUtils.showToastLong_Debug("监测到需要显示骑行中界面。 开始骑行计时");
                Logs.e("qixing", "车辆编号  1618：" + Constants.bikeNum);
                // Shows the number from the static Constants.bikeNum, which the temporary-parking
                // branch of onResume sets.
                mTvBikeNo.setText("车辆编号：" + Constants.bikeNum);
                scanQR.setVisibility(View.GONE);
                findViewById(R.id.tv_desc_temp_parked).setVisibility(View.GONE);
                findViewById(R.id.tv_is_template_parking).setVisibility(View.GONE);
                startRiding_new();
                ll_main_ridingContent.setVisibility(View.VISIBLE);
                mTvTempParkDec.setVisibility(View.GONE);
                mIsTempParking.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Creates the business objects with this activity as both context and callback view, binds the
     * views, sets up the drawer listener and shows the update prompt.
     */
    private void init(Bundle savedInstanceState) {
        mainBusinessOld = new MainBusinessOld(this, this);
        userBusinessOld = new UserBusinessOld(this, this);
        bleBsinessOld = new BleBsinessOld(this, this);

        spUtils = new SharedPreferencesUtils(this);

        tabBike = (LinearLayout) findViewById(R.id.main_tabBike);
        tabStation = (LinearLayout) findViewById(R.id.main_tabStation);

        menuFragment = (MenuFragment) getFragmentManager().findFragmentById(R.id.main_menu);
        stationContent = (LinearLayout) findViewById(R.id.main_stationContent);
        stationB = (TextView) findViewById(R.id.main_bikes);
        stationP = (TextView) findViewById(R.id.main_seats);
        addr = (TextView) findViewById(R.id.main_destination);
        distance = (TextView) findViewById(R.id.main_distance);
        duration = (TextView) findViewById(R.id.main_duration);
        ridingDistance = (TextView) findViewById(R.id.main_ridingDistance);
        ridingTime = (TextView) findViewById(R.id.main_ridingTime);
        ridingCal = (TextView) findViewById(R.id.main_ridingCal);
        ridingDurUnit = (TextView) findViewById(R.id.main_ridingDurUnit);

        scanQR = (ImageView) findViewById(R.id.main_scanQR);
        bikeNum = (TextView) findViewById(R.id.main_bikeNum);
        redRule = (TextView) findViewById(R.id.main_redRule);
        redProgressBar = (RoundProgressBar) findViewById(R.id.main_redProgressBar);
        // The red-bike progress ring starts at 50.
        redProgressBar.setProgress(50);

        mLlTabBike = (LinearLayout) findViewById(R.id.ll_tab_bike);
        mLlTabStation = (LinearLayout) findViewById(R.id.ll_tab_station);
        mLlTabCollectStation = (LinearLayout) findViewById(R.id.ll_tab_collect_station_list);
        mLlTabStationList = (LinearLayout) findViewById(R.id.ll_home_tab_station_list);
        mIsTempParking = (TextView) findViewById(R.id.tv_is_template_parking);
        mTvBikeNo = (TextView) findViewById(R.id.tv_bike_no);
        mTvTempParkDec = (TextView) findViewById(R.id.tv_desc_temp_parked);

        mLl_station_tab1 = (LinearLayout) findViewById(R.id.ll_station_tab1);
        mTvDis1 = (TextView) findViewById(R.id.tv_dis1);
        mIvDis1 = (ImageView) findViewById(R.id.iv_dis1);

        mLl_station_tab2 = (LinearLayout) findViewById(R.id.ll_station_tab2);
        mTvDis2 = (TextView) findViewById(R.id.tv_dis2);
        mIvDis2 = (ImageView) findViewById(R.id.iv_dis2);

        mLl_station_tab3 = (LinearLayout) findViewById(R.id.ll_station_tab3);
        mTvDis3 = (TextView) findViewById(R.id.tv_dis3);
        mIvDis3 = (ImageView) findViewById(R.id.iv_dis3);
        // The station tab is highlighted at start-up to match the initial tabPosition of 1.
        mLlTabStation.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_textview_main));//设置默认先选中站点
        ll_main_ridingContent = (LinearLayout) findViewById(R.id.mian_ridingContent);
        ll_main_centerMarker = (LinearLayout) findViewById(R.id.main_centerMarker);
        ll_main_ridingContent.setVisibility(View.GONE);
        //站点列表 只在收藏列表 tab 下显示
        if (tabPosition == 2) {

            showStationListView();
        } else {
            hideStationListView();
        }
        mListView = (ListView) findViewById(R.id.listview_station_list);
        mDrawerLayout = (MyDrawerLayout) findViewById(R.id.drawer_layout);

        mDrawerLayout.setDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                //暂时没用
            }

            @Override
            public void onDrawerOpened(View drawerView) {//菜单开启  就请求网络
                Logs.l(TAG, "new State = opened");
                userBusinessOld.queryUserInfo();
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                // Closing the drawer turns map zoom controls on, although initMapView starts with
                // them off, so they stay visible after the first close.
                aMap.getUiSettings().setZoomControlsEnabled(true);
                aMap.getUiSettings().setAllGesturesEnabled(true);
                aMap.setMyLocationEnabled(true);
            }

            @Override
            public void onDrawerStateChanged(int newState) {
                Logs.l(TAG, "new State = " + newState);
            }
        });

        // Runs before autoLogin, so the prompt uses whatever Constants.appInfo already holds.
        isHasNewVersion();
        // The help entry is hidden when a user is already loaded; geoQuery also hides it.
        if (Constants.userModel != null)
            findViewById(R.id.main_help).setVisibility(View.GONE);
        if (Constants.userModel == null) {
            mainBusinessOld.autoLogin();
        }
    }

    /**
     * 初始化地图
     *
     * @param savedInstanceState
     */
    private void initMapView(Bundle savedInstanceState) {
        if (!BikePermission.isLocationPermission(this)) {
            BikePermission.reqLocationPermission(this);
        }

        mapView = (MapView) findViewById(R.id.main_mapView);
        // The MapView must get onCreate with the saved state before getMap, and the other
        // lifecycle calls in onResume, onPause, onSaveInstanceState and onDestroy mirror it.
        mapView.onCreate(savedInstanceState);// 此方法必须调用

        if (aMap == null) {
            aMap = mapView.getMap();

        }

        // A tap on empty map hides the station detail card that showStationDesc opens.
        aMap.setOnMapClickListener(new AMap.OnMapClickListener() {//地图 点击时处理
            @Override
            public void onMapClick(LatLng latLng) {
                findViewById(R.id.station_desc).setVisibility(View.GONE);

            }
        });
        // Zoom buttons start hidden with gestures enabled; the drawer close handler turns the
        // buttons back on.
        aMap.getUiSettings().setZoomControlsEnabled(false);
        aMap.getUiSettings().setAllGesturesEnabled(true);
        aMap.getUiSettings().setZoomGesturesEnabled(true);
        aMap.setMyLocationEnabled(true);
        aMap.setOnMarkerClickListener(this);

        geocodeSearch = new GeocodeSearch(this);
        geocodeSearch.setOnGeocodeSearchListener(this);
        // Starts location updates; results arrive in onLocationChanged.
        location();

        // Centres on the last saved fix right away, so the map does not start at the SDK default
        // while waiting for the first fix.
        LatLng lastLocPosition = spUtils.getLastLocPosition();
        if (lastLocPosition != null) {
            changeMapCenter(lastLocPosition);
        }

        // After each camera move, the timed search restarts at the new centre. The first finish
        // after a fix always restarts it; later finishes restart it only when Utils.Distance to
        // lastPosition is 150 or more. A move of 100 does nothing, while a move of 200 updates
        // lastPosition and restarts the search for the current tab.
        aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {
            }

            /**
             * 地图移动结束后将进入该函数
             *
             * @param cameraPosition CameraPosition 地图属性参数
             */
            @Override
            public void onCameraChangeFinish(CameraPosition cameraPosition) {
                if (myLocation != null) {
                    if (lastPosition == null) {
                        lastPosition = cameraPosition.target;
                        mainBusinessOld.startTiming(tabPosition, cameraPosition.target.latitude, cameraPosition.target.longitude);
                    } else {
                        LatLng latLng = cameraPosition.target;

                        // Utils.Distance takes longitude before latitude for each point.
                        Double distance = Utils.Distance(lastPosition.longitude, lastPosition.latitude, latLng.longitude, latLng.latitude);
                        if (distance >= 150) {
                            Log.i(TAG, "MOVE DISTANCE:" + distance);
                            lastPosition = latLng;
                            mainBusinessOld.startTiming(tabPosition, latLng.latitude, latLng.longitude);
                        }
                    }

                }
            }
        });

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // On focus during a Bluetooth ride, the tip popup is created at most once per process
        // through the static isShowTipBefore; the reference is kept so stopRiding can dismiss it.
        if (hasFocus && Constants.isBleRiding && isRiding) {
            if (!Constants.isShowTipBefore) {
                Logs.l(TAG, "show ble pop");
                Constants.isShowTipBefore = true;
                bleTipPop = new BlePopupWindow(MainActivity.this);
            }
        }
    }


    /**
     * 显示banner
     */
    private void showBanner() {
        // Empty tag for the dialog fragment; onCreate posts this call so it runs after layout.
        BannerDialog bannerDialog = new BannerDialog(this);
        bannerDialog.show(getSupportFragmentManager(), "");
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
        Logs.d(TAG, "onResume");
        // Reread on resume because the riding branch below depends on it together with the stored
        // borrow status.
        spIsGoRiding = spUtils.getBoolean(Constants.SP_IS_GO_RIDING, false);

        // The receiver is registered once per action; Context.unregisterReceiver in onPause
        // removes all of these registrations at once.
        if (ridingReceiver != null) {
            registerReceiver(ridingReceiver, new IntentFilter(Constants.ACTION_SEND_RIDING_MESSAGE));
            registerReceiver(ridingReceiver, new IntentFilter(Constants.ACTION_RETURN_BIKE_SUCC));
            registerReceiver(ridingReceiver, new IntentFilter(Constants.ACTION_LEND_BIKE_FAIL));
            registerReceiver(ridingReceiver, new IntentFilter(Constants.ACTION_LOCK));
            registerReceiver(ridingReceiver, new IntentFilter(Constants.ACTION_SCAN_TIMEOUT_CONN));
            registerReceiver(ridingReceiver, new IntentFilter(Constants.ACTION_RETURN_SUCC));
            registerReceiver(ridingReceiver, new IntentFilter(Constants.ACTION_ACTIVITY));
            registerReceiver(ridingReceiver, new IntentFilter(Constants.ACTION_UPDATE_STATION_LIST));
        }

        Logs.e("qixing226", "226 " + (Constants.userModel != null) + "  spIsGoRiding = " + spIsGoRiding + " Constants.borrowStatus:" + Constants.borrowStatus + spUtils.getString(Constants.SP_BORROSTATE, "0"));
        // A user stored in the local database replaces Constants.userModel; when none is stored,
        // the in-memory user, if any, is kept.
        DBManagerOld db = new DBManagerOld(this);
        UserModel userInfo = db.getUserInfo();
        if (userInfo != null) {
            Constants.userModel = userInfo;
        }
        if (Constants.userModel != null) {
            userBusinessOld.queryUserInfo();
            menuFragment.updateView();
            ridingInfo = mainBusinessOld.getRidingInfo();
            // The stored borrow status, default "0", picks the branch: "1" with the going-riding
            // flag shows the riding view, "3" shows temporary parking, anything else shows the
            // idle view.
            Constants.borrowStatus = spUtils.getString(Constants.SP_BORROSTATE, "0");

            if (spIsGoRiding && "1".equals(Constants.borrowStatus)) {
                //骑行中
                spUtils.putBoolean("temp_park_statue", false);
                Logs.e("qixing", Constants.userModel.getRfid() + "  233 行  onresume----- 骑行中 ------借车状态：" + Constants.userModel.getBorrowStatus());

                String bikeNum = "";
                // The server rfid wins and is cached; without it, the last cached bike number is
                // shown.
                if (Constants.userModel.getRfid() != null) {
                    bikeNum = Constants.userModel.getRfid();
                    spUtils.putString(Constants.SP_BIKE_NUM, bikeNum);
                } else {
                    bikeNum = spUtils.getString(Constants.SP_BIKE_NUM, "");
                }
                findViewById(R.id.main_returnBike).setVisibility(View.VISIBLE);
                ll_main_ridingContent.setVisibility(View.VISIBLE);
                findViewById(R.id.tv_desc_temp_parked).setVisibility(View.GONE);
                findViewById(R.id.tv_is_template_parking).setVisibility(View.GONE);
                scanQR.setVisibility(View.GONE);
                mTvBikeNo.setText("车辆编号：" + bikeNum);
                startRiding_new();
                Logs.l(TAG, "onresume----- 骑行中 ------借车状态：" + Constants.userModel.getBorrowStatus());
            } else if ("3".equals(Constants.borrowStatus)) {
                //如果是临时停车
                Constants.isShowTemplateParkingView = true;//判断显示临时停车view的标志位
                String bikeNum = Constants.userModel.getRfid();
                Logs.e("qixing", " 临时停车成功的自行车编号： Constants.bikeNum:" + Constants.userModel.getRfid());
                if (bikeNum != null) {
                    spUtils.putString(Constants.SP_BIKE_NUM, bikeNum);
                } else {
                    bikeNum = spUtils.getString(Constants.SP_BIKE_NUM, "");
                }
                Constants.bikeNum = bikeNum;//车辆编号

                mTvBikeNo.setText("车辆编号：" + bikeNum);
                // Server lend time wins and is cached. If there is none, the stored start time is
                // used, default "0", and it is written back below.
                String lendTime = Constants.userModel.getLendTime();
                if (lendTime != null) {
                    spUtils.putString(Constants.SP_START_RIDING_TIME, lendTime);
                } else {
                    lendTime = spUtils.getString(Constants.SP_START_RIDING_TIME, "0");
                }
                Constants.borrowTime = lendTime; //开始骑行的时间
                spUtils.putString(Constants.SP_START_RIDING_TIME, Constants.borrowTime);

                spUtils.putBoolean("temp_park_statue", true);
                Logs.e("qixing", " 临时停车成功的自行车编号： Constants.bikeNum:" + Constants.bikeNum + " Constants.borrowTime:" + Constants.borrowTime);
                Intent intent = new Intent(Constants.ACTION_LOCK);
                intent.putExtra("status", "3");
                sendBroadcast(intent);

                RidingBusinessOld ridingBusinessOld = new RidingBusinessOld(MainActivity.this, MainActivity.this);
                // Reports the riding record with the current time each time this branch runs.
                ridingBusinessOld.uploadRidingInfo(DateUtils.getNowDate2());

                // Seeds ridingTimeCount from DateUtils.getDur between the stored start and now, so
                // the counter continues from the real start; the timer then adds one per tick.
                savedRidingStartTime = spUtils.getString(Constants.SP_START_RIDING_TIME, "0");
                if (!savedRidingStartTime.equals("0")) {
                    ridingTimeCount = DateUtils.getDur(savedRidingStartTime, DateUtils.getNowDate2());
                } else {
                    //记录开始骑行时间
                    if (Constants.userModel.getLendTime() != null) {
                        savedRidingStartTime = Constants.userModel.getLendTime();
                        ridingTimeCount = DateUtils.getDur(savedRidingStartTime, DateUtils.getNowDate2());
                        spUtils.putString(Constants.SP_START_RIDING_TIME, savedRidingStartTime);
                    }
                }

                // The timer is created once and reused; startRiding_new uses the same field and
                // the same tick handler.
                if (ridingTimer == null) {
                    Logs.e("qixing", "ridingTimer 线程：1210");
                    ridingTimer = new Timing(this, new Timing.OnTimingListener() { // 计时
                        @Override
                        public void onTimeUp() {
                            ridingTimeCount++;
                            // Integer division gives whole minutes: 60 to 119 ticks show "1".
                            if (ridingTimeCount >= 60) {
                                ridingTime.setText(ridingTimeCount / 60 + "");
                                ridingDurUnit.setText("分钟");
                            } else {
                                ridingTime.setText(ridingTimeCount + "");
                                ridingDurUnit.setText("秒");
                            }
                        }
                    });
                }
                ridingTimer.startTiming(1 * 1000);
            } else {   //不在骑行中  也不是临时停车
                ll_main_ridingContent.setVisibility(View.GONE);
                findViewById(R.id.main_returnBike).setVisibility(View.GONE);
                scanQR.setVisibility(View.VISIBLE);
                pLine = null;
                Logs.l(TAG, "onresume-------不在骑行中 ----画笔置空");
            }
            // Only reached when a user is known; a logged-out resume leaves tabs and markers as
            // they were.
            dealTemplatePark();
        }
    }

    /**
     * Refreshes nearby data after resume. For every tab except bikes it restarts the timed search
     * at lastPosition, or at myLocation. A stored temporary-parking flag then shows the parking
     * view and skips the bike search. Otherwise it searches bikes at the same position; loadBike
     * draws them only when tabPosition is 0.
     */
    private void dealTemplatePark() {
        isTempParking = spUtils.getBoolean("temp_park_statue", false);
        Logs.l(TAG, "临时停车状态 ：+" + isTempParking);
        if (tabPosition != 0) {
            if (locationClient != null) {
                // startLocation is called on every path through this method, undoing the
                // stopLocation in onPause.
                locationClient.startLocation();
            }
            if (lastPosition != null) {
                mainBusinessOld.startTiming(tabPosition, lastPosition.latitude, lastPosition.longitude);
            } else if (myLocation != null) {
                mainBusinessOld.startTiming(tabPosition, myLocation.getLatitude(), myLocation.getLongitude());
            }
        }

        if (isTempParking) {
            showTempParkingView();
            if (locationClient != null) {
                locationClient.startLocation();
            }
            Log.d(TAG, "onResume: 是临时停车");
            return;
        } else {  //不是临时停车
            if (locationClient != null) {
                locationClient.startLocation();
            }
            if (lastPosition != null) {
                mainBusinessOld.searchBike(lastPosition.latitude, lastPosition.longitude);
            } else if (myLocation != null) {
                mainBusinessOld.searchBike(myLocation.getLatitude(), myLocation.getLongitude());
            }
            Log.d(TAG, "onResume: 不是临时停车");
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Location is paused along with the map, and the receiver is dropped, so no broadcast
        // reaches a paused activity.
        mapView.onPause();

        if (ridingReceiver != null)
            unregisterReceiver(ridingReceiver);

        if (locationClient != null) {
            // stopLocation only pauses the client; onDestroy or the next location() call releases
            // it.
            locationClient.stopLocation();//停止定位后，本地定位服务并不会被销毁
        }
    }

    /**
     * 菜单
     *
     * @param view
     */
    public void swithMenu(View view) {
        // When opening the drawer, the progress dialog is shown and user info is queried before
        // the drawer opens.
        if (mDrawerLayout.isDrawerOpen(Gravity.START)) {
            mDrawerLayout.closeDrawer(Gravity.START);
        } else {
            showProgressDialog();
            userBusinessOld.queryUserInfo();
            mDrawerLayout.openDrawer(Gravity.START);
        }
    }

    /**
     * 使用帮助
     *
     * @param view
     */
    public void help(View view) {
        // Opens the web screen with type "4" for the help page.
        Intent webIntent = new Intent(this, WebViewActivity.class);
        webIntent.putExtra("type", "4");
        startActivity(webIntent);
    }

    /**
     * 显示附近可用单车
     *
     * @param view
     */
    public void onBikeTabClicked(View view) {
        // While riding, no searches run and only the tab highlight changes. tabPosition is
        // assigned after the checks, so they see the previous tab: coming from stations restarts
        // the timed search in bike mode and clears the station markers. A bike search runs only
        // when not parked and lastPosition is known.
        if (!isRiding) {
            if (tabPosition == 1) {
                if (myLocation != null) {
                    mainBusinessOld.startTiming(0, myLocation.getLatitude(), myLocation.getLongitude());
                    clearMap();
                }
            }
            if (!isTempParking) { //不是临时停车
                Log.d(TAG, "onBikeTabClicked: " + isTempParking);
                if (lastPosition != null) {
                    mainBusinessOld.searchBike(lastPosition.latitude, lastPosition.longitude);
                }
            }
        }
        tabPosition = 0;
        this.mLlTabBike.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_textview_main));
        this.mLlTabStation.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_textview_main_transparent));
        this.mLlTabCollectStation.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_textview_main_transparent));
        hideStationListView();
    }

    /**
     * 显示附近可用站点
     *
     * @param view
     */
    public void onStationTabClicked(View view) {
        // Resets the three list sort states. When coming from the bike tab, it clears the map and
        // restarts the timed search in station mode. The timed search is restarted again at the
        // end, so one click can restart it twice.
        initStatic();
        if (!isRiding) {
            if (tabPosition == 0) {
                if (myLocation != null) {
                    clearMap();
                    mainBusinessOld.startTiming(1, myLocation.getLatitude(), myLocation.getLongitude());
                }
            }
            if (!isTempParking) {//没有停车时
                Log.d(TAG, "onBikeTabClicked: " + isTempParking);
                if (myLocation != null) {
                    // Uses myLocation rather than the camera centre, unlike the bike tab.
                    mainBusinessOld.searchStation(myLocation.getLatitude(), myLocation.getLongitude());
                }
            }
        }
        tabPosition = 1;
        this.mLlTabBike.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_textview_main_transparent));
        this.mLlTabStation.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_textview_main));
        this.mLlTabCollectStation.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_textview_main_transparent));
        hideStationListView();
        if (lastPosition != null) {
            mainBusinessOld.startTiming(tabPosition, lastPosition.latitude, lastPosition.longitude);
        } else if (myLocation != null) {
            mainBusinessOld.startTiming(tabPosition, myLocation.getLatitude(), myLocation.getLongitude());
        }
    }

    /**
     * 点击进入 收藏站点列表
     *
     * @param view
     */
    public void onStationCollectListTabClicked(View view) {
        // tabPosition is set first, so the inner tab check always passes. With a fix, the list is
        // shown from the cached stations while searchStationV1 runs, and shown again on the next
        // line.
        tabPosition = 2;
        this.mLlTabBike.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_textview_main_transparent));
        this.mLlTabStation.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_textview_main_transparent));
        this.mLlTabCollectStation.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_textview_main));
        if (myLocation != null) {
            if (tabPosition == 2) {
                mainBusinessOld.searchStationV1(myLocation.getLatitude(), myLocation.getLongitude(), descType);
                showStationListView();
            }
        }
        showStationListView();
    }

    /**
     * 显示收藏站点列表
     */
    private void showStationListView() {
        // Builds a new adapter over the shared Constants.stationItems each time. An empty or null
        // list shows the no-data image instead of the list.
        mLlTabStationList.setVisibility(View.VISIBLE);
        this.findViewById(R.id.ll_station_list_tab).setVisibility(View.VISIBLE);
        if (Constants.stationItems != null && Constants.stationItems.size() > 0) {
            hideNoData();
            mAdapter = new StationListAdapter(Constants.stationItems, this);
            mListView.setAdapter(mAdapter);
            mAdapter.setContentClickListener(new StationListAdapter.contentClickListener() {
                @Override
                public void itemOnClick(Intent contentIntent) {
                    clearMap();//清除
                    tabPosition = 1;
                    mLlTabBike.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_textview_main_transparent));
                    mLlTabStation.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_textview_main));
                    mLlTabCollectStation.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_textview_main_transparent));
                    hideStationListView();
                    onSearchRsp(contentIntent);//调用搜索方法
                }
            });

            Log.d(TAG, "站点列表");
        } else {
            findViewById(R.id.iv_none).setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);
        }
    }

    private void hideNoData() {
        this.findViewById(R.id.iv_none).setVisibility(View.GONE);
        mListView.setVisibility(View.VISIBLE);
    }

    private void hideStationListView() {
        mLlTabStationList.setVisibility(View.GONE);
    }

    @Override
    public void dismissLoading() {
        dismissProgressDialog();
    }

    /**
     * 进入搜索
     *
     * @param view
     */
    public void search(View view) {
        // Passes the current address when a fix exists; the chosen place comes back to onSearchRsp
        // under SEARCH.
        Intent search = new Intent(this, SearchActivityV1.class);
        if (myLocation != null)
            search.putExtra("location", myLocation.getAddress());
        startActivityForResult(search, SEARCH);
    }

    /**
     * 进入我的包
     *
     * @param view
     */
    public void bikePackage(View view) {
        startActivity(new Intent(MainActivity.this, PackageActivity.class));
    }

    /**
     * 开始骑行前处理、扫码处理
     *
     * @param view
     */
    public void scan(View view) {
        // Borrowing checks run in order: camera permission, login, non-blank certification id,
        // sign status "1", then balance of at least BORROW_MIN_VALUE. The first failure shows a
        // message, and the last two open the wallet. A blank balance fails the check; a
        // non-numeric one makes parseDouble throw NumberFormatException.
        if (!BikePermission.isCameraPermission(this)) {
            // If the camera permission is then granted, onRequestPermissionsResult calls
            // scan(null) again.
            BikePermission.reqCameraPermission(this);
        } else {
            if (Constants.userModel == null) {
                ToastUtils.showToastLong("请先登录");
                LoginTipPopupWindow loginTipPopupWindow = new LoginTipPopupWindow(MainActivity.this);
                loginTipPopupWindow.showAtLocation(getRootView(this), Gravity.CENTER, 0, 0);
            } else {
                if (StringUtils.isBlank(Constants.userModel.getCertId())) {
                    ToastUtils.showToastLong("用户未认证");
                } else {
                    if (!"1".equals(Constants.userModel.getSignStatus())) { //签约 1 是已经签约，
                        ToastUtils.showToastLong("用户未签约");
                        Intent signIntent = new Intent(MainActivity.this, WalletActivity.class);
                        startActivity(signIntent);
                    } else { //已签约用户
                        String balance = Constants.userModel.getBalance();
                        if (StringUtils.isBlank(balance) || Double.parseDouble(balance) < Constants.BORROW_MIN_VALUE) {
                            ToastUtils.showToastLong("余额不足，请先充值");
                            Intent walletIntent = new Intent(MainActivity.this, WalletActivity.class);
                            startActivity(walletIntent);
                        } else {
                            Intent scanIntent = new Intent(MainActivity.this, CaptureActivity.class);
                            startActivityForResult(scanIntent, SCAN_QR);
                        }

                    }
                }
            }
        }
    }

    /**
     * 刷新
     *
     * @param view
     */
    public void refresh(View view) {
        // Only outside a ride: it spins the refresh icon and restarts the timed search at
        // lastPosition, or at myLocation. loadBike and loadStation stop the spin when results
        // arrive.
        if (!isRiding) {
            Animation rotate = AnimationUtils.loadAnimation(MainActivity.this, R.anim.rotate);
            findViewById(R.id.main_refreshImg).startAnimation(rotate);
            if (lastPosition != null) {
                mainBusinessOld.startTiming(tabPosition, lastPosition.latitude, lastPosition.longitude);
            } else if (myLocation != null) {
                mainBusinessOld.startTiming(tabPosition, myLocation.getLatitude(), myLocation.getLongitude());
            }
        }
    }

    /**
     * 定位到我的位置
     *
     * @param view
     */
    public void toLocation(View view) {
        // Always rebuilds the location client; the map only recentres at once if a fix is already
        // known.
        location();
        if (myLocation != null) {
            changeMapCenter(new LatLng(myLocation.getLatitude(), myLocation.getLongitude()));
        }
    }

    @Override
    public void onClick(View v) {
        // Every service-dialog button only closes the dialog.
        switch (v.getId()) {
            case R.id.service_lockError:
                serviceDialog.dismiss();
                break;
            case R.id.service_malfunction:
                serviceDialog.dismiss();
                break;
            case R.id.service_center:
                serviceDialog.dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * 客服中心
     *
     * @param view
     */
    public void service(View view) {
        if (Constants.userModel == null) {
            ToastUtils.showToastShort("未登录");
            return;
        }
        // The dialog is created on first use and reused afterwards.
        if (serviceDialog == null)
            serviceDialog = new ServiceDialog(this, R.style.sharedialog);
        serviceDialog.show();
    }

    /**
     * 优惠券
     *
     * @param view
     */
    public void bonus(View view) {
        if (Constants.userModel == null) {
            ToastUtils.showToastShort("未登录");
            return;
        }
        startActivity(new Intent(this, BonusActivity.class));
    }

    /**
     * 活动
     *
     * @param view
     */
    public void webView(View view) {
        // Opens the first banner item's page; nothing happens when there are no banner items.
        if (Constants.bannerItems != null && Constants.bannerItems.size() > 0) {
            Intent intent = new Intent(this, WebViewActivity2.class);
            intent.putExtra("url", Constants.bannerItems.get(0).getHtmlUrl());
            startActivity(intent);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case SCAN_QR:
                onScanQRRsp(resultCode, data);
                break;
            case SEARCH:
                onSearchRsp(data);
                break;
            case LOGIN:
                menuFragment.updateView();
                break;
            default:
                break;
        }
    }

    /**
     * 查询完后将地图中心移到搜索结果
     *
     * @param data
     */
    public void onSearchRsp(Intent data) {
        // Expects "latitude"/"longitude" extras in the BAIDU coordinate type and converts them to
        // the map's type. If conversion fails, the raw values are used. It centres there, adds a
        // pin, then searches bikes on tab 0 or stations on other tabs.
        if (data == null) {
            return;
        }
        Bundle bundles = data.getExtras();
        if (bundles != null) {
            double lat = bundles.getDouble("latitude");//由searchActivity传过来的搜索坐标
            double lon = bundles.getDouble("longitude");

            DPoint d = null;
            try {
                d = new CoordinateConverter(this).
                        coord(new DPoint(lat, lon)).
                        from(CoordinateConverter.CoordType.BAIDU).convert();
            } catch (Exception e) {
                e.printStackTrace();
            }

            Log.d("onSearchRsp", "latitude:" + lat + " longitude:" + lon);

            if (d != null) {
                lat = d.getLatitude();
                lon = d.getLongitude();
            }
            changeMapCenter(new LatLng(lat, lon));

            View searchMarker = LayoutInflater.from(this).inflate(R.layout.map_marker, null);
            ImageView iv = (ImageView) searchMarker.findViewById(R.id.maker_img);
            iv.setImageResource(R.mipmap.home_locate);
            // The pin gets an empty snippet, so onMarkerClick returns false for it.
            MarkerOptions markerOption = new MarkerOptions().icon(BitmapDescriptorFactory.fromView(searchMarker)).title("").snippet("").position(new LatLng(lat, lon)).draggable(true);
            aMap.addMarker(markerOption);

            if (tabPosition == 0) {
                mainBusinessOld.searchBike(lat, lon); //查询车辆
            } else {
                // changeMapCenter zooms to 18, so the station search pulls back to 17.
                aMap.moveCamera(CameraUpdateFactory.zoomTo(17));
                mainBusinessOld.searchStation(lat, lon); // 查找站点
            }
        }
    }


    public void onScanQRRsp(int resultCode, Intent data) {
        // A successful scan only reloads the local riding record; the riding view itself is opened
        // later by broadcasts, the poll flag or onResume.
        if (resultCode == RESULT_OK) {
            ridingInfo = mainBusinessOld.getRidingInfo();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        //保存地图状态
        mapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        // Releases the location client, the business objects and their timed search, and ends the
        // polling thread by clearing check. The thread may still finish its current 2-second
        // sleep.
        super.onDestroy();
        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.onDestroy();
        }
        userBusinessOld.onDestory();
        mainBusinessOld.onDestory();
        mainBusinessOld.stopTiming();
        check = false;
        showRidingThread = null;
        mapView.onDestroy();//销毁地图
    }

    /**
     * 定位
     */
    public void location() {

        // The previous client is destroyed before a new one is made. location() runs from
        // initMapView, toLocation and the permission result, so this keeps a single client
        // delivering to this listener.
        if (locationClient != null) {
            locationClient.onDestroy();//先销毁上一个定位客户端
        }
        locationClient = new AMapLocationClient(this);
        locationOption = new AMapLocationClientOption();
        locationClient.setLocationListener(this);

        //设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);

        //设置定位间隔,单位毫秒
        locationOption.setInterval(Constants.locationInterval);
        //给定位客户端对象设置定位参数
        locationClient.setLocationOption(locationOption);

        locationClient.startLocation();


    }


    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // Only fixes with error code 0 update state; failures are logged with the error code, or
        // an empty code for a null fix.
        if (aMapLocation != null && aMapLocation.getErrorCode() == 0) {
            //可在其中解析amapLocation获取相应内容。
            myLocation = aMapLocation;
            LatLng latLng = new LatLng(myLocation.getLatitude(), myLocation.getLongitude());
            // Every good fix is saved so the next start can centre on it before its own first fix.
            spUtils.saveLastLocPosition(latLng);
            // The city code is stored only when non-blank, so a fix without one keeps the previous
            // city.
            if (StringUtils.isNotBlank(myLocation.getCityCode())) {
                spUtils.setCityCode(myLocation.getCityCode());
                Constants.cityCode = myLocation.getCityCode();
            }

            Logs.i(TAG, myLocation.toString());
            if (isFirstLoc) {
                findViewById(R.id.main_centerMarker).setVisibility(View.VISIBLE);
                ToastUtils.showToastShort("定位成功");
                changeMapCenter(latLng);
                isFirstLoc = false;
                mainBusinessOld.startTiming(tabPosition, myLocation.getLatitude(), myLocation.getLongitude());
            }
            if (locMarker != null) {
                locMarker.remove();
            }
            // The location marker is redrawn on every good fix; during a ride, riding broadcasts
            // also move it to the last track point.
            updateLocMarker(new LatLng(myLocation.getLatitude(), myLocation.getLongitude()));
        } else {
            Logs.e(TAG, "location failed :" + (aMapLocation == null ? "" : aMapLocation.getErrorCode()));
        }
    }

    private void changeMapCenter(LatLng latLng) {
        // The first move sets target, zoom, tilt and bearing; the zoomTo call that follows makes
        // the final zoom 18.
        CameraPosition cameraPosition = new CameraPosition(latLng, 00, 0, 0);
        CameraUpdate u = CameraUpdateFactory.newCameraPosition(cameraPosition);
        aMap.moveCamera(u);
        zoomMapTo(18);
    }

    private void zoomMapTo(float v) {
        aMap.moveCamera(CameraUpdateFactory.zoomTo(v));
    }

    /**
     * Keeps a single location marker: the old one is removed, and a new view-based marker is
     * added, centred on the point with z-index 0.
     */
    private void updateLocMarker(LatLng latLng) {

        if (locMarker != null) {
            locMarker.remove();
        }

        View locationMarker = LayoutInflater.from(this).inflate(R.layout.map_marker_loc, null);
        MarkerOptions markerOption = new MarkerOptions()
                .icon(BitmapDescriptorFactory.fromView(locationMarker))
                .zIndex(0).position(latLng);
        markerOption.anchor(0.5f, 0.5f);
        locMarker = aMap.addMarker(markerOption);
    }

    @Override
    public void loadLastRecordMsg(RecordInfo recordInfo) {

    }

    @Override
    public void loadBike(ArrayList<BikesInfo.BikeItem> bikeItems) {
        // Ignored while riding. Markers are drawn only on the bike tab, so results that arrive
        // after switching tabs do not clear or cover station markers.
        if (isRiding)
            return;

        if (tabPosition == 0)
            clearMap();
        if (bikeItems != null && bikeItems.size() > 0 && tabPosition == 0) {
            CoordinateConverter converter = new CoordinateConverter(this);
            for (BikesInfo.BikeItem item : bikeItems) {
                String bikeNum = item.getBikeNum();
                // Location coordinates come as [longitude, latitude]; entries without exactly two
                // values are skipped.
                Double[] coordinates = item.getLocation().getCoordinates();
                if (coordinates == null || coordinates.length != 2)
                    continue;

                Double lat = coordinates[1];
                Double lng = coordinates[0];
                DPoint d = null;
                try {
                    // Bike positions are treated as GPS coordinates and converted to the map type;
                    // on failure the raw values are kept.
                    d = converter.coord(new DPoint(lat, lng)).
                            from(CoordinateConverter.CoordType.GPS).convert();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (d != null) {
                    lat = d.getLatitude();
                    lng = d.getLongitude();
                }

                View bikeMarker = LayoutInflater.from(this).inflate(R.layout.map_marker, null);
                ImageView iv = (ImageView) bikeMarker.findViewById(R.id.maker_img);

                MarkerOptions markerOption = new MarkerOptions();
                // A non-zero red-bike field gives snippet "redbike". Otherwise a non-blank number
                // longer than 6 characters gives "bike". Other bikes get no snippet, so clicks on
                // them are not handled.
                if (item.getRedBike() != 0) {//是红包车
                    markerOption.snippet("redbike");
                    iv.setImageResource(R.mipmap.bonus_bike);
                } else if (StringUtils.isNotBlank(bikeNum) && bikeNum.length() > 6) {
                    // The fifth character is compared with "1", but both branches set the same
                    // icon.
                    String stations = bikeNum.substring(4, 5);
                    markerOption.snippet("bike");
                    if ("1".equals(stations)) {
                        iv.setImageResource(R.mipmap.home_bike_icon);
                    } else {
                        iv.setImageResource(R.mipmap.home_bike_icon);
                    }
                }
                // The bike number is the title, which onMarkerClick shows for red bikes.
                markerOption.icon(BitmapDescriptorFactory.fromView(bikeMarker)).title(bikeNum).position(new LatLng(lat, lng)).draggable(true);

                aMap.addMarker(markerOption);

            }
        }
        // Stops the spin started by refresh, even when nothing was drawn.
        findViewById(R.id.main_refreshImg).clearAnimation();
    }

    @Override
    public void loadStation(ArrayList<StationInfo.StationItem> stationItems) {
        // Any non-null result replaces the shared station cache that the list view and
        // searchStationV1 use. With a fix on the collected tab, the list redraws.
        Logs.l(TAG, "tabposition:" + tabPosition);
        Log.d("network", "服务器返回大小：" + (stationItems != null ? stationItems.size() : 0));
        if (stationItems != null) {
            Constants.stationItems = stationItems;
            if (myLocation != null) {
                if (tabPosition == 2) {
                    showStationListView();
                }
            }
        }
        // Markers are drawn only on the station tab, so results for other tabs only refresh the
        // cache.
        if (tabPosition == 1)
            clearMap();
        if (stationItems != null && stationItems.size() > 0 && tabPosition == 1) {
            CoordinateConverter converter = new CoordinateConverter(this);
            for (StationInfo.StationItem item : stationItems) {
                String branch_id = item.getBranch_id();
                String latitude = item.getLatitude();
                String longitude = item.getLongitude();

                // on_line, park_count and borrow_count are parsed as integers; a non-numeric value
                // throws NumberFormatException.
                int onlineStatus = Integer.parseInt(item.getOn_line());
                Logs.d("network", "站点状态：" + onlineStatus);//是否在线
                int parking = Integer.parseInt(item.getPark_count());


                View view = LayoutInflater.from(this).inflate(R.layout.map_marker, null);

                ImageView iv = (ImageView) view.findViewById(R.id.maker_img);
                // Icon priority: offline first, then no free places, then no bikes, else normal.
                // Online with 5 places and borrow_count "0" gives the no-bike icon.
                if (onlineStatus == 0) {
                    iv.setImageResource(R.mipmap.home_stop_nonet);
                } else if (parking == 0) {
                    iv.setImageResource(R.mipmap.home_stop_full);
                } else {
                    int borrow = Integer.parseInt(item.getBorrow_count());
                    if (borrow == 0) {
                        iv.setImageResource(R.mipmap.home_stop_nobike);
                    } else {
                        iv.setImageResource(R.mipmap.home_stop);
                    }
                }

                Double lat = Double.parseDouble(latitude);
                Double lng = Double.parseDouble(longitude);
                DPoint d = null;
                try {
                    // Station coordinates are in the BAIDU type and converted; on failure the raw
                    // values are kept.
                    d = converter.coord(new DPoint(lat, lng)).from(CoordinateConverter.CoordType.BAIDU).convert();//转换经纬度
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (d != null) {
                    lat = d.getLatitude();
                    lng = d.getLongitude();
                }


                // The whole station is stored as JSON in the title, so geoQuery can rebuild it for
                // the detail card; the snippet "station" routes the click there.
                MarkerOptions markerOption = new MarkerOptions().icon(BitmapDescriptorFactory.fromView(view)).snippet("station").title(ObjUtils.Obj2Json(item)).position(new LatLng(lat, lng)).draggable(true);
                aMap.addMarker(markerOption);
            }
        }

        findViewById(R.id.main_refreshImg).clearAnimation();
    }

    /**
     * Enters riding mode and reads Constants.userModel without a null check. Start time comes from
     * the stored SP_START_RIDING_TIME, or else the server lend time, which is then stored. If
     * neither exists, ridingTimeCount keeps its previous value.
     */
    public void startRiding_new() {
        savedRidingStartTime = spUtils.getString(Constants.SP_START_RIDING_TIME, "0");
        Logs.e("qixing", "骑行时间：当前保存的时间：" + savedRidingStartTime + "  getLendTime:" + Constants.userModel.getLendTime());
        String lendTime = Constants.userModel.getLendTime();
        if (!savedRidingStartTime.equals("0")) {
            ridingTimeCount = DateUtils.getDur(savedRidingStartTime, DateUtils.getNowDate2());
        } else { //没有保存的时间时使用服务器的借车时间
            if (lendTime != null) {
                savedRidingStartTime = Constants.userModel.getLendTime() + "";
                Logs.e("qixing", "骑行时间：当前保存的时间：  lendTime :" + savedRidingStartTime);
                ridingTimeCount = DateUtils.getDur(savedRidingStartTime, DateUtils.getNowDate2());
                Log.e("qixing", "000000000000  ridingTimeCount：" + ridingTimeCount);
                spUtils.putString(Constants.SP_START_RIDING_TIME, savedRidingStartTime);
            }
        }
        Log.e("qixing", "ridingTimeCount：" + ridingTimeCount);

        // Clears the return flag, so a later ACTION_RETURN_SUCC opens the result screen.
        spUtils.setReturnFlag(false);


        Intent ridingIntent = new Intent(MainActivity.this, RidingService.class);//开启骑行服务
        startService(ridingIntent);

        // Clears browse markers and pins; the track then comes from ACTION_SEND_RIDING_MESSAGE
        // broadcasts.
        clearMap();
        if (myLocation != null) {
            changeMapCenter(new LatLng(myLocation.getLatitude(), myLocation.getLongitude()));
        }
        isRiding = true;
        Constants.isGoRiding = true;
        ridingCal.setText(0 + "");
        ridingTime.setText(0 + "");
        ridingCal.setText(0 + "");

        // Stops the nearby bike and station refresh for the ride; stopRiding restarts it.
        mainBusinessOld.stopTiming();

        // Any running timer is stopped before startTiming below, because this method runs from
        // onResume, the poll handler and refreshUserModel.
        if (ridingTimer != null) {
            ridingTimer.stopTiming();
        }

        if (ridingTimer == null) {
            Logs.e("qixing", "ridingTimer 线程：1210");
            ridingTimer = new Timing(this, new Timing.OnTimingListener() { // 计时
                @Override
                public void onTimeUp() {
                    ridingTimeCount++;
                    if (ridingTimeCount >= 60) {
                        ridingTime.setText(ridingTimeCount / 60 + "");
                        ridingDurUnit.setText("分钟");
                    } else {
                        ridingTime.setText(ridingTimeCount + "");
                        ridingDurUnit.setText("秒");
                    }
                }
            });
        }
        ridingTimer.startTiming(1 * 1000);

        // setRidingInfo recomputes the counter from the stored start and shows it only when a
        // local riding record exists.
        ridingInfo = mainBusinessOld.getRidingInfo();
        setRidingInfo(ridingInfo);
        // Location updates stop during the ride; the location marker follows the track broadcasts
        // instead.
        if (locationClient != null) {
            locationClient.stopLocation();//停止定位后，本地定位服务并不会被销毁
        }
    }

    /**
     * Leaves riding mode: it resets the panel, clears flags and the map, broadcasts
     * ACTION_STOP_RIDING, then restarts the timed search and location. Reason 0 comes from the
     * return paths and also clears the lend flag; reason 1 comes from lock or lend-failure paths.
     */
    public void stopRiding(int reason, BorrowRsp borrowRsp) {
        Logs.l(TAG, "停止骑行：" + stopRidingCount);
        stopRidingCount++;
        Constants.isGoRiding = false;
        ridingDistance.setText("0.0");
        ridingTime.setText("0");
        findViewById(R.id.mian_ridingContent).setVisibility(View.GONE);
        scanQR.setVisibility(View.VISIBLE);
        findViewById(R.id.main_centerMarker).setVisibility(View.VISIBLE);
        findViewById(R.id.tv_is_template_parking).setVisibility(View.GONE);
        ll_main_ridingContent.setVisibility(View.GONE);
        findViewById(R.id.main_returnBike).setVisibility(View.GONE);
        // Cleared so the polling thread does not reopen the riding view after the ride ends.
        spUtils.putBoolean(Constants.SP_SHOW_RIDING_VIEW, false);
        Constants.isBleRiding = false;
        isRiding = false;

        pLine = null;
        clearMap();

        Intent intent = new Intent(Constants.ACTION_STOP_RIDING);
        sendBroadcast(intent);

        // Closes the Bluetooth tip if onWindowFocusChanged showed it.
        if (bleTipPop != null && bleTipPop.isShowing()) {
            bleTipPop.dismiss();
        }
        if (reason == 0) {
            spUtils.setLendFlag(false);
            if (spUtils.getReturnFlag()) {
                Logs.l(TAG, "已进行结算");
            }
        }

        if (myLocation != null) {
            mainBusinessOld.startTiming(tabPosition, myLocation.getLatitude(), myLocation.getLongitude());
        }
        if (locationClient != null) {
            locationClient.startLocation();
        }
    }

    @Override
    public void showBike(Bitmap bitmap) {

    }

    @Override
    public void unlockingBike() {
    }


    @Override
    public boolean onMarkerClick(Marker marker) {
        // The snippet set when the marker was drawn picks the handling. Only red bikes show the
        // red panel. Returning true for the three known types consumes the click; other markers,
        // such as the location marker, search pins and route overlay markers, get the SDK's
        // default handling.
        String title = marker.getTitle();
        markerType = marker.getSnippet();
        if ("redbike".equals(markerType)) {
            findViewById(R.id.main_redContent).setVisibility(View.VISIBLE);
            bikeNum.setText("车辆编号  " + title);
        } else {
            findViewById(R.id.main_redContent).setVisibility(View.GONE);
        }

        if ("bike".equals(markerType) || "redbike".equals(markerType) || "station".equals(markerType)) {
            geoQuery(marker, markerType);
            return true;
        }

        return false;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        return null;
    }

    @Override
    public View getInfoContents(Marker marker) {
        View infoWindow = getLayoutInflater().inflate(R.layout.map_info_window, null);

        return null;
    }

    /**
     * 路径查询
     *
     * @param marker
     * @param markerType
     */
    private void geoQuery(Marker marker, String markerType) {
        // Opens the detail card for the clicked marker and starts an async walking-route search
        // from myLocation to it. myLocation is read without a null check. The RouteSearch is
        // created once and reused.
        findViewById(R.id.main_help).setVisibility(View.GONE);
        if (routeSearch == null) {
            routeSearch = new RouteSearch(this);
            routeSearch.setRouteSearchListener(this);
        }
        if ("station".equals(markerType)) {
            // Rebuilds the station from the JSON title written in loadStation. Arguments are
            // passed as name, address, distance, borrow_count as the bike count, park_count twice
            // and max places.
            StationInfo.StationItem stationItem = ObjUtils.json2Obj(marker.getTitle(), StationInfo.StationItem.class);
            findViewById(R.id.main_destinationContent).setVisibility(View.VISIBLE);
            if (stationItem != null) {
                showStationDesc(stationItem.getBranch_name(), stationItem.getAddress(), stationItem.getDistance(), stationItem.getBorrow_count(),
                        stationItem.getPark_count(), stationItem.getBranch_id(), stationItem.getBranch_name(), stationItem.getPark_count(), stationItem.getMax_place(),
                        stationItem.getCollect());
                Logs.l(TAG, "站点信息详情：" + stationItem.getBorrow_count() + "----------" + stationItem.getPark_count());
            }

        } else {
            findViewById(R.id.main_destinationContent).setVisibility(View.VISIBLE);
            showBikeDesc();
            LatLonPoint latLonPoint = new LatLonPoint(marker.getPosition().latitude, marker.getPosition().longitude);
            if (geoQuery == null) {
                // For bikes, an async reverse geocode within radius 500 of the marker fills the
                // address text in onRegeocodeSearched.
                geoQuery = new RegeocodeQuery(latLonPoint, 500, "autonavi");
            } else {
                geoQuery.setLatLonType("autonavi");
                geoQuery.setPoint(latLonPoint);
                geoQuery.setRadius(500);
            }
            geocodeSearch.getFromLocationAsyn(geoQuery);
        }

        LatLonPoint start = new LatLonPoint(myLocation.getLatitude(), myLocation.getLongitude());
        LatLng latLng = marker.getPosition();
        LatLonPoint end = new LatLonPoint(latLng.latitude, latLng.longitude);
        RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(start, end);

        // Walking route with mode 0; the result arrives in onWalkRouteSearched.
        RouteSearch.WalkRouteQuery query = new RouteSearch.WalkRouteQuery(fromAndTo, 0);
        routeSearch.calculateWalkRouteAsyn(query);
    }

    @Override
    public void onInfoWindowClick(Marker marker) {
    }

    @Override
    public void onBusRouteSearched(BusRouteResult busRouteResult, int i) {

    }

    @Override
    public void onDriveRouteSearched(DriveRouteResult driveRouteResult, int i) {

    }

    @Override
    public void onWalkRouteSearched(WalkRouteResult walkRouteResult, int rCode) {


        // Only result code 1000 is handled; other codes are ignored with no message.
        if (rCode == 1000) {
            if (walkRouteResult == null || walkRouteResult.getPaths() == null) {
                ToastUtils.showToastShort("未查询到路径");
                return;
            }
            if (walkRouteResult.getPaths().size() > 0) {
                // Uses the first path and replaces any previous overlay, so only one route is
                // drawn at a time.
                final WalkPath path = walkRouteResult.getPaths().get(0);
                if (walkRouteOverlay != null) {
                    walkRouteOverlay.removeFromMap();
                }
                walkRouteOverlay = new MyWalkRouteOverlay(this, aMap, path, walkRouteResult.getStartPos(), walkRouteResult.getTargetPos());
                walkRouteOverlay.setNodeIconVisibility(false);
                walkRouteOverlay.addToMap();
                int dis = (int) path.getDistance();
                int dur = (int) path.getDuration();
                distance.setText(dis + "");
                // Duration under 60 is shown in 秒, otherwise in whole minutes: 150 shows "2 分钟".
                if (dur < 60) {
                    ((TextView) findViewById(R.id.main_durationUnit)).setText("秒");
                    duration.setText(dur + "");
                } else {
                    ((TextView) findViewById(R.id.main_durationUnit)).setText("分钟");
                    duration.setText(dur / 60 + "");
                }

                findViewById(R.id.main_destinationContent).setVisibility(View.VISIBLE);

            } else {
                ToastUtils.showToastShort("未查询到路径");
            }
        }

    }

    @Override
    public void onRideRouteSearched(RideRouteResult rideRouteResult, int i) {

    }

    @Override
    public void onBackPressed() {
        // Back closes the drawer if it is open. Otherwise it sends the user to the home screen
        // instead of finishing, so this activity and its state stay alive.
        if (mDrawerLayout.isDrawerOpen(Gravity.START)) {
            mDrawerLayout.closeDrawer(Gravity.START);
        } else {
            Intent mHomeIntent = new Intent(Intent.ACTION_MAIN);
            mHomeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            mHomeIntent.addCategory(Intent.CATEGORY_HOME);
            startActivity(mHomeIntent);
        }
    }


    private void onBikeLocked(Bundle bundle) {

        // Status "1" stops the timer and leaves riding with reason 1. Status "0" asks the user to
        // lock by hand. Status "3" shows temporary parking. A missing bundle or any other status
        // does nothing.
        if (bundle != null) {
            String status = bundle.getString("status");
            if ("1".equals(status)) {
                if (ridingTimer != null) {
                    ridingTimer.stopTiming();
                    Log.d(TAG, "骑行结束还车成功: 停止计时器");
                }
                pLine = null;
                stopRiding(1, null);
                Logs.l(TAG, "------停止骑行-----");
            } else if ("0".equals(status)) {
                showTipDialog("请手动关锁并还车");

                dismissLoading();
            } else if ("3".equals(status)) {
                Log.d(TAG, "onBikeLocked: 显示临时停车");
                showTempParkingView();
            }
        }

    }

    /**
     * 显示临时停车
     */
    private void showTempParkingView() {

        // Reuses the riding panel with the parking texts and the scan button shown and the return
        // button hidden. It marks the ride as not riding, persists the parking flag that
        // dealTemplatePark reads, and shows the last stored distance.
        findViewById(R.id.mian_ridingContent).setVisibility(View.VISIBLE);
        findViewById(R.id.tv_desc_temp_parked).setVisibility(View.VISIBLE);
        findViewById(R.id.tv_is_template_parking).setVisibility(View.VISIBLE);
        scanQR.setVisibility(View.VISIBLE);
        findViewById(R.id.main_returnBike).setVisibility(View.GONE);


        String bikeNo = spUtils.getString(Constants.SP_BIKE_NUM, "");
        // The number is only shown when one was cached; otherwise the previous text stays.
        if (!"".equals(bikeNo)) {
            mTvBikeNo.setText("车辆编号: " + bikeNo);
        }
        isRiding = false;
        isTempParking = true;
        spUtils.putBoolean("temp_park_statue", true);
        ridingDistance.setText(spUtils.getString(Constants.SP_RIDING_DISTANCE, "0"));
    }

    private void setRidingInfo(RidingInfo ridingInfo) {
        // Recomputes ridingTimeCount from the stored start time when one exists. The display is
        // updated only when a riding record exists, and distance is reset to "0.0".
        savedRidingStartTime = spUtils.getString(Constants.SP_START_RIDING_TIME, "0");
        Logs.e("qixing", "骑行时间：ridingInfo为空 :" + savedRidingStartTime);
        if (!savedRidingStartTime.equals("0")) {
            ridingTimeCount = DateUtils.getDur(savedRidingStartTime, DateUtils.getNowDate2());


        }
        if (ridingInfo != null) {
            ridingDistance.setText("0.0");
            if (ridingTimeCount >= 60) {
                ridingTime.setText(ridingTimeCount / 60 + "");
                ridingDurUnit.setText("分钟");
            } else {
                ridingTime.setText(ridingTimeCount + "");
                ridingDurUnit.setText("秒");
            }
        } else {
            Logs.e(TAG, "骑行时间：ridingInfo为空");
        }
    }

    @Override
    public void refreshUserModel() {
        // Reconciles server borrow status with local state and reads Constants.userModel without a
        // null check. "1" while not riding restores the local ride. "0" while riding ends it. "3"
        // only updates the bike number. "1" while riding refreshes the number and restarts riding.
        menuFragment.updateView();
        if ("1".equals(Constants.userModel.getBorrowStatus()) && !isRiding) {
            ridingInfo = mainBusinessOld.getRidingInfo();
            if (ridingInfo != null) {
                Logs.l(TAG, "startRiding_old");

                // The stored distance is shown unless extends1 is "1".
                if (!"1".equals(ridingInfo.getExtends1())) {
                    String distance = ridingInfo.getDistance();
                    if (StringUtils.isNotBlank(distance))
                        ridingDistance.setText(distance + "");
                }

                ArrayList<RidingPoint> points = mainBusinessOld.getRidingPoints();
                if (points != null && points.size() > 0) {
                    ArrayList<LatLng> ps = new ArrayList<>();
                    for (RidingPoint point : points) {
                        // Stored track points are parsed from strings, and a non-numeric value
                        // throws NumberFormatException. This restore draws with width 10, while
                        // broadcasts redraw with width 20.
                        LatLng latLng = new LatLng(Double.parseDouble(point.getLatitude()), Double.parseDouble(point.getLongitude()));
                        ps.add(latLng);
                    }
                    pLine = new PolylineOptions();
                    pLine.width(10).color(getResources().getColor(R.color.riding_line));
                    pLine.addAll(ps);
                    pLine.geodesic(true);
                    aMap.addPolyline(pLine);
                }
                // A record with a MAC starts BleService to connect using its MAC, password, key
                // and stored lock type; without one, BikeService is started. This branch leaves
                // isRiding false.
                if (StringUtils.isNotBlank(ridingInfo.getMac())) {
                    Intent ridingIntent = new Intent(MainActivity.this, BleService.class);
                    ridingIntent.putExtra("type", Constants.BLE_TYPE_CONN);
                    ridingIntent.putExtra("mac", ridingInfo.getMac());
                    ridingIntent.putExtra("password", ridingInfo.getPsw());
                    ridingIntent.putExtra("key", ridingInfo.getKey());
                    ridingIntent.putExtra("lockType", spUtils.getLockType());
                    startService(ridingIntent);
                } else {
                    Intent ridingIntent = new Intent(MainActivity.this, BikeService.class);
                    startService(ridingIntent);
                }
            }
        } else if ("0".equals(Constants.userModel.getBorrowStatus()) && isRiding) {
            // During a Bluetooth ride, the return is only accepted once the local record's
            // extends3 is "0"; otherwise the method returns and the ride continues.
            if (Constants.isBleRiding) { //蓝牙骑行时，只有 extends3 为 "0" 才继续处理还车
                if (ridingInfo == null || !"0".equals(ridingInfo.getExtends3())) {
                    return;
                }
            }
            // Marks the return flag "0" before stopRiding(0) clears the lend flag.
            mainBusinessOld.updateReturnFlag("0");//获取服务器数据进行是否还车成功判断
            stopRiding(0, null);
        } else if ("3".equals(Constants.userModel.getBorrowStatus())) {
            String bikeNum = "";
            if (Constants.userModel.getRfid() != null) {
                bikeNum = Constants.userModel.getRfid();
                spUtils.putString(Constants.SP_BIKE_NUM, bikeNum);
            } else {
                bikeNum = spUtils.getString(Constants.SP_BIKE_NUM, "");
            }
            if (!bikeNum.equals("")) {
                mTvBikeNo.setText("车辆编号：" + bikeNum);
            }
            Logs.e("qixing", "  1816 行 bike_num" + bikeNum);
        } else if ("1".equals(Constants.userModel.getBorrowStatus()) && isRiding) {
            String bikeNum = "";
            if (Constants.userModel.getRfid() != null) {
                bikeNum = Constants.userModel.getRfid();
                spUtils.putString(Constants.SP_BIKE_NUM, bikeNum);
            } else {
                bikeNum = spUtils.getString(Constants.SP_BIKE_NUM, "");
            }
            if (!bikeNum.equals("")) {
                mTvBikeNo.setText("车辆编号：" + bikeNum);
            }
            startRiding_new();
        }
    }

    @Override
    public void notLogin() {
        menuFragment.updateView();
    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int rCode) {
        // Only result code 1000 with an address is used. The text is the district, then the first
        // road name if any, then the first POI converted to a string by concatenation.
        if (rCode == 1000) {
            if (regeocodeResult == null || regeocodeResult.getRegeocodeAddress() == null) {
                return;
            }
            RegeocodeAddress regeocodeAddress = regeocodeResult.getRegeocodeAddress();
            if (regeocodeAddress != null) {
                String shortAddr = regeocodeAddress.getDistrict();
                List<RegeocodeRoad> roads = regeocodeAddress.getRoads();
                if (regeocodeAddress.getRoads() != null && regeocodeAddress.getRoads().size() > 0) {
                    RegeocodeRoad road = roads.get(0);
                    shortAddr += road.getName();
                }

                List<PoiItem> pois = regeocodeAddress.getPois();
                if (regeocodeAddress.getPois() != null && regeocodeAddress.getPois().size() > 0) {
                    shortAddr += pois.get(0);
                }
                addr.setText(shortAddr);
            }
        }
    }

    /**
     * 是否有新版本
     */
    private void isHasNewVersion() {
        // Any difference between the server version and the installed version name triggers the
        // prompt, because the strings are compared for equality and not ordered. A server version
        // older than the installed one also prompts.
        if (Constants.appInfo != null) {
            String newestVersion = Constants.appInfo.getVersion();
            String localVersion = Utils.getAppVersionName(this);
            if (StringUtils.isNotBlank(newestVersion) && !newestVersion.equals(localVersion)) {
                String tip = getString(R.string.update_tip);
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage(String.format(tip, localVersion, newestVersion)).setTitle("更新")
                        .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // With storage permission the download starts. Otherwise
                                // permission is requested, and onRequestPermissionsResult starts
                                // the download and closes this dialog once granted.
                                if (BikePermission.isStorgetPermission(MainActivity.this)) {
                                    dialog.dismiss();
                                    new DownloadApp(MainActivity.this, MainActivity.this, "http://app.example:7994/BikeAppService/app/system/downloadAPK").showDownloadProgressDlg();
                                } else {
                                    BikePermission.reqStoragePermission(MainActivity.this);
                                }
                            }
                        });
                // Update flag "0" makes the update optional, with a cancel button and a cancelable
                // dialog. Any other value makes it forced, with no way to dismiss except
                // confirming.
                if ("0".equals(Constants.appInfo.getUpdateFlag())) {
                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.setCancelable(true);
                } else {
                    builder.setCancelable(false);
                }

                updateDialog = builder.create();
                updateDialog.show();
            }
        }
    }

    /**
     * Kept so the storage-permission callback can close the prompt before downloading.
     */
    AlertDialog updateDialog;

    public void clearMap() {
        // aMap.clear removes every marker, polyline and route overlay. The destination card is
        // hidden and the location marker is redrawn, so the user's position stays visible.
        aMap.clear();
        findViewById(R.id.main_destinationContent).setVisibility(View.GONE);

        if (myLocation != null)
            updateLocMarker(new LatLng(myLocation.getLatitude(), myLocation.getLongitude()));
    }

    public void returnBike(View view) {
        // Sends the card code through Logs.uploadLog, then queries user info and acts when the
        // reply reaches the registered callback. Status "1" or "3" only shows a message. Status
        // "0" clears the riding flags, broadcasts ACTION_LOCK "1" to this receiver, which ends the
        // ride, opens the result screen and records the return in the database.
        Logs.uploadLog(Constants.userModel.getCardCode() + ", 还车获取锁状态");
        showProgressDialog();
        userBusinessOld.queryUserInfo();
        userBusinessOld.setHttpResult(new UserBusinessOld.HttpResult() {
            @Override
            public void ResultSuccess(String result) {
                if (Constants.userModel.getBorrowStatus().equals("1")) {
                    ToastUtils.showToastShort("有车辆未还");
                    return;
                } else if (Constants.userModel.getBorrowStatus().equals("3")) {
                    ToastUtils.showToastShort("临时停车状态");
                    return;
                } else if (Constants.userModel.getBorrowStatus().equals("0")) {
                    DBManagerOld dbManagerOld = new DBManagerOld(MainActivity.this);
                    Constants.isShowTemplateParkingView = false;
                    Constants.isGoRiding = false;
                    spUtils.putBoolean(Constants.SP_SHOW_RIDING_VIEW, false);
                    spUtils.putBoolean("temp_park_statue", false);
                    spUtils.putBoolean(Constants.SP_IS_GO_RIDING, false);
                    // The receiver handles this broadcast through onBikeLocked status "1": it
                    // stops the timer and calls stopRiding(1).
                    Intent intent = new Intent(Constants.ACTION_LOCK);
                    intent.putExtra("status", "1");
                    sendBroadcast(intent);
                    Intent resultIntent = new Intent(MainActivity.this, ResultActivity.class);
                    startActivity(resultIntent);
                    dbManagerOld.updateReturnTime(DateUtils.getNowDate2());
                    dbManagerOld.updateLockStatus("1");

                    if (myLocation != null) {
                        String longitude = myLocation.getLongitude() + "";
                        String latitude = myLocation.getLatitude() + "";
                        if (StringUtils.isNotBlank(latitude) && StringUtils.isNotBlank(longitude)) {
                            // The return position is converted to WGS84 before it is stored.
                            LatLonPoint wgs84LP = Converter.toWGS84Point(Double.parseDouble(latitude), Double.parseDouble(longitude));
                            longitude = wgs84LP.getLongitude() + "";
                            latitude = wgs84LP.getLatitude() + "";
                        }

                        // Longitude is cut to 10 characters and latitude to 9: "116.3974289"
                        // becomes "116.397428", and "39.9092351" becomes "39.909235".
                        longitude = StringUtils.isNotBlank(longitude) && longitude.length() > 10 ? longitude.substring(0, 10) : longitude;
                        latitude = StringUtils.isNotBlank(latitude) && latitude.length() > 9 ? latitude.substring(0, 9) : latitude;
                        spUtils.setReturnLatLon(latitude, longitude);
                    }
                    // The callback is removed after a "0" status, so later user-info queries no
                    // longer run this return flow.
                    userBusinessOld.setHttpResult(null);
                }
            }
        });
    }

    @Override
    public void returnSucc(BorrowRsp borrowRsp) {
        dismissLoading();
    }

    @Override
    public void returnFail(String msg) {
        dismissLoading();
    }

    @Override
    public void lendSucc(BorrowRsp borrowRsp) {
        // After a successful lend, the panel shows either the red-bike rules or the e-fence rule.
        initRedView();
    }

    private void initRedView() {
        // The red panel is shown only if the ridden bike matches the stored red-bike number and
        // the stored red flag is non-zero. Otherwise the e-fence rule is shown. Without a record
        // or bike number, nothing changes.
        if (ridingInfo == null || ridingInfo.getBikeNum() == null) {
            Log.d(TAG, "initRedView: 获取骑行自行车为空");
        } else {
            if (ridingInfo.getBikeNum().equals(spUtils.getRedBikeNum()) && spUtils.isRedBike() != 0) {
                findViewById(R.id.main_ridingRed).setVisibility(View.VISIBLE);
                findViewById(R.id.main_ridingRedPro).setVisibility(View.VISIBLE);
                findViewById(R.id.main_ridingRedFinish).setVisibility(View.GONE);
                redRule.setText(spUtils.getRedRule());
                findViewById(R.id.main_efenceRule).setVisibility(View.GONE);
            } else {
                findViewById(R.id.main_efenceRule).setVisibility(View.VISIBLE);
                findViewById(R.id.main_ridingRed).setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Each case reacts only to the first result. Storage starts the update download, camera
        // retries scan, phone stores the device id, and location rebuilds the client; denials show
        // a message, except phone, which stays silent.
        switch (requestCode) {
            case BikePermission.REQ_STORAGE://更新权限
                if (grantResults != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (updateDialog != null)
                        updateDialog.dismiss();
                    new DownloadApp(MainActivity.this, MainActivity.this, "http://app.example:7994/BikeAppService/app/system/downloadAPK").showDownloadProgressDlg();
                } else {
                    ToastUtils.showToastLong("请开启存储权限，否则无法正常升级");
                }
                break;
            case BikePermission.REQ_CAMERA://相机权限
                if (grantResults != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    scan(null);
                } else {
                    ToastUtils.showToastLong("请开启相机权限，否则无法正常使用借车功能");
                }
                break;
            case BikePermission.REQ_PHONE://电话权限
                if (requestCode == BikePermission.REQ_PHONE) {
                    // Phone permission counts only when exactly one result was returned and it was
                    // granted.
                    if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        spUtils.putString(Constants.DEVICE_ID, Utils.getDeviceId());
                    }
                }
                break;
            case BikePermission.REQ_LOCATION://定位权限
                if (grantResults != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    location();
                } else {
                    ToastUtils.showToastLong("请开启定位权限，否则无法正常使用借车功能");
                }
                break;
            default:
                break;
        }
    }

    private void showBikeDesc() {
        this.findViewById(R.id.ll_bike_desc).setVisibility(View.VISIBLE);
        this.findViewById(R.id.station_desc).setVisibility(View.GONE);
    }

    /**
     * Fills the station card. The scale is bikeCount divided by maxPlaceNum times 100, or 0 when
     * max places is 0 or less. 6 bikes with 20 places shows "30.0%", and 1 of 3 shows "33.33%".
     * All three counts must be numeric strings for parseDouble.
     */
    private void showStationDesc(String stationName, String stationAddress, String stationDistance, String bikeCount, String canParkingNum, String branch_id, String branch_name,
                                 String canParkingNum2, String maxPlaceNum, String collect) {//collect 是判断 站点是否收藏
        //显示并设置站点信息
        this.findViewById(R.id.ll_bike_desc).setVisibility(View.GONE);
        this.findViewById(R.id.station_desc).setVisibility(View.VISIBLE);

        mTvDescStationName = (TextView) this.findViewById(R.id.tv_station_name_station);
        mTvDescAddress = (TextView) this.findViewById(R.id.tv_address_station);
        mTvStationDistance = (TextView) this.findViewById(R.id.tv_distance_station);
        mTvBikeNumStation = (TextView) this.findViewById(R.id.tv_bike_num_station);
        mTvCanParkNum = (TextView) this.findViewById(R.id.tv_parking_num_station);
        mIvCollectStation = (CheckBox) this.findViewById(R.id.iv_collection_station);
        mTvParkScale = (TextView) findViewById(R.id.tv_parking_scale);

        mTvDescStationName.setText(stationName);
        mTvDescAddress.setText(stationAddress);
        mTvStationDistance.setText(stationDistance + "米");
        mTvBikeNumStation.setText(bikeCount + "辆");
        mTvCanParkNum.setText(canParkingNum + "辆");

        double canParkingNumInt = Double.parseDouble(bikeCount);
        double canParkingNumInt2 = Double.parseDouble(canParkingNum2);
        double maxPlaceNumInt = Double.parseDouble(maxPlaceNum);
        double parkScale = maxPlaceNumInt > 0 ? ((canParkingNumInt / maxPlaceNumInt) * 100) : 0;
        Log.d(TAG, "showStationDesc:canParkingNum: " + canParkingNumInt + "-------maxPlaceNum:" + maxPlaceNumInt + "-------scale:" + parkScale);
        // "#.00" rounds to two decimals, and parsing back to double drops trailing zeros when the
        // value is shown.
        DecimalFormat df = new DecimalFormat("#.00");
        double roundedScale = Double.parseDouble(df.format(parkScale));
        mTvParkScale.setText("停车比例：" + roundedScale + "%");
        mIvCollectStation.setChecked("1".equals(collect));
        if ("1".equals(collect)) {
            mIvCollectStation.setBackgroundResource(R.mipmap.collection_selected);
        } else {
            mIvCollectStation.setBackgroundResource(R.mipmap.top_collection_default);
        }
        // The listener is replaced on each call and captures this station's id. A CheckBox toggles
        // before onClick runs, so isChecked is already the new state. When logged out, toggle()
        // reverts it.
        mIvCollectStation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Constants.userModel == null) {
                    Toast.makeText(MainActivity.this, "请先登录", Toast.LENGTH_SHORT).show();
                    mIvCollectStation.toggle();
                    return;
                }
                if (mIvCollectStation.isChecked()) {
                    mainBusinessOld.addCollectStation(branch_id, branch_name);
                    mIvCollectStation.setBackgroundResource(R.mipmap.collection_selected);
                    Toast.makeText(MainActivity.this, "收藏成功", Toast.LENGTH_SHORT).show();
                } else {
                    mIvCollectStation.setBackgroundResource(R.mipmap.top_collection_default);
                    ToastUtils.showToastShort("取消收藏");
                    mainBusinessOld.deleteCollectStation(branch_id);
                }
            }
        });
    }

    /**
     * Sort state per list tab; 0 means unselected. Tab 1 uses 1 (ascending icon) and 2. Tab 2 uses
     * 3/4 and tab 3 uses 5/6, and the selected value is sent as descType.
     */
    int tab1_static = 0;//0默认，1升序 2降序
    int tab2_static = 0;
    int tab3_static = 0;

    public void station_list_tab1(View view) {
        changeStatic("tab1");
        // Clicks cycle 0 to 1 to 2, and a third click goes back to 1. From 2 the state is set to 0
        // and the method calls itself, which sets 1 and searches. The outer call then searches
        // again with 1, so that click sends two requests.
        if (tab1_static == 0) {//0默认，1升序 2降序
            tab1_static = 1;
            mIvDis1.setImageResource(R.mipmap.filter_selected_up);
        } else if (tab1_static == 1) {
            tab1_static = 2;
            mIvDis1.setImageResource(R.mipmap.filter_selected);
        } else if (tab1_static == 2) {
            tab1_static = 0;
            station_list_tab1(view);
        }
        descType = tab1_static;
        searchStationV1();
    }

    public void station_list_tab2(View view) {
        // Same cycle as tab 1, using 3 and 4: from 4 it resets to 0, recurses to 3 and searches
        // twice.
        changeStatic("tab2");
        if (tab2_static == 0) {
            tab2_static = 3;
            mIvDis2.setImageResource(R.mipmap.filter_selected_up);
        } else if (tab2_static == 3) {
            tab2_static = 4;
            mIvDis2.setImageResource(R.mipmap.filter_selected);
        } else if (tab2_static == 4) {
            tab2_static = 0;
            station_list_tab2(view);
        }
        descType = tab2_static;
        searchStationV1();
    }

    /**
     * Resets sort states without changing the tab icons; the station tab calls it.
     */
    public void initStatic() {
        tab1_static = 0;
        tab2_static = 0;
        tab3_static = 0;
    }

    public void station_list_tab3(View view) {
        // Same cycle using 5 and 6: from 6 it resets to 0, recurses to 5 and searches twice.
        changeStatic("tab3");
        if (tab3_static == 0) {
            tab3_static = 5;
            mIvDis3.setImageResource(R.mipmap.filter_selected_up);
        } else if (tab3_static == 5) {
            tab3_static = 6;
            mIvDis3.setImageResource(R.mipmap.filter_selected);
        } else if (tab3_static == 6) {
            tab3_static = 0;
            station_list_tab3(view);
        }
        descType = tab3_static;
        searchStationV1();
    }

    /**
     * 改变tab 的状态
     */
    public void changeStatic(String tabName) {
        // Highlights the named tab with the up-arrow icon and resets the other two to default
        // looks and state 0, so only one sort is active. Names other than "tab1", "tab2" and
        // "tab3" change nothing.
        if (tabName.equals("tab1")) {
            mTvDis1.setTextColor(Color.WHITE);
            mLl_station_tab1.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_textview_main_station_list));
            mIvDis1.setImageResource(R.mipmap.filter_selected_up);
            mTvDis2.setTextColor(getResources().getColor(R.color.color_tab));
            mLl_station_tab2.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_textview_main_station_list_default));
            mIvDis2.setImageResource(R.mipmap.filter_default_up);
            tab2_static = 0;
            mTvDis3.setTextColor(getResources().getColor(R.color.color_tab));
            mLl_station_tab3.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_textview_main_station_list_default));
            mIvDis3.setImageResource(R.mipmap.filter_default_up);
            tab3_static = 0;
        } else if (tabName.equals("tab3")) {
            mTvDis3.setTextColor(Color.WHITE);
            mLl_station_tab3.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_textview_main_station_list));
            mIvDis3.setImageResource(R.mipmap.filter_selected_up);
            mTvDis1.setTextColor(getResources().getColor(R.color.color_tab));
            mLl_station_tab1.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_textview_main_station_list_default));
            mIvDis1.setImageResource(R.mipmap.filter_default_up);
            tab1_static = 0;
            mTvDis2.setTextColor(getResources().getColor(R.color.color_tab));
            mLl_station_tab2.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_textview_main_station_list_default));
            mIvDis2.setImageResource(R.mipmap.filter_default_up);
            tab2_static = 0;
        } else if (tabName.equals("tab2")) {
            mTvDis2.setTextColor(Color.WHITE);
            mLl_station_tab2.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_textview_main_station_list));
            mIvDis2.setImageResource(R.mipmap.filter_selected_up);
            mTvDis1.setTextColor(getResources().getColor(R.color.color_tab));
            mLl_station_tab1.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_textview_main_station_list_default));
            mIvDis1.setImageResource(R.mipmap.filter_default_up);
            tab1_static = 0;
            mTvDis3.setTextColor(getResources().getColor(R.color.color_tab));
            mLl_station_tab3.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_textview_main_station_list_default));
            mIvDis3.setImageResource(R.mipmap.filter_default_up);
            tab3_static = 0;
        }

    }

    /**
     * Empties the shared station cache in place, which is the list the adapter holds, so the list
     * clears before new data arrives. It requests sorted results at lastPosition only on the
     * collected tab; with no lastPosition, no request is sent.
     */
    private void searchStationV1() {
        if (Constants.stationItems != null) {
            Constants.stationItems.clear();
        }
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
        if (lastPosition != null && tabPosition == 2) {
            mainBusinessOld.searchStationV1(lastPosition.latitude, lastPosition.longitude, descType);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Shows the tapped station's address; items must be StationInfo.StationItem for the cast.
        ToastUtils.showToastShort(((StationInfo.StationItem) parent.getItemAtPosition(position)).getAddress());
    }

    @Override
    public void bindCard() {
    }

    @Override
    public void onBikeStatusChanged(String status) {
    }

    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {
    }
}
