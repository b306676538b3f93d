/*
 * Starts MainActivity against a BikeServerStub and checks four things: the main views exist,
 * station markers appear after a location fix, locate-me replaces the location client, and the
 * side menu opens. open() resets static state that one test could leave for the next, grants the
 * permissions, and builds the activity. close() then pauses, stops and destroys it. The static
 * helpers waitFor, giveFix and stationMarkers are public so other test classes can use them.
 * Server replies arrive on background threads, so every check that depends on them goes through
 * waitFor.
 */
package com.lorbelix.bike.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.view.Gravity;
import android.widget.GridView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.Marker;
import com.lorbelix.bike.R;
import com.lorbelix.bike.modelold.BorrowRsp;
import com.lorbelix.bike.util.Constants;
import com.lorbelix.bike.view.MyDrawerLayout;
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
import java.util.List;
import java.util.concurrent.Callable;

/** The main screen starts, shows the stations around a fix, and opens the menu. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * One stub per class, started once before all tests and stopped after them.
     */
    private static BikeServerStub server;
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @BeforeClass
    public static void startServer() throws Exception {
        server = BikeServerStub.startForApp();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void open() {
        // A null user puts the menu in its logged-out state, which the menu test relies on.
        Constants.userModel = null;
        MainActivity.myLocation = null; // statics outlive a test in the same sandbox
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.CAMERA);
        // setup() runs the full create, start and resume sequence, so the map and the location
        // client exist before any test body runs.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    @After
    public void close() {
        // The null check covers the case where open() failed before the controller was assigned.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    /** Runs the main looper until the condition holds (server replies come from another thread). */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // Tries at most 400 times. Each round sleeps 25 ms of real time so background threads can
        // run, then advances the main looper's clock by 25 ms so posted and delayed messages run.
        // That is about ten seconds in all. On timeout it simply returns, so callers must assert
        // afterwards.
        for (int i = 0; i < 400 && !condition.call(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
        }
    }

    /** A fix at the stub's centre, in the map's coordinates, as the location client delivers it. */
    public static void giveFix(MainActivity activity) {
        // The stub's centre is converted with the stub's own wgsToGcj. The fix therefore matches
        // the positions the stub reports.
        double[] gcj = BikeServerStub.wgsToGcj(BikeServerStub.CENTER_LAT, BikeServerStub.CENTER_LON);
        AMapLocation fix = new AMapLocation("gps");
        fix.setLatitude(gcj[0]);
        fix.setLongitude(gcj[1]);
        fix.setCityCode("0591");
        // Error code 0 and city code "0591" make this a successful fix. It goes straight to
        // onLocationChanged, skipping the real location client.
        fix.setErrorCode(0);
        activity.onLocationChanged(fix);
    }

    /**
     * Reads only the markers currently on screen and keeps those whose snippet is exactly
     * "station". Markers with other snippets are ignored.
     */
    public static List<Marker> stationMarkers(MainActivity activity) {
        List<Marker> stations = new ArrayList<>();
        MapView map = activity.findViewById(R.id.main_mapView);
        for (Marker m : map.getMap().getMapScreenMarkers()) {
            if ("station".equals(m.getSnippet())) {
                stations.add(m);
            }
        }
        return stations;
    }

    @Test
    public void startShowsMapTabsMenuAndStationsAfterFix() throws Exception {
        assertNotNull(activity.findViewById(R.id.main_mapView));
        assertNotNull(activity.findViewById(R.id.ll_tab_station));
        assertNotNull(activity.findViewById(R.id.ll_tab_bike));
        assertNotNull(activity.findViewById(R.id.main_menu));
        // No fix has been given yet, so no station search has run.
        assertTrue(stationMarkers(activity).isEmpty());

        giveFix(activity);
        assertEquals("定位成功", ShadowToast.getTextOfLatestToast());
        // The station search started by the fix replies asynchronously. Wait until at least one
        // marker is drawn.
        waitFor(() -> !stationMarkers(activity).isEmpty());
        // Each station marker carries its station (title); the nearest one is on screen.
        StringBuilder titles = new StringBuilder();
        for (Marker m : stationMarkers(activity)) {
            titles.append(m.getTitle());
        }
        // The joined titles are also the assertion message, so a failure shows which stations
        // actually appeared.
        assertTrue(titles.toString(), titles.toString().contains("东街口站"));
    }

    @Test
    public void locateMeLeavesOnlyTheNewLocationClientRunning() throws Exception {
        // locationClient is private, so it is read by reflection both before and after toLocation
        // to catch the replacement.
        java.lang.reflect.Field client = MainActivity.class.getDeclaredField("locationClient");
        client.setAccessible(true);
        AMapLocationClient before = (AMapLocationClient) client.get(activity);
        activity.toLocation(null);
        AMapLocationClient after = (AMapLocationClient) client.get(activity);
        // The old and new clients change state on their own threads, so the two assertions below
        // come only after polling.
        waitFor(() -> after.isStarted() && !before.isStarted());   // the clients start and stop on their own threads
        assertTrue(after.isStarted());
        assertFalse(before.isStarted());
    }

    @Test
    public void lendReportedWithNoStoredRideLeavesTheRedPacketViewsHidden() {
        // An empty BorrowRsp with no stored ride must not reveal the red-packet views.
        activity.lendSucc(new BorrowRsp());
        assertEquals(android.view.View.GONE, activity.findViewById(R.id.main_ridingRed).getVisibility());
    }

    @Test
    public void menuOpensWithGridAndAsksLoggedOutUserToLogIn() throws Exception {
        MyDrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        activity.swithMenu(null);
        waitFor(() -> {
            // Each poll calls computeScroll, the step that moves the drawer's slide forward.
            drawer.computeScroll(); // the slide runs on draws, which the host does not make by itself
            return drawer.isDrawerOpen(Gravity.START);
        });
        assertTrue(drawer.isDrawerOpen(Gravity.START));
        GridView grid = activity.findViewById(R.id.menu_gridView);
        // The menu grid has six entries regardless of login state, as MenuTest also shows.
        assertEquals(6, grid.getAdapter().getCount());
        TextView tip = activity.findViewById(R.id.menu_tip);
        assertEquals(activity.getString(R.string.register_login), tip.getText().toString());

        // A menu entry needs a login: a toast, no screen.
        grid.performItemClick(null, 1, 1);
        // Logged out, tapping grid entry 1 only shows the please-log-in toast. The next line
        // checks that no activity was started.
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // The avatar opens the login screen.
        activity.findViewById(R.id.menu_avatar).performClick();
        // The avatar starts LoginActivity for a result, so it is read from the for-result queue
        // rather than from plain starts.
        Intent login = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
    }
}
