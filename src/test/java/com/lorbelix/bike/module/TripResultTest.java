/*
 * Ends rides in three ways and checks what follows: the Bluetooth lock shut at a station, a dock
 * taking the bike back through the server's push, and the return button. It checks the result
 * screen, the red packet and the trip list and detail. It borrows UnlockRideTest's stub server and
 * helpers, so rides start exactly as in that class. Before each test the statics are cleared, a
 * new user is logged in with a fix at the stub's centre, and broadcasts of the four listed actions
 * are collected into sent; afterwards the statics are cleared again.
 */
package com.lorbelix.bike.module;

import static com.lorbelix.bike.module.MainScreenTest.waitFor;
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

/** Return by lock or dock through the server's pushes, the ride result, red packets, trips. */
@RunWith(RobolectricTestRunner.class)
public class TripResultTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private List<Intent> sent;

    @BeforeClass
    public static void startServer() throws Exception {
        // The server lives in UnlockRideTest's static field, so that class's helpers, such as
        // call() and bikeDocked(), reach the same stub.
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
        // Cleared before logging in, because a previous test class may have left a user or a ride
        // in the statics and preferences.
        UnlockRideTest.clean();
        UnlockRideTest.login();
        UnlockRideTest.giveFix();
        sent = PushReceiverTest.listen(Constants.ACTION_LOCK, Constants.ACTION_RETURN_SUCC,
                Constants.ACTION_LEND_BIKE_SUCC, Constants.ACTION_RETURN_BIKE_SUCC);
    }

    /**
     * Reads a TextView's text by id; UnlockRideTest uses it too.
     */
    static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void shuttingTheLockAtAStationReturnsTheBikeAndTheResultShowsTheRide() throws Exception {
        // startRiding() logs in a new, certified rider with a deposit and balance, replacing the
        // one @Before logged in, and opens the main screen through the launcher.
        ActivityController<MainActivity> main = UnlockRideTest.startRiding();
        try {
            // A 12-character number takes the Bluetooth path; the returned mac names the simulated
            // lock.
            String mac = UnlockRideTest.bluetoothRide(main, "591020000007");
            UnlockRideTest.fixAt(main.get(), 26.0826, 119.3031);   // at 省体育中心站
            // Shutting the lock while the fix is at a station ends the ride as a return.
            BleLock.find(mac).close();
            ResultActivity result = Robolectric.buildActivity(ResultActivity.class, UnlockRideTest.started(ResultActivity.class)).setup().get();
            // The result fields fill only after an asynchronous call, so the test waits until the
            // bike number shows.
            waitFor(() -> !text(result, R.id.tv_rfid).isEmpty());
            assertEquals("591020000007", text(result, R.id.tv_rfid));
            assertEquals("省体育中心站", text(result, R.id.tv_lend_station));
            assertEquals("0.00元", text(result, R.id.result_total));
            assertEquals(View.GONE, main.get().findViewById(R.id.mian_ridingContent).getVisibility());
            // The stub's account now reports "0", the same borrow state clean() stores for a rider
            // who is not riding.
            assertEquals("0", UnlockRideTest.call("account/info", "{}").get("borrowStatus").getAsString());
            // Calls the trip-list button's handler directly, with no view.
            result.tripList(null);
            assertEquals(TripActivity.class.getName(), UnlockRideTest.nextStarted(result));
        } finally {
            main.destroy();
        }
    }

    @Test
    public void aRedBikeDockedEndsOnTheResultWithItsRedPacketAndTripsListTheRide() throws Exception {
        ActivityController<MainActivity> main = UnlockRideTest.startRiding();
        MainActivity a = main.get();
        try {
            // The fix comes before the lend because the borrow station checked later is 南门兜站, the
            // station at this point.
            UnlockRideTest.fixAt(a, 26.0778, 119.2990);   // the rider stands at 南门兜站
            BikeNumUnlockActivity unlock = UnlockRideTest.lendFrom(main, "5910200003");
            // Runs the BikeService the lend asked for, which polls the lend; the unlock screen
            // finishes once it is confirmed.
            UnlockRideTest.startService(BikeService.class);
            waitFor(unlock::isFinishing);
            UnlockRideTest.pushedToMain(main);
            assertEquals(View.VISIBLE, a.findViewById(R.id.mian_ridingContent).getVisibility());

            // bikeDocked() makes the stub record the return at 茶亭站 and push it; true means the
            // stub took it.
            assertTrue(UnlockRideTest.server.bikeDocked("5910200003", "茶亭站"));   // the dock takes it back
            ResultActivity result = Robolectric.buildActivity(ResultActivity.class, UnlockRideTest.started(ResultActivity.class)).setup().get();
            waitFor(() -> !text(result, R.id.tv_lend_station).isEmpty());
            // tv_lend_station holds the station the bike came back to; tv_borrow_station holds the
            // one it left from.
            assertEquals("茶亭站", text(result, R.id.tv_lend_station));
            assertEquals("南门兜站", text(result, R.id.tv_borrow_station));
            assertEquals("5910200003", text(result, R.id.tv_rfid));
            waitFor(() -> a.findViewById(R.id.mian_ridingContent).getVisibility() == View.GONE);   // BikeService saw it

            // Robolectric delivers no window focus by itself, so the call is made by hand; the
            // result screen opens its red-packet popup then.
            result.onWindowFocusChanged(true);   // the red packet's popup opens it
            shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.pop_bonus_open).performClick();
            OpenBonusActivity open = Robolectric.buildActivity(OpenBonusActivity.class, UnlockRideTest.started(OpenBonusActivity.class)).setup().get();
            assertEquals("1.50元", text(open, R.id.open_bonus_amount));
            open.myBonus(null);
            assertEquals(BonusActivity.class.getName(), UnlockRideTest.nextStarted(open));
            // Restarting and resuming the main screen makes it read the account again, which
            // brings the new red-packet total into Constants.userModel.
            main.pause().stop().restart().resume();   // back on the main screen, the rider's account is read again
            // The account holds 150 here, and the bonus screen shows it as "1.50": 150 read as
            // hundredths.
            waitFor(() -> "150".equals(Constants.userModel.getRedEnvelope()));
            a.bonus(null);
            BonusActivity bonus = Robolectric.buildActivity(BonusActivity.class, UnlockRideTest.started(BonusActivity.class)).setup().get();
            assertEquals("1.50", text(bonus, R.id.bonus_total));

            TripActivity trips = Robolectric.buildActivity(TripActivity.class).setup().get();
            ListView list = trips.findViewById(R.id.trip_listView);
            // Waits for three things to be ready: the adapter set, its one trip, and the month
            // distance filled.
            waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1 && !text(trips, R.id.trip_monthDistance).isEmpty());
            // No fixes were given during the ride, so the month distance is zero.
            assertEquals("0.00公里", text(trips, R.id.trip_monthDistance));
            // performItemClick needs a row view, so the adapter builds one for position 0.
            list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
            Intent detail = shadowOf(trips).getNextStartedActivity();
            assertEquals(TripDetailActivity.class.getName(), detail.getComponent().getClassName());
            // The detail screen gets the trip as one string extra, which holds the bike number.
            assertTrue(detail.getStringExtra("item").contains("5910200003"));
        } finally {
            main.destroy();
        }
    }

    @Test
    public void tripDetailShowsDurationAcrossAMonthEndAndTheFigures() {
        // Borrowed 20261130235000 and returned 20261201000500: from 23:50:00 to 00:05:00 the next
        // day across the month end, so 15 minutes. The track is a JSON string nested inside the
        // item, with two points.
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
        // The return button needs location and phone-state permissions before it calls the server.
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.ACCESS_COARSE_LOCATION, android.Manifest.permission.READ_PHONE_STATE);
        // Borrows through the API alone, so the app shows no ride; the server still counts the
        // bike as out for this user.
        UnlockRideTest.call("bike/borrowByScan", "{\"scanCode\":\"5910200006\"}");
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = c.get();
        try {
            // First press: the bike is still out, and the app answers with the server's 有车辆未还
            // toast.
            main.returnBike(null);
            waitFor(() -> "有车辆未还".equals(ShadowToast.getTextOfLatestToast()));
            assertEquals("有车辆未还", ShadowToast.getTextOfLatestToast());
            assertTrue(UnlockRideTest.server.bikeDocked("5910200006", "东街口站"));
            // Cleared so that sent.get(0) below can only come from the second press.
            sent.clear();
            main.returnBike(null);
            waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
            assertEquals(ResultActivity.class.getName(), UnlockRideTest.nextStarted(main));
            // The return broadcast carries status "1" once the server reports the bike returned.
            assertEquals("1", sent.get(0).getStringExtra("status"));
        } finally {
            c.pause().stop().destroy();
        }
    }
}
