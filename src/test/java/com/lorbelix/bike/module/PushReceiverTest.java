/*
 * Simulates the push SDK's broadcasts and checks how the app's receiver changes shared
 * preferences, static Constants fields, started activities and the app's own broadcasts. Before
 * each test the server state is cleaned and a user logged in through UnlockRideTest helpers, the
 * riding-view flag is cleared and a new receiver starts collecting lock and return-success
 * broadcasts into broadcasts; after each test the state is cleaned again. push builds and sends
 * one SDK intent and idles the main looper so receivers have run before any assertion. started
 * drains the queue of started activities, and riding stores a ride in progress in the old database
 * for the return and parking cases.
 */
package com.lorbelix.bike.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.lorbelix.bike.modelold.RidingInfo;
import com.lorbelix.bike.util.Constants;
import com.lorbelix.bike.util.DBManagerOld;
import com.lorbelix.bike.util.SharedPreferencesUtils;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** JPush messages reach JPushReceiver as the push SDK broadcasts them. */
@RunWith(RobolectricTestRunner.class)
public class PushReceiverTest {
    /**
     * Payload for the unlock and parking pushes; its bike number and borrow time match the record
     * riding() stores.
     */
    private static final String EXTRA = "{\"bikeNum\":\"591020000007\",\"borrowTime\":\"20261213100000\",\"orderId\":\"O1\"}";
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferencesUtils sp = new SharedPreferencesUtils(app);
    /**
     * Replaced in each setup, so it holds only broadcasts sent during the current test.
     */
    private List<Intent> broadcasts;

    /** Collects what the app broadcasts on these actions. */
    static List<Intent> listen(String... actions) {
        // The list is returned while the receiver keeps adding to it, so callers see broadcasts
        // that arrive later.
        List<Intent> got = new ArrayList<>();
        BroadcastReceiver r = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent i) {
                got.add(i);
            }
        };
        for (String a : actions) RuntimeEnvironment.getApplication().registerReceiver(r, new IntentFilter(a));
        return got;
    }

    @BeforeClass
    public static void startServer() throws Exception {
        // Sharing UnlockRideTest's server lets UnlockRideTest.call read the same records the
        // receiver updates.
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
    public void listen() throws Exception {
        // Cleaning before login as well as after each test keeps rides and flags from an earlier
        // test out of this one's assertions.
        UnlockRideTest.clean();
        UnlockRideTest.login();
        // Cleared so the unlock test can see the receiver set it to true.
        Constants.isShowRidingView = false;
        broadcasts = listen(Constants.ACTION_LOCK, Constants.ACTION_RETURN_SUCC);
    }

    /** The push SDK's broadcast: its action, then extra names (without "cn.jpush.android.") and values. */
    private void push(String action, String... extras) {
        // The category carries the app's package name, as the SDK's own broadcasts do, so
        // receivers filtering on it match.
        Intent i = new Intent("cn.jpush.android.intent." + action).addCategory(app.getPackageName());
        // Arguments go in name/value pairs: ("CONTENT_TYPE", "1", "EXTRA", json) adds two extras,
        // and an odd count throws ArrayIndexOutOfBoundsException.
        for (int k = 0; k < extras.length; k += 2) i.putExtra("cn.jpush.android." + extras[k], extras[k + 1]);
        app.sendBroadcast(i);
        // Idling runs the queued receivers now, so the caller's checks see their effects.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private List<String> started() {
        List<String> names = new ArrayList<>();
        // Pops started intents until none remain, so the returned names keep start order and the
        // queue is left empty.
        for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
            names.add(i.getComponent().getClassName());
        }
        return names;
    }

    private void riding() {
        RidingInfo info = new RidingInfo();
        info.setBikeNum("591020000007");
        info.setLendTime("20261213100000");
        // Needs Constants.userModel, which the login in setup provides.
        info.setCardCode(Constants.userModel.getCardCode());
        new DBManagerOld(app).saveRidingInfo(info);
    }

    @Test
    public void registrationIdIsKeptAndTappedNotificationOpensTheMessage() {
        // The registration id must be stored in preferences for later use.
        push("REGISTRATION", "REGISTRATION_ID", "rid-42");
        assertEquals("rid-42", sp.getJPushId());
        // Tapping a notification must open the detail screen with the alert text carried over.
        push("NOTIFICATION_OPENED", "ALERT", "还车成功");
        Intent msg = shadowOf(app).getNextStartedActivity();
        assertEquals(MsgDetailActivity.class.getName(), msg.getComponent().getClassName());
        assertEquals("还车成功", msg.getStringExtra("cn.jpush.android.ALERT"));
    }

    @Test
    public void unlockedPushStartsTheRideOnTheMainScreen() {
        // Type 1 must start exactly one activity, MainActivity, set both riding flags, borrow
        // state "1" and the bike number from EXTRA.
        push("MESSAGE_RECEIVED", "CONTENT_TYPE", "1", "EXTRA", EXTRA);
        assertEquals(Collections.singletonList(MainActivity.class.getName()), started());
        assertTrue(sp.getBoolean(Constants.SP_IS_GO_RIDING, false));
        assertTrue(sp.getBoolean(Constants.SP_SHOW_RIDING_VIEW, false));
        assertEquals("1", sp.getString(Constants.SP_BORROSTATE, ""));
        assertEquals("591020000007", Constants.bikeNum);
        // OpenLockSuccReceiver answers the receiver's own unlock broadcast.
        assertTrue(Constants.isShowRidingView);
    }

    @Test
    public void returnedPushOpensTheResultOnceOrTellsTheMainScreenOnTop() {
        // A stored ride plus the going-riding flag set: type 3 must open ResultActivity once,
        // broadcast status "1" and reset borrow state to "0" and the flag to false.
        riding();
        sp.putBoolean(Constants.SP_IS_GO_RIDING, true);
        push("MESSAGE_RECEIVED", "CONTENT_TYPE", "3", "EXTRA", "{\"orderId\":\"O1\",\"redMoney\":50}");
        assertEquals(Collections.singletonList(ResultActivity.class.getName()), started());
        assertEquals(1, broadcasts.size());
        assertEquals("1", broadcasts.get(0).getStringExtra("status"));
        assertEquals("0", sp.getString(Constants.SP_BORROSTATE, ""));
        assertTrue(!sp.getBoolean(Constants.SP_IS_GO_RIDING, true));

        // With the main screen on top, the result goes to it as a broadcast.
        ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
        // With MainActivity reported as the top task the receiver must not start the result
        // screen.
        top.topActivity = new ComponentName(app, MainActivity.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(top));
        // Cleared so the two expected broadcasts are only those from this push, the second being
        // return success with the red-money data.
        broadcasts.clear();
        push("MESSAGE_RECEIVED", "CONTENT_TYPE", "4", "EXTRA", "{\"orderId\":\"O1\",\"redMoney\":50}");
        assertTrue(started().isEmpty());
        assertEquals(2, broadcasts.size());
        assertEquals(Constants.ACTION_RETURN_SUCC, broadcasts.get(1).getAction());
        assertTrue(broadcasts.get(1).getStringExtra("data").contains("\"redMoney\":50"));
    }

    @Test
    public void faultReturnPushEndsTheBorrow() {
        // Both the stored borrow state and the static copy start at "1" and must both become "0".
        riding();
        sp.putString(Constants.SP_BORROSTATE, "1");
        Constants.borrowStatus = "1";
        push("MESSAGE_RECEIVED", "CONTENT_TYPE", "4", "EXTRA", "{\"orderId\":\"O1\"}");
        assertEquals("0", sp.getString(Constants.SP_BORROSTATE, ""));
        assertEquals("0", Constants.borrowStatus);
    }

    @Test
    public void temporaryParkingPushShowsTheParkingStateUploadsTheTrackAndOtherTypesDoNothing() throws Exception {
        // A real borrow on the stub gives the track upload a record to attach to.
        UnlockRideTest.call("bike/borrowForShare", "{\"scanCode\":\"591020000007\"}");
        riding();
        push("MESSAGE_RECEIVED", "CONTENT_TYPE", "8", "EXTRA", EXTRA);
        assertEquals(1, broadcasts.size());
        assertEquals("3", broadcasts.get(0).getStringExtra("status"));
        assertEquals("3", sp.getString(Constants.SP_BORROSTATE, ""));
        assertTrue(sp.getBoolean("temp_park_statue", false));
        // The track reaches the stub asynchronously, so the test waits until the last record gains
        // track_str.
        MainScreenTest.waitFor(() -> UnlockRideTest.call("query/lastRecord", "{}").has("track_str"));
        assertTrue(UnlockRideTest.call("query/lastRecord", "{}").get("track_str").getAsString().contains("points"));

        broadcasts.clear();
        // Type 2 must leave everything alone: no broadcast, no activity and borrow state still
        // "3".
        push("MESSAGE_RECEIVED", "CONTENT_TYPE", "2", "EXTRA", EXTRA);
        assertTrue(broadcasts.isEmpty());
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals("3", sp.getString(Constants.SP_BORROSTATE, ""));
    }
}
