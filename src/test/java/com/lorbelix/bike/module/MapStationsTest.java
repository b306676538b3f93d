/*
 * Checks the map screen's stations, bikes, station list, detail panels, automatic refresh and
 * locate-me, all against a stub server. Each test starts MainActivity with a fix at the stub's
 * centre. It then waits until station markers exist and settled() reports that every server call
 * has returned and been handled. The helpers find markers by snippet ("station", "bike" or
 * "redbike") and by a fragment of the title. They compare a marker's icon with a mipmap resource
 * through the centre pixel only. Route, geocode and marker callbacks are called directly with
 * results built in the test.
 */
package com.lorbelix.bike.module;

import static com.lorbelix.bike.module.MainScreenTest.giveFix;
import static com.lorbelix.bike.module.MainScreenTest.stationMarkers;
import static com.lorbelix.bike.module.MainScreenTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.geocoder.RegeocodeRoad;
import com.amap.api.services.route.WalkPath;
import com.amap.api.services.route.WalkRouteResult;
import com.lorbelix.bike.R;
import com.lorbelix.bike.adapter.StationListAdapter;
import com.lorbelix.bike.modelold.StationInfo;
import com.lorbelix.bike.util.Constants;
import com.lorbelix.bike.util.HttpURLUtils_for_test;
import com.lorbelix.bike.util.ObjUtils;
import com.lorbelix.stub.BikeServerStub;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Stations, bikes, the station list, the detail panels, refresh and locate-me on the map. */
@RunWith(RobolectricTestRunner.class)
public class MapStationsTest {
    /**
     * Package-private and static, so the class's static helpers and all its tests share one stub.
     */
    static BikeServerStub server;
    ActivityController<MainActivity> controller;
    MainActivity activity;

    @BeforeClass
    public static void startServer() throws Exception {
        server = BikeServerStub.startForApp();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void open() throws Exception {
        // Resets the statics that survive between tests in the same sandbox: the user, the cached
        // station list and the last location.
        Constants.userModel = null;
        Constants.stationItems = null;
        MainActivity.myLocation = null;
        // Unlike MainScreenTest, camera is not granted, because none of these tests uses it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_PHONE_STATE);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        giveFix(activity);
        waitFor(() -> !stationMarkers(activity).isEmpty() && settled());   // the fix's and the map's searches have landed
    }

    /** The app's server calls (each on a thread of its own) have all come back and been handled on the main thread. */
    static boolean settled() {
        // Looks through the stack of every live thread. Any frame from HttpURLUtils_for_test means
        // a request is still in flight, so the method returns false.
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
            for (StackTraceElement e : stack) {
                if (e.getClassName().startsWith(HttpURLUtils_for_test.class.getName())) return false;
            }
        }
        // Even once no request is running, a reply may already be queued on the main thread.
        // Requiring an idle main looper means those replies have been handled.
        return shadowOf(Looper.getMainLooper()).isIdle();
    }

    @After
    public void close() {
        controller.pause().stop().destroy();
    }

    /**
     * Each call zooms the camera to level 15 first, so the on-screen marker list covers the whole
     * test area whatever the zoom was before.
     */
    static List<Marker> markers(MainActivity a, String snippet) {
        List<Marker> found = new ArrayList<>();
        AMap map = ((MapView) a.findViewById(R.id.main_mapView)).getMap();
        map.moveCamera(CameraUpdateFactory.zoomTo(15));   // the user zooms out to see all within 500 m
        for (Marker m : map.getMapScreenMarkers()) {
            // The snippet must match exactly. A "redbike" marker therefore never counts as a
            // "bike" marker.
            if (snippet.equals(m.getSnippet())) found.add(m);
        }
        return found;
    }

    /**
     * Returns the first marker of that snippet whose title contains the fragment, or null. Station
     * titles are JSON, so a station name is enough to match.
     */
    static Marker marker(MainActivity a, String snippet, String part) {
        for (Marker m : markers(a, snippet)) {
            if (m.getTitle().contains(part)) return m;
        }
        return null;
    }

    static String text(MainActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * The pixel at the integer middle, for example (20, 15) in a 40×30 bitmap.
     */
    private static int centre(Bitmap b) {
        return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
    }

    /**
     * Only the centre pixel is compared, so two icons that differ elsewhere would still pass. Both
     * colours are compared as hex strings, and the marker's title is the message, so a failure
     * names the marker.
     */
    private static void assertIcon(int mipmap, Marker m) {
        Bitmap expected = BitmapFactory.decodeResource(RuntimeEnvironment.getApplication().getResources(), mipmap);
        assertEquals(m.getTitle(), Integer.toHexString(centre(expected)),
                Integer.toHexString(centre(m.getIcons().get(0).getBitmap())));
    }

    @Test
    public void stationMarkersShowTheIconOfEachState() {
        // Each of the four stations has a different state, and each state maps to its own mipmap:
        // normal, no bike, full, and no network.
        assertEquals(4, markers(activity, "station").size());   // those within 500 m of the fix
        assertIcon(R.mipmap.home_stop, marker(activity, "station", "东街口站"));
        assertIcon(R.mipmap.home_stop_nobike, marker(activity, "station", "南门兜站"));
        assertIcon(R.mipmap.home_stop_full, marker(activity, "station", "省体育中心站"));
        assertIcon(R.mipmap.home_stop_nonet, marker(activity, "station", "三坊七巷站"));
    }

    @Test
    public void bikeTabShowsBikesAndRedPacketBikesAndEachTabKeepsItsMarkers() throws Exception {
        // A bike reply that comes while the station tab is shown leaves the station markers.
        activity.loadBike(new ArrayList<>());
        assertEquals(4, markers(activity, "station").size());

        // Switching to the bike tab clears the station markers and starts a bike search. Five
        // plain bike markers come back, and the red-packet bike is kept under its own snippet.
        activity.findViewById(R.id.ll_tab_bike).performClick();
        waitFor(() -> !markers(activity, "bike").isEmpty());
        assertEquals(0, markers(activity, "station").size());
        assertEquals(5, markers(activity, "bike").size());
        Marker red = marker(activity, "redbike", "5910200003");
        assertIcon(R.mipmap.bonus_bike, red);
        assertIcon(R.mipmap.home_bike_icon, marker(activity, "bike", "5910100001"));
        // The reverse case: a station reply that arrives while the bike tab is shown leaves the
        // bike markers in place.
        activity.loadStation(new ArrayList<>());
        assertEquals(5, markers(activity, "bike").size());
    }

    private List<String> listed() {
        ListView list = activity.findViewById(R.id.listview_station_list);
        List<String> names = new ArrayList<>();
        // Before the list gets an adapter this returns an empty list rather than failing. Each row
        // is read as a StationItem and contributes its branch name.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            names.add(((StationInfo.StationItem) list.getAdapter().getItem(i)).getBranch_name());
        }
        return names;
    }

    @Test
    public void stationListSortsByEachButtonBothWaysAndShowsTheEmptyView() throws Exception {
        // The check compares references. The tab's own search replaces Constants.stationItems with
        // a new list, and that new reference is what the wait looks for.
        List<StationInfo.StationItem> shown = Constants.stationItems;
        activity.findViewById(R.id.ll_tab_collect_station_list).performClick();
        waitFor(() -> Constants.stationItems != shown && settled());   // the tab's own search lands before a sort's
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_home_tab_station_list).getVisibility());
        List<String> byDistance = listed();
        assertEquals(4, byDistance.size());
        activity.findViewById(R.id.ll_station_tab2).performClick();   // bikes, few first
        // Each tap starts a new request, so the test waits for the first name to change rather
        // than only for four rows.
        waitFor(() -> listed().size() == 4 && "南门兜站".equals(listed().get(0)));
        assertEquals("南门兜站", listed().get(0));
        activity.findViewById(R.id.ll_station_tab2).performClick();   // bikes, many first
        waitFor(() -> listed().size() == 4 && "省体育中心站".equals(listed().get(0)));
        assertEquals("省体育中心站", listed().get(0));
        activity.findViewById(R.id.ll_station_tab3).performClick();   // free places, few first
        // The full station leads both the many-bikes-first order and the few-free-places-first
        // order.
        waitFor(() -> listed().size() == 4 && "省体育中心站".equals(listed().get(0)));
        assertEquals("省体育中心站", listed().get(0));
        activity.findViewById(R.id.ll_station_tab1).performClick();   // distance, near first
        waitFor(() -> listed().size() == 4 && "东街口站".equals(listed().get(0)));
        assertEquals("东街口站", listed().get(0));
        // A non-empty list keeps the empty view hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.iv_none).getVisibility());

        // Far from every station the answer is empty: the empty view instead of the old list.
        AMapLocation far = new AMapLocation("gps");
        // This fix is far from the stub's stations. Tapping the list tab again searches around it,
        // and the empty reply must swap the list for the empty view.
        far.setLatitude(26.2);
        far.setLongitude(119.5);
        far.setErrorCode(0);
        activity.onLocationChanged(far);
        activity.findViewById(R.id.ll_tab_collect_station_list).performClick();
        waitFor(() -> activity.findViewById(R.id.iv_none).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_none).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.listview_station_list).getVisibility());
    }

    @Test
    public void aReplyWithoutRowsAndAStationWithoutPlacesShowInTheListAndThePanel() {
        activity.loadStation(null);   // a reply that carries no rows
        // The row is built from JSON in the server's format. It sets park_count, borrow_count and
        // max_place all to "0".
        ArrayList<StationInfo.StationItem> rows = new ArrayList<>(Collections.singletonList(ObjUtils.json2Obj(
                "{\"branch_id\":\"S9\",\"branch_name\":\"新站\",\"address\":\"鼓楼区\",\"latitude\":\"26.086\",\"longitude\":\"119.306\","
                        + "\"on_line\":\"1\",\"park_count\":\"0\",\"borrow_count\":\"0\",\"max_place\":\"0\",\"distance\":\"90\",\"netOk\":true}",
                StationInfo.StationItem.class)));   // online, no places yet, no collect field
        // With a null convertView the adapter inflates a fresh row. Even with zero places the
        // ratio renders as "0.0%".
        View row = new StationListAdapter(rows, activity).getView(0, null, activity.findViewById(R.id.listview_station_list));
        assertEquals("停车比例：0.0%", ((TextView) row.findViewById(R.id.tv_parking_scale)).getText().toString());
        // The row has no collect field, so tapping the collection icon collects the station and
        // shows the success toast.
        row.findViewById(R.id.iv_collection).performClick();
        assertEquals("成功收藏", ShadowToast.getTextOfLatestToast());

        // The marker for the new row comes from loadStation. onMarkerClick returns true for it,
        // and the detail panel shows the same zero-place ratio as the list row.
        activity.loadStation(rows);
        assertTrue(activity.onMarkerClick(marker(activity, "station", "新站")));
        assertEquals("停车比例：0.0%", text(activity, R.id.tv_parking_scale));
    }

    @Test
    public void theMapRefreshesByItselfAroundTheSamePlace() throws Exception {
        // clearMap empties the map. Advancing the main looper five minutes must fire the station
        // tab's periodic refresh, which redraws the same four stations.
        activity.clearMap();   // the station tab: every five minutes
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        waitFor(() -> markers(activity, "station").size() == 4 && settled());
        assertEquals(4, markers(activity, "station").size());

        activity.findViewById(R.id.ll_tab_bike).performClick();   // the bike tab: every half minute
        waitFor(() -> markers(activity, "bike").size() == 5 && settled());
        // Three rounds of clearing and 30 seconds each. The bikes come back every time, so the
        // bike tab's timer keeps re-arming itself.
        for (int tick = 0; tick < 3; tick++) {
            activity.clearMap();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
            waitFor(() -> !markers(activity, "bike").isEmpty() && settled());
            assertEquals(5, markers(activity, "bike").size());
        }
    }

    @Test
    public void stationMarkerOpensItsPanelAndTheWalkingRoute() {
        Marker m = marker(activity, "station", "东街口站");
        // Returning true means the click was consumed. The panel is filled from the station the
        // marker carries.
        assertTrue(activity.onMarkerClick(m));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.station_desc).getVisibility());
        assertEquals("东街口站", text(activity, R.id.tv_station_name_station));
        assertEquals("鼓楼区东街口", text(activity, R.id.tv_address_station));
        // The expected distance is parsed back from the marker's JSON title, because it depends on
        // the fix rather than on a fixed value.
        StationInfo.StationItem s = ObjUtils.json2Obj(m.getTitle(), StationInfo.StationItem.class);
        assertEquals(s.getDistance() + "米", text(activity, R.id.tv_distance_station));
        assertEquals("12辆", text(activity, R.id.tv_bike_num_station));
        assertEquals("8辆", text(activity, R.id.tv_parking_num_station));
        assertEquals("停车比例：60.0%", text(activity, R.id.tv_parking_scale));

        // The walking route, as the route search delivers it.
        WalkPath path = new WalkPath();
        // A distance of 86 m and a duration of 75 s. 75 / 60 = 1.25, which shows as "1" with the
        // minutes unit.
        path.setDistance(86);
        path.setDuration(75);
        WalkRouteResult route = new WalkRouteResult();
        route.setPaths(Collections.singletonList(path));
        // Start and target match the fix and the marker, as a real route search for this station
        // would return.
        route.setStartPos(new LatLonPoint(MainActivity.myLocation.getLatitude(), MainActivity.myLocation.getLongitude()));
        route.setTargetPos(new LatLonPoint(m.getPosition().latitude, m.getPosition().longitude));
        // The rCode 1000 is the search library's success code.
        activity.onWalkRouteSearched(route, 1000);
        assertEquals("86", text(activity, R.id.main_distance));
        assertEquals("1", text(activity, R.id.main_duration));
        assertEquals("分钟", text(activity, R.id.main_durationUnit));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.main_destinationContent).getVisibility());
    }

    @Test
    public void redPacketBikeMarkerOpensItsPanelWithTheGeocodedAddress() throws Exception {
        activity.findViewById(R.id.ll_tab_bike).performClick();
        waitFor(() -> marker(activity, "redbike", "5910200003") != null);
        Marker red = marker(activity, "redbike", "5910200003");
        assertTrue(activity.onMarkerClick(red));
        // A red-packet bike opens the bike panel, hides the station panel and shows the red-packet
        // content.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_bike_desc).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.station_desc).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.main_redContent).getVisibility());
        assertEquals("车辆编号  5910200003", text(activity, R.id.main_bikeNum));

        RegeocodeAddress address = new RegeocodeAddress();
        address.setDistrict("鼓楼区");
        RegeocodeRoad road = new RegeocodeRoad();
        road.setName("八一七北路");
        address.setRoads(Collections.singletonList(road));
        LatLonPoint at = new LatLonPoint(red.getPosition().latitude, red.getPosition().longitude);
        // The address line is the district followed by the first road's name, which gives
        // "鼓楼区八一七北路".
        activity.onRegeocodeSearched(new RegeocodeResult(new RegeocodeQuery(at, 500, "autonavi"), address), 1000);
        assertEquals("鼓楼区八一七北路", text(activity, R.id.main_destination));
    }

    @Test
    public void refreshTurnsUntilTheReplyAndLocateMeCentresOnTheFix() throws Exception {
        View img = activity.findViewById(R.id.main_refreshImg);
        // After clearMap there are no stations. A tap on the refresh image animates it while the
        // request is pending, and the animation is cleared once the reply is handled.
        activity.clearMap();
        assertEquals(0, markers(activity, "station").size());
        img.performClick();
        assertNotNull(img.getAnimation());
        waitFor(() -> img.getAnimation() == null);
        assertNull(img.getAnimation());
        assertEquals(4, markers(activity, "station").size());

        AMap map = ((MapView) activity.findViewById(R.id.main_mapView)).getMap();
        map.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(26.1, 119.4)));   // dragged far away: no stations
        waitFor(() -> markers(activity, "station").isEmpty());
        assertEquals(0, markers(activity, "station").size());
        // toLocation moves the camera back to MainActivity.myLocation within 1e-5 degrees, and the
        // stations around it are loaded again.
        activity.toLocation(null);
        LatLng target = map.getCameraPosition().target;
        assertEquals(MainActivity.myLocation.getLatitude(), target.latitude, 1e-5);
        assertEquals(MainActivity.myLocation.getLongitude(), target.longitude, 1e-5);
        waitFor(() -> markers(activity, "station").size() == 4);
        assertEquals(4, markers(activity, "station").size());
    }
}
