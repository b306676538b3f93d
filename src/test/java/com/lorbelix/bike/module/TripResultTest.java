package com.lorbelix.bike.module;

import static com.lorbelix.bike.module.MainScreenTest.waitFor;
import static com.lorbelix.bike.module.UnlockRideTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lorbelix.bike.R;
import com.lorbelix.bike.service.BikeService;
import com.lorbelix.bike.service.BleLock;
import com.lorbelix.bike.service.BleService;
import com.lorbelix.bike.util.Constants;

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

import java.util.List;

/** Issue 7, jobs 5-7: return by lock or dock, the ride result, trips. */
@RunWith(RobolectricTestRunner.class)
public class TripResultTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private List<Intent> sent;

    @BeforeClass
    public static void startServer() throws Exception {
        UnlockRideTest.startServer();
    }

    @AfterClass
    public static void stopServer() {
        UnlockRideTest.stopServer();
    }

    @After
    public void tidy() {
        UnlockRideTest.clean();
    }

    @Before
    public void login() throws Exception {
        UnlockRideTest.clean();
        UnlockRideTest.login();
        UnlockRideTest.giveFix();
        sent = PushReceiverTest.listen(Constants.ACTION_LOCK, Constants.ACTION_RETURN_SUCC,
                Constants.ACTION_LEND_BIKE_SUCC, Constants.ACTION_RETURN_BIKE_SUCC);
    }

    static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void closingTheBluetoothLockReturnsTheBikeAndTheResultShowsTheRide() throws Exception {
        Intent toUnlock = UnlockRideTest.lendShared();
        UnlockRideTest.unlocking(toUnlock);
        Robolectric.buildService(BleService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        waitFor(() -> UnlockRideTest.call("account/info", "{}").get("borrowStatus").getAsString().equals("1"));
        idle(100);

        BleLock.find(toUnlock.getStringExtra("mac")).close();
        waitFor(() -> sent.size() >= 2);
        assertEquals(Constants.ACTION_LOCK, sent.get(0).getAction());
        assertEquals("1", sent.get(0).getStringExtra("status"));
        assertEquals(Constants.ACTION_RETURN_SUCC, sent.get(1).getAction());
        assertTrue(sent.get(1).getStringExtra("data").contains("orderId"));
        assertEquals("0", UnlockRideTest.call("account/info", "{}").get("borrowStatus").getAsString());

        Intent show = new Intent(app, ResultActivity.class).putExtra("data", "{\"orderId\":\"O1\",\"redMoney\":120}");
        ResultActivity result = Robolectric.buildActivity(ResultActivity.class, show).setup().get();
        waitFor(() -> !text(result, R.id.tv_rfid).isEmpty());
        assertEquals("591020000007", text(result, R.id.tv_rfid));
        assertEquals("0.00元", text(result, R.id.result_total));
        assertTrue(text(result, R.id.tv_ride_time).matches("0分钟|\\d+秒"));
        // The red packet: its popup opens the packet.
        result.onWindowFocusChanged(true);
        android.widget.PopupWindow pop = shadowOf(app).getLatestPopupWindow();
        pop.getContentView().findViewById(R.id.pop_bonus_open).performClick();
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(OpenBonusActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(120, open.getIntExtra("amt", 0));
        result.tripList(null);
        assertEquals(TripActivity.class.getName(), UnlockRideTest.nextStarted(result));
    }

    @Test
    public void dockBikeReturnIsSeenByPollingAndTripsListTheRide() throws Exception {
        UnlockRideTest.typeNumber("5910200003");
        waitFor(() -> shadowOf(app).peekNextStartedService() != null);
        Robolectric.buildService(BikeService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        waitFor(() -> !sent.isEmpty());
        assertEquals(Constants.ACTION_LEND_BIKE_SUCC, sent.get(0).getAction());

        assertTrue(UnlockRideTest.server.bikeDocked("5910200003", "茶亭站"));
        for (int i = 0; i < 40 && sent.size() < 2; i++) {
            idle(1000);
            Thread.sleep(50);
        }
        assertEquals(Constants.ACTION_RETURN_BIKE_SUCC, sent.get(1).getAction());

        ResultActivity result = Robolectric.buildActivity(ResultActivity.class).setup().get();
        waitFor(() -> !text(result, R.id.tv_lend_station).isEmpty());
        assertEquals("茶亭站", text(result, R.id.tv_lend_station));
        assertTrue(text(result, R.id.tv_borrow_station).endsWith("站"));

        TripActivity trips = Robolectric.buildActivity(TripActivity.class).setup().get();
        ListView list = trips.findViewById(R.id.trip_listView);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        assertEquals("0.00公里", text(trips, R.id.trip_monthDistance));
        View row = list.getAdapter().getView(0, null, list);
        list.performItemClick(row, 0, 0);
        Intent detail = shadowOf(trips).getNextStartedActivity();
        assertEquals(TripDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertTrue(detail.getStringExtra("item").contains("5910200003"));
    }

    @Test
    public void tripDetailShowsDurationAcrossAMonthEndAndTheFigures() {
        String item = "{\"rfid\":\"5910100001\",\"borrowtime\":\"20261130235000\",\"lendtime\":\"20261201000500\","
                + "\"distance\":\"2000\",\"track_str\":\"{\\\"points\\\":[{\\\"latitude\\\":\\\"26.08\\\",\\\"longitude\\\":\\\"119.30\\\"},"
                + "{\\\"latitude\\\":\\\"26.09\\\",\\\"longitude\\\":\\\"119.30\\\"}]}\"}";
        TripDetailActivity d = Robolectric.buildActivity(TripDetailActivity.class,
                new Intent(app, TripDetailActivity.class).putExtra("item", item)).setup().get();
        assertEquals("15", text(d, R.id.trip_dt));
        assertEquals("分钟", text(d, R.id.tv_time_unit));
        assertEquals("2000", text(d, R.id.trip_ds));
        assertEquals("40.00", text(d, R.id.trip_c));
        assertEquals("550.0", text(d, R.id.trip_g));
        assertEquals("自行车编号    5910100001", text(d, R.id.trip_bikeNum));
    }

    @Test
    public void returnButtonAsksTheServerAndOpensTheResultOnceReturned() throws Exception {
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.ACCESS_COARSE_LOCATION, android.Manifest.permission.READ_PHONE_STATE);
        UnlockRideTest.call("bike/borrowByScan", "{\"scanCode\":\"5910200006\"}");
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = c.get();
        try {
            main.returnBike(null);
            waitFor(() -> "有车辆未还".equals(ShadowToast.getTextOfLatestToast()));
            assertEquals("有车辆未还", ShadowToast.getTextOfLatestToast());
            assertTrue(UnlockRideTest.server.bikeDocked("5910200006", "东街口站"));
            sent.clear();
            main.returnBike(null);
            waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
            assertEquals(ResultActivity.class.getName(), UnlockRideTest.nextStarted(main));
            assertEquals("1", sent.get(0).getStringExtra("status"));
        } finally {
            c.pause().stop().destroy();
        }
    }
}
