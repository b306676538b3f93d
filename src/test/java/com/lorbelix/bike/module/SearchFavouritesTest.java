/*
 * Checks favourites, the station search, the older place search and the help, package and service
 * entries of the main map screen against one server stub started for the class. Each test starts
 * without a user, station cache or location fix and with location and phone permissions granted;
 * openMain builds MainActivity, gives it a fix and waits for station markers, and the controller
 * is torn down afterwards. Favourites are toggled from the station panel and the list tab and read
 * back with collected, which reopens the collected screen until the expected row count shows.
 * Search tests type into the search screen, pick the first result, then feed it back to the main
 * screen or read the saved history.
 */
package com.lorbelix.bike.module;

import static com.lorbelix.bike.module.MainScreenTest.giveFix;
import static com.lorbelix.bike.module.MainScreenTest.waitFor;
import static com.lorbelix.bike.module.MapStationsTest.marker;
import static com.lorbelix.bike.module.MapStationsTest.markers;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.help.Tip;
import com.lorbelix.bike.R;
import com.lorbelix.bike.modelold.StationInfo;
import com.lorbelix.bike.modelold.UserModel;
import com.lorbelix.bike.util.Constants;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Favourites, the station search (and the older place search) and the main screen's help/service entries. */
@RunWith(RobolectricTestRunner.class)
public class SearchFavouritesTest {
    /**
     * Static so one stub serves every test in the class.
     */
    static BikeServerStub server;
    /**
     * Set only by openMain; JUnit makes a new instance per test, so it stays null for tests that
     * never open the main screen and close skips them.
     */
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
    public void reset() {
        // These statics outlive a test, so they are cleared to keep users, stations and fixes from
        // leaking between tests.
        Constants.userModel = null;
        Constants.stationItems = null;
        MainActivity.myLocation = null;
        // Granted up front so no permission request interrupts the screens.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_PHONE_STATE);
    }

    @After
    public void close() {
        // Taking the screen through pause, stop and destroy ends its lifecycle before the next
        // test builds another.
        if (controller != null) controller.pause().stop().destroy();
    }

    private void openMain() throws Exception {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // Stations load only after a fix, so the wait is for station markers.
        giveFix(activity);
        waitFor(() -> !markers(activity, "station").isEmpty());
    }

    /** Opens the collected-stations screen and waits for its list (a change just sent shows by the next visit). */
    private static CollectStationActivity collected(int rows) throws Exception {
        // Allows at most three visits (0, 1, 2): e.g. collected(1) right after a tap may see 0
        // rows first and 1 on the next visit.
        for (int visit = 0; ; visit++) {
            CollectStationActivity c = Robolectric.buildActivity(CollectStationActivity.class).setup().get();
            ListView list = c.findViewById(R.id.listview_collect_station_list);
            waitFor(() -> list.getAdapter() != null);
            // After the third visit the screen is returned whatever its count, so the caller's own
            // assertion reports the mismatch.
            if (list.getAdapter().getCount() == rows || visit == 2) return c;
        }
    }

    @Test
    public void favouritesAddAndRemoveFromThePanelTheListAndTheCollectedScreen() throws Exception {
        // Each favourites test uses its own number, so favourites one leaves on the shared stub do
        // not show in the other's list.
        WalletFlows.logIn(server, "13900139000");
        openMain();
        // Clicking a station marker opens its panel, where the favourite box lives.
        activity.onMarkerClick(marker(activity, "station", "东街口站"));
        View box = activity.findViewById(R.id.iv_collection_station);
        box.performClick();
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        CollectStationActivity c = collected(1);
        ListView list = c.findViewById(R.id.listview_collect_station_list);
        assertEquals("东街口站", ((StationInfo.StationItem) list.getAdapter().getItem(0)).getBranch_name());
        box.performClick();   // a second tap removes it
        assertEquals("取消收藏", ShadowToast.getTextOfLatestToast());
        // With no rows the screen must show its empty image.
        assertEquals(View.VISIBLE, collected(0).findViewById(R.id.iv_none).getVisibility());

        // From a row of the station list, then deleted by a tap on the collected screen.
        activity.findViewById(R.id.ll_tab_collect_station_list).performClick();
        // The list tab must show all 4 stub stations before a row is chosen.
        ListView stations = activity.findViewById(R.id.listview_station_list);
        waitFor(() -> stations.getAdapter() != null && stations.getAdapter().getCount() == 4);
        // Rows are found by name, not position; a missing name ends in an
        // IndexOutOfBoundsException.
        int row = 0;
        while (!"南门兜站".equals(((StationInfo.StationItem) stations.getAdapter().getItem(row)).getBranch_name())) row++;
        // Builds the row view and taps its star, which favourites that station with a different
        // toast from the panel's.
        stations.getAdapter().getView(row, null, stations).findViewById(R.id.iv_collection).performClick();
        assertEquals("成功收藏", ShadowToast.getTextOfLatestToast());
        CollectStationActivity c2 = collected(1);
        list = c2.findViewById(R.id.listview_collect_station_list);
        assertEquals("南门兜站", ((StationInfo.StationItem) list.getAdapter().getItem(0)).getBranch_name());
        // Tapping a row on the collected screen deletes that favourite.
        list.performItemClick(null, 0, 0);
        waitFor(() -> "删除收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("删除收藏成功", ShadowToast.getTextOfLatestToast());
        // The list is fetched again after the delete, so the empty image shows only later.
        waitFor(() -> c2.findViewById(R.id.iv_none).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, c2.findViewById(R.id.iv_none).getVisibility());
    }

    @Test
    public void deletingTwoFavouritesInTurnEmptiesTheCollectedList() throws Exception {
        WalletFlows.logIn(server, "13900139001");
        openMain();
        // Favourites two stations from the panel, one after the other.
        for (String name : new String[]{"东街口站", "南门兜站"}) {
            activity.onMarkerClick(marker(activity, "station", name));
            activity.findViewById(R.id.iv_collection_station).performClick();
        }
        ListView list = collected(2).findViewById(R.id.listview_collect_station_list);
        list.performItemClick(null, 0, 0);
        // Waiting for the toast and for the list to be fetched again means the second tap at row 0
        // hits the remaining favourite, leaving 0 rows.
        waitFor(() -> "删除收藏成功".equals(ShadowToast.getTextOfLatestToast()) && MapStationsTest.settled());   // the list fetched again
        list.performItemClick(null, 0, 0);
        assertEquals(0, list.getAdapter().getCount());
    }

    /** Types a station name on the search screen, picks the first station found; returns the screen. */
    private static SearchActivityV1 searchAndPick(Intent start, String name) throws Exception {
        // The screen is built from the caller's intent, so its extras apply.
        SearchActivityV1 s = Robolectric.buildActivity(SearchActivityV1.class, start).setup().get();
        ((AutoCompleteTextView) s.findViewById(R.id.search_key)).setText(name);
        ListView list = s.findViewById(R.id.search_listView);
        // Results arrive asynchronously after the text changes.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        list.performItemClick(null, 0, 0);
        // Picking a result must finish the screen.
        assertTrue(s.isFinishing());
        return s;
    }

    @Test
    public void stationSearchCentresTheMapOnThePickedStationAndSearchesThere() throws Exception {
        openMain();
        activity.search(null);
        // The search is started for a result, so the intent is taken from the for-result queue.
        Intent start = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(SearchActivityV1.class.getName(), start.getComponent().getClassName());
        SearchActivityV1 s = searchAndPick(start, "东街口");
        assertEquals(Activity.RESULT_OK, shadowOf(s).getResultCode());

        // Clearing the map first leaves only markers added after the result.
        activity.clearMap();
        shadowOf(activity).receiveResult(start, Activity.RESULT_OK, shadowOf(s).getResultIntent());
        // The stub's station coordinates are converted to GCJ-02 for the map; 2e-4 degrees allows
        // for rounding.
        double[] gcj = BikeServerStub.wgsToGcj(26.0805, 119.3004);   // 东街口站 on the map
        LatLng centre = ((MapView) activity.findViewById(R.id.main_mapView)).getMap().getCameraPosition().target;
        assertEquals(gcj[0], centre.latitude, 2e-4);
        assertEquals(gcj[1], centre.longitude, 2e-4);
        // The marker matched by "" is the search marker and must sit on the camera target within
        // 1e-6.
        Marker placed = markers(activity, "").get(0);   // the search marker, where the map is centred
        assertEquals(centre.latitude, placed.getPosition().latitude, 1e-6);
        assertEquals(centre.longitude, placed.getPosition().longitude, 1e-6);
        // The station query around the new centre must include this station but not 五一广场站.
        waitFor(() -> marker(activity, "station", "东街口站") != null);
        assertNotNull(marker(activity, "station", "东街口站"));
        assertNull(marker(activity, "station", "五一广场站"));
    }

    @Test
    public void searchHistoryKeepsTheLastThreePicksNewestFirst() throws Exception {
        AMapLocation fix = new AMapLocation("gps");
        fix.setLatitude(26.08);
        fix.setLongitude(119.30);
        // The search screen gets a fixed location, so its results do not depend on openMain.
        MainActivity.myLocation = fix;
        Intent start = new Intent(RuntimeEnvironment.getApplication(), SearchActivityV1.class).putExtra("location", "鼓楼区");
        // Four picks against a history of three: 东街口 drops out and 三坊七巷站, picked last, comes
        // first.
        for (String name : new String[]{"东街口", "南门兜", "省体育", "三坊"}) {
            searchAndPick(start, name);
        }
        // A new screen reads the history the earlier picks saved.
        SearchActivityV1 s = Robolectric.buildActivity(SearchActivityV1.class, start).setup().get();
        ListView history = s.findViewById(R.id.search_hisListView);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < history.getAdapter().getCount(); i++) {
            names.add(((Tip) history.getAdapter().getItem(i)).getName());
        }
        assertEquals("[三坊七巷站, 省体育中心站, 南门兜站]", names.toString());
    }

    @Test
    public void olderPlaceSearchTakesTheInputTipsAndKeepsThePickInHistory() {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class).putExtra("location", "鼓楼区东街");
        SearchActivity s = Robolectric.buildActivity(SearchActivity.class, start).setup().get();
        // The location extra must show as passed.
        assertEquals("鼓楼区东街", ((android.widget.TextView) s.findViewById(R.id.search_location)).getText().toString());
        ((AutoCompleteTextView) s.findViewById(R.id.search_key)).setText("东街");
        Tip tip = new Tip();   // the input tips as the SDK delivers them
        tip.setName("东街口");
        tip.setDistrict("鼓楼区");
        tip.setPostion(new LatLonPoint(26.0780, 119.3050));
        // Tips built by hand are handed to the screen's callback directly, so no SDK request is
        // made.
        s.onGetInputtips(Collections.singletonList(tip), 1000);
        ListView list = s.findViewById(R.id.search_listView);
        assertEquals(1, list.getAdapter().getCount());
        list.performItemClick(null, 0, 0);
        // The picked tip's point must come back as latitude and longitude extras.
        Intent result = shadowOf(s).getResultIntent();
        assertEquals(26.0780, result.getDoubleExtra("latitude", 0), 1e-9);
        assertEquals(119.3050, result.getDoubleExtra("longitude", 0), 1e-9);

        SearchActivity again = Robolectric.buildActivity(SearchActivity.class, start).setup().get();
        ListView history = again.findViewById(R.id.search_hisListView);
        // Reopening must list the picked place first in history.
        assertEquals("东街口", ((Tip) history.getAdapter().getItem(0)).getName());
    }

    @Test
    public void helpPackageAndServiceLeadToTheirScreens() throws Exception {
        openMain();
        activity.help(null);
        Intent help = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), help.getComponent().getClassName());
        // Type "4" is the help page in the pages test above.
        assertEquals("4", help.getStringExtra("type"));
        activity.bikePackage(null);
        assertEquals(PackageActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // No user is logged in here, since setup cleared Constants.userModel.
        activity.onMarkerClick(marker(activity, "station", "东街口站"));
        android.widget.CheckBox box = activity.findViewById(R.id.iv_collection_station);
        box.performClick();   // favourites need a login too
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        // The tap must leave the box unchecked when the login check fails.
        assertTrue(!box.isChecked());
        activity.service(null);
        assertEquals("未登录", ShadowToast.getTextOfLatestToast());
        // Logged out, service shows a toast and no dialog.
        assertNull(ShadowDialog.getLatestDialog());
        // A bare UserModel is enough for service to open its dialog.
        Constants.userModel = new UserModel();   // as login leaves it
        int[] buttons = {R.id.service_lockError, R.id.service_malfunction};
        Class<?>[] screens = {LockErrorActivity.class, MalfunctionActivity.class};
        // Each pass opens the dialog afresh, taps one button and expects that screen started and
        // the dialog closed.
        for (int i = 0; i < buttons.length; i++) {
            activity.service(null);
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            dialog.findViewById(buttons[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
            assertTrue(!dialog.isShowing());
        }
    }
}
