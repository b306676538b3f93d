/*
 * Covers the lend path: the checks MainActivity.scan makes, the scanner, unlocking by typed
 * number, Bluetooth unlocking through UnlockingActivity and BleService, the lend poll in
 * BikeService, and the distance RidingService reports. It also holds the static helpers the other
 * test classes use, against a stub server the calling class must have started. clean(), login()
 * and rider() set up the user in the statics, database and preferences. call() sends requests
 * straight to the stub. fix(), mapFix() and fixAt() make location fixes. started() and
 * startService() drain Robolectric's start queues to find one class. lendFrom(), bluetoothRide()
 * and pushedToMain() chain a lend from the main screen to the ride shown. State lives in statics,
 * SQLite and preferences, so clean() runs before and after every test.
 */
package com.lorbelix.bike.module;

import static com.lorbelix.bike.module.MainScreenTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps2d.model.LatLng;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.lorbelix.bike.R;
import com.lorbelix.bike.camera.ScanCamera;
import com.lorbelix.bike.modelold.UserModel;
import com.lorbelix.bike.service.BikeService;
import com.lorbelix.bike.service.BleLock;
import com.lorbelix.bike.service.BleService;
import com.lorbelix.bike.service.RidingService;
import com.lorbelix.bike.util.Constants;
import com.lorbelix.bike.util.DBManagerOld;
import com.lorbelix.bike.util.ObjUtils;
import com.lorbelix.bike.util.SharedPreferencesUtils;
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

import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Scan, unlock by number or Bluetooth, and the ride the server's pushes show. */
@RunWith(RobolectricTestRunner.class)
public class UnlockRideTest {
    /**
     * Package-visible so TripResultTest can call bikeDocked() on it; set by startServer(), which
     * TripResultTest also calls.
     */
    static BikeServerStub server;
    /**
     * Counts logins for the whole run, so every login gets a new phone number; the first is
     * "1380000" + "0001" = "13800000001".
     */
    private static int users;
    private final Application app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void startServer() throws Exception {
        server = BikeServerStub.startForApp();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    @After
    public void reset() {
        clean();
    }

    /** The app keeps its database helper and preferences in statics: each test starts logged out, not riding. */
    static void clean() {
        // Dropping the user means login checks fail and call() sends an empty session.
        Constants.userModel = null;
        Constants.clearHeader();
        Constants.bikeNum = null;
        MainActivity.myLocation = null;
        new DBManagerOld(RuntimeEnvironment.getApplication()).deleteUserInfo();
        SharedPreferencesUtils sp = new SharedPreferencesUtils(RuntimeEnvironment.getApplication());
        sp.putBoolean(Constants.SP_SHOW_RIDING_VIEW, false);
        sp.putBoolean(Constants.SP_IS_GO_RIDING, false);
        sp.putBoolean("temp_park_statue", false);
        // "0" is the not-borrowing state; the ride time and distance go back to "0" as well.
        sp.putString(Constants.SP_BORROSTATE, "0");
        sp.putString(Constants.SP_START_RIDING_TIME, "0");
        sp.setReturnLatLon("", "");
        sp.putString(Constants.SP_RIDING_DISTANCE, "0");
        // The start-up data statics are cleared too, as StartTest does after each test.
        StartTest.forgetStart();
    }

    /** Logs a new user in through the stub's SMS and login calls and keeps it as the app does. */
    static UserModel login() throws Exception {
        String telno = "1380000" + String.format("%04d", ++users);
        call("sms/send", "{\"telno\":\"" + telno + "\"}");
        // The stub keeps the code it "sent", so the login uses it without any SMS.
        JsonObject u = call("user/login", "{\"telno\":\"" + telno + "\",\"verifyCode\":\"" + server.getSmsCode(telno) + "\"}");
        Constants.userModel = ObjUtils.json2Obj(u.toString(), UserModel.class);
        // The header is cleared whenever the user changes, as in clean().
        Constants.clearHeader();
        DBManagerOld db = new DBManagerOld(RuntimeEnvironment.getApplication());
        // The stored user is deleted before saving, as the app keeps a login.
        db.deleteUserInfo();
        db.saveUserInfo(Constants.userModel);
        return Constants.userModel;
    }

    static JsonObject call(String path, String body) throws Exception {
        // The full URL is the stub's base, then PREFIX, then the path. setDoOutput(true) turns the
        // request into a POST with a body.
        HttpURLConnection c = (HttpURLConnection) new URL(server.getUrl() + BikeServerStub.PREFIX + path).openConnection();
        c.setDoOutput(true);
        String session = Constants.userModel == null ? "" : Constants.userModel.getSessionId();
        // Wraps the body in the envelope the stub reads, {"header":{"sessionId":...},"body":...}.
        // The body is pasted in as given, so it must already be valid JSON; with no user the
        // session is "".
        c.getOutputStream().write(("{\"header\":{\"sessionId\":\"" + session + "\"},\"body\":" + body + "}").getBytes("UTF-8"));
        // Only the reply's "body" object is returned; the header is dropped.
        return JsonParser.parseReader(new InputStreamReader(c.getInputStream(), "UTF-8")).getAsJsonObject().getAsJsonObject("body");
    }

    /** A fix at the stub's centre, as MainActivity keeps it from the location client. */
    static void giveFix() {
        // The centre is a WGS-84 point, so it goes through mapFix() before the app sees it.
        MainActivity.myLocation = mapFix(BikeServerStub.CENTER_LAT, BikeServerStub.CENTER_LON);
    }

    /** A GPS fix as the location client gives it. */
    static AMapLocation fix(double lat, double lon) {
        AMapLocation fix = new AMapLocation("gps");
        fix.setLatitude(lat);
        fix.setLongitude(lon);
        return fix;
    }

    /** A fix at a WGS-84 point, in the map's coordinates (GCJ-02). */
    static AMapLocation mapFix(double lat, double lon) {
        // wgsToGcj() returns latitude then longitude.
        double[] gcj = BikeServerStub.wgsToGcj(lat, lon);
        return fix(gcj[0], gcj[1]);
    }

    static void idle(long ms) {
        // Moves the main looper's clock forward by ms and runs every task due by then, delayed
        // posts included.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    static String nextStarted(Activity a) {
        // Takes the intent off the queue, so a second call returns the following start, or null
        // when there is none.
        Intent i = shadowOf(a).getNextStartedActivity();
        return i == null ? null : i.getComponent().getClassName();
    }

    private static Bitmap qr(String text) throws Exception {
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
        Bitmap b = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        // Walks the 200 x 200 pixels as one index: x % 200 is the column and x / 200 the row, so x
        // = 201 is pixel (1, 1).
        for (int x = 0; x < 200 * 200; x++) b.setPixel(x % 200, x / 200, m.get(x % 200, x / 200) ? Color.BLACK : Color.WHITE);
        return b;
    }

    @Test
    public void scanChecksLoginCertificateContractAndBalance() throws Exception {
        // Camera and location permissions are granted so only the rider's own state decides the
        // outcome.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_PHONE_STATE);
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = c.get();
        try {
            // scan() checks in order: login, certificate, contract, balance; each step below
            // supplies one missing item and meets the next refusal.
            main.scan(null);
            assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
            UserModel u = login();
            main.scan(null);
            assertEquals("用户未认证", ShadowToast.getTextOfLatestToast());
            // login() returns the object held in Constants.userModel, so changing u changes what
            // scan() reads.
            u.setCertId("350102199001011234");
            main.scan(null);
            assertEquals("用户未签约", ShadowToast.getTextOfLatestToast());
            assertEquals(WalletActivity.class.getName(), nextStarted(main));
            u.setSignStatus("1");
            u.setBalance("50");
            // A balance of 50 against a minimum of 100 is refused; 100 then passes, so equal to
            // the minimum is enough.
            Constants.BORROW_MIN_VALUE = 100;
            main.scan(null);
            assertEquals("余额不足，请先充值", ShadowToast.getTextOfLatestToast());
            assertEquals(WalletActivity.class.getName(), nextStarted(main));
            u.setBalance("100");
            main.scan(null);
            // The scanner opens with startActivityForResult, so it is read from the for-result
            // list.
            assertEquals(CaptureActivity.class.getName(),
                    shadowOf(main).getNextStartedActivityForResult().intent.getComponent().getClassName());
        } finally {
            // Restored in finally so a failure does not leave the minimum at 100 for later tests.
            Constants.BORROW_MIN_VALUE = 0;
            c.pause().stop().destroy();
        }
    }

    @Test
    public void scannerReturnsTheCodeOrLendsTheScannedBike() throws Exception {
        // With type "qrcode" the scanner only hands the code back; without it, a scan lends the
        // bike.
        Intent forCode = new Intent(app, CaptureActivity.class).putExtra("type", "qrcode");
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, forCode).setup().get();
        // play() feeds the bitmap to the scanner in place of a camera frame.
        assertTrue(ScanCamera.play(qr("5910100005")));
        idle(10);
        assertTrue(capture.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(capture).getResultCode());
        assertEquals("5910100005", shadowOf(capture).getResultIntent().getStringExtra("qrcode"));

        login();
        giveFix();
        capture = Robolectric.buildActivity(CaptureActivity.class).setup().get();
        ScanCamera.play(qr("5910100002"));
        idle(10);
        waitFor(() -> shadowOf(app).peekNextStartedService() != null);
        // The scanned lend starts BikeService, and the scanner stays open while it runs.
        assertEquals(BikeService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertFalse(capture.isFinishing());

        CaptureActivity typing = Robolectric.buildActivity(CaptureActivity.class).setup().get();
        // The typing button hands over to the number-unlock screen.
        typing.inputNum(null);
        assertEquals(BikeNumUnlockActivity.class.getName(), nextStarted(typing));
    }

    static BikeNumUnlockActivity typeNumber(String code) {
        // Builds the unlock screen, types the code and presses unlock, without waiting for the
        // server.
        BikeNumUnlockActivity a = Robolectric.buildActivity(BikeNumUnlockActivity.class).setup().get();
        a.<android.widget.EditText>findViewById(R.id.unlock_num).setText(code);
        a.unlock(null);
        return a;
    }

    @Test
    public void numberUnlockShowsTheServersRefusal() throws Exception {
        login();
        giveFix();
        // 10 characters: borrowByScan; the server refuses a number it does not know, in its own words.
        BikeNumUnlockActivity refused = typeNumber("5910199999");
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("车辆不存在", ShadowToast.getTextOfLatestToast());
        assertFalse(refused.isFinishing());
    }

    static UnlockingActivity unlocking(Intent i) {
        Application app = RuntimeEnvironment.getApplication();
        // The unlocking screen needs Bluetooth LE, the connect permission and an enabled adapter;
        // they are set before the activity is built so its checks pass.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        return Robolectric.buildActivity(UnlockingActivity.class, i).setup().get();
    }

    /** Lends the shared Bluetooth bike by its number; the intent that opens the unlocking screen. */
    static Intent lendShared() throws Exception {
        // The 12-character number of the shared Bluetooth bike; the lend reply's intent goes to
        // the unlocking screen.
        BikeNumUnlockActivity share = typeNumber("591020000007");
        waitFor(() -> share.isFinishing());
        return shadowOf(share).getNextStartedActivity();
    }

    @Test
    public void bluetoothUnlockFailuresGoBackToTheScanner() throws Exception {
        login();
        giveFix();
        // 12 characters: borrowForShare; a Bluetooth bike goes to the unlocking screen.
        Intent toUnlock = lendShared();
        assertEquals(UnlockingActivity.class.getName(), toUnlock.getComponent().getClassName());

        // No lock answers (no mac): back to the scanner.
        UnlockingActivity none = unlocking(toUnlock);
        // Starts the BleService the unlocking screen asked for, but with an empty mac, so no lock
        // can answer.
        Robolectric.buildService(BleService.class, shadowOf(app).getNextStartedService().putExtra("mac", ""))
                .create().startCommand(0, 1);
        idle(10);
        assertEquals("开锁超时", ShadowToast.getTextOfLatestToast());
        assertEquals(CaptureActivity.class.getName(), nextStarted(none));

        // Missing lock data: the screen says so and goes back.
        UnlockingActivity bad = unlocking(new Intent(toUnlock).putExtra("key", ""));
        assertEquals("获取锁信息失败", ShadowToast.getTextOfLatestToast());
        assertEquals(CaptureActivity.class.getName(), nextStarted(bad));

        // No answer at all: after 150 ticks of 350 ms the screen times out.
        UnlockingActivity slow = unlocking(toUnlock);
        // 150 ticks of 350 ms come to 52.5 s; the loop allows up to 160 ticks and stops as soon as
        // the screen finishes.
        for (int i = 0; i < 160 && !slow.isFinishing(); i++) idle(350);
        assertEquals(CaptureActivity.class.getName(), nextStarted(slow));
    }

    @Test
    public void ridingServiceSendsDistanceCaloriesAndTrack() {
        List<Intent> sent = PushReceiverTest.listen(Constants.ACTION_SEND_RIDING_MESSAGE);
        // onStartCommand runs with flags 0 and start id 1.
        RidingService service = Robolectric.buildService(RidingService.class).create().startCommand(0, 1).get();
        // Three fixes give three broadcasts. The third repeats the second point and adds no
        // distance, but it still joins the track, so the track holds 3 points.
        for (double lat : new double[]{26.0800, 26.0890, 26.0890}) {
            fix(service, lat, 119.3);
        }
        assertEquals(3, sent.size());
        Intent last = sent.get(2);
        // 0.009 degrees of latitude is about 1001 m; 50 kg x 1001 m x 0.4 cal = 20.02 kcal.
        assertEquals("1001", last.getStringExtra("distance"));
        assertEquals("20.02", last.getStringExtra("cal"));
        ArrayList<LatLng> points = last.getParcelableArrayListExtra("points");
        assertEquals(3, points.size());
        assertEquals(26.0890, points.get(2).latitude, 1e-9);
    }

    /** A certified rider with the deposit and a balance, logged in as the app keeps a login. */
    static UserModel rider() throws Exception {
        // A new login, then a certificate, then two paid orders: the 20000 deposit and a 1000
        // top-up.
        login();
        call("account/certificate", "{\"cusName\":\"张三\",\"certId\":\"350102199001011234\",\"certType\":\"1\"}");
        for (String order : new String[]{"account/sign:{\"payMode\":\"2\",\"deposit\":20000}",
                "account/recharge:{\"payMode\":\"2\",\"payAmount\":1000}"}) {
            // Each entry is "path:body", split at the first colon; that colon always ends the
            // path, so the colons inside the JSON stay in the body.
            String payInfo = call(order.substring(0, order.indexOf(':')), order.substring(order.indexOf(':') + 1))
                    .get("payInfo").getAsString();
            // Takes the order id out of payInfo: "orderId=A1&x=y" becomes "A1". orderPaid() then
            // marks the order paid at the stub.
            assertTrue(server.orderPaid(payInfo.replaceAll("orderId=([^&]+).*", "$1")));
        }
        // Reads the account again so the model carries the certificate, contract and balance the
        // server now holds.
        Constants.userModel = ObjUtils.json2Obj(call("account/info", "{}").toString(), UserModel.class);
        new DBManagerOld(RuntimeEnvironment.getApplication()).saveUserInfo(Constants.userModel);
        return Constants.userModel;
    }

    /** From the launcher to the main screen with a rider logged in and a fix at the stations. */
    static ActivityController<MainActivity> startRiding() throws Exception {
        rider();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.READ_PHONE_STATE);
        // The same path as a real start: the launcher, the consent if asked, then the main screen.
        ActivityController<MainActivity> main = StartTest.startApp(StartTest.launch().get());
        MainScreenTest.giveFix(main.get());
        return main;
    }

    /** Scan, type the number on the unlock screen, unlock: the screen after the lend call. */
    static BikeNumUnlockActivity lendFrom(ActivityController<MainActivity> main, String code) throws Exception {
        main.get().scan(null);
        // Robolectric records a start for a result in both lists; the plain one is drained here so
        // later reads of that list are not handed this start.
        shadowOf(main.get()).getNextStartedActivity();   // the same start, kept in both lists
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class,
                shadowOf(main.get()).getNextStartedActivityForResult().intent).setup().get();
        // The main screen is paused and stopped as when the scanner covers it; pushedToMain()
        // brings it back.
        main.pause().stop();
        capture.inputNum(null);
        BikeNumUnlockActivity unlock = Robolectric.buildActivity(BikeNumUnlockActivity.class,
                shadowOf(capture).getNextStartedActivity()).setup().get();
        unlock.<android.widget.EditText>findViewById(R.id.unlock_num).setText(code);
        // Returns at once; callers wait for the screen to finish once the lend is confirmed.
        unlock.unlock(null);
        return unlock;
    }

    /** The activity of this class that the app starts next (other starts are passed over). */
    static Intent started(Class<?> type) throws Exception {
        Intent[] asked = new Intent[1];
        waitFor(() -> {
            // Drains the application's start queue until the class is found; starts of other
            // classes are taken off and dropped.
            for (Intent i; asked[0] == null && (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                if (i.getComponent().getClassName().equals(type.getName())) asked[0] = i;
            }
            return asked[0] != null;
        });
        // The class name is the failure message when the start never came.
        assertTrue(type.getName(), asked[0] != null);
        return asked[0];
    }

    /** The lend push brings the main screen back to the front (the receiver starts it); its watcher shows the ride. */
    static void pushedToMain(ActivityController<MainActivity> main) throws Exception {
        started(MainActivity.class);
        // Brings the main screen back as the started intent would.
        main.restart().resume();
        SharedPreferencesUtils sp = new SharedPreferencesUtils(RuntimeEnvironment.getApplication());
        // Waits until the flag reads false, then runs 10 ms of posted work so the panel is drawn.
        waitFor(() -> !sp.getBoolean(Constants.SP_SHOW_RIDING_VIEW, false));
        idle(10);
    }

    /** Starts, as Android does, the service of this class that the app asks for (other starts are passed over). */
    static <T extends android.app.Service> T startService(Class<T> type) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent[] asked = new Intent[1];
        waitFor(() -> {
            // Drains the service start queue the same way started() drains activity starts.
            for (Intent i; asked[0] == null && (i = shadowOf(app).getNextStartedService()) != null; ) {
                if (i.getComponent().getClassName().equals(type.getName())) asked[0] = i;
            }
            return asked[0] != null;
        });
        // Builds the service from the app's own intent and runs onCreate and onStartCommand, as
        // Android would.
        return Robolectric.buildService(type, asked[0]).create().startCommand(0, 1).get();
    }

    /** The device's fix to the main screen at a WGS-84 point, in the map's coordinates. */
    static void fixAt(MainActivity main, double lat, double lon) {
        // Goes through the main screen's location callback, which is how the device's fixes reach
        // it.
        main.onLocationChanged(mapFix(lat, lon));
    }

    /** Lends a Bluetooth bike from the main screen; its lock opens and the lend is reported and pushed. */
    static String bluetoothRide(ActivityController<MainActivity> main, String code) throws Exception {
        BikeNumUnlockActivity unlock = lendFrom(main, code);
        waitFor(unlock::isFinishing);
        // The unlock screen has finished, so its last start is the unlocking screen, with the mac
        // in its extras.
        Intent toUnlock = shadowOf(unlock).getNextStartedActivity();
        unlocking(toUnlock);
        // The BleService the unlocking screen asked for opens the lock and reports the lend; the
        // push then brings back the main screen.
        startService(BleService.class);
        pushedToMain(main);
        return toUnlock.getStringExtra("mac");
    }

    static void fix(RidingService riding, double lat, double lon) {
        // Each fix gets 10 ms of looper time so the service's broadcast goes out.
        riding.onLocationChanged(fix(lat, lon));
        idle(10);
    }

    @Test
    public void dockLendShowsTheRideFromItsPushAlsoAfterComingBack() throws Exception {
        ActivityController<MainActivity> main = startRiding();
        MainActivity a = main.get();
        try {
            BikeNumUnlockActivity unlock = lendFrom(main, "5910100005");
            startService(BikeService.class);   // it polls the lend
            waitFor(unlock::isFinishing);
            // Hands the unlock screen's result to the main screen as the reply to its scanner
            // request.
            shadowOf(a).receiveResult(new Intent(a, CaptureActivity.class), Activity.RESULT_OK,
                    shadowOf(unlock).getResultIntent());
            pushedToMain(main);
            assertEquals(View.VISIBLE, a.findViewById(R.id.mian_ridingContent).getVisibility());
            assertEquals(View.VISIBLE, a.findViewById(R.id.main_returnBike).getVisibility());
            assertEquals("车辆编号：5910100005", TripResultTest.text(a, R.id.tv_bike_no));
            RidingService riding = startService(RidingService.class);
            fix(riding, 26.0800, 119.3000);
            fix(riding, 26.0890, 119.3000);
            // 26.0800 to 26.0890 is 0.009 degrees of latitude, about 1001 m.
            assertEquals("1001", TripResultTest.text(a, R.id.main_ridingDistance));
            assertTrue(TripResultTest.text(a, R.id.main_ridingTime).matches("\\d+"));

            main.pause().stop().restart().resume();   // away and back
            assertEquals(View.VISIBLE, a.findViewById(R.id.mian_ridingContent).getVisibility());
            assertEquals("车辆编号：5910100005", TripResultTest.text(a, R.id.tv_bike_no));
            // 0.009 degrees of longitude at latitude 26.089 is about 900 m, so the total goes from
            // 1001 to 1901. The loop repeats the same point, which must add nothing for the total
            // to settle at 1901.
            fix(riding, 26.0890, 119.3090);   // the device goes on giving fixes while the screen refreshes
            waitFor(() -> {
                fix(riding, 26.0890, 119.3090);
                return "1901".equals(TripResultTest.text(a, R.id.main_ridingDistance));
            });
            assertEquals("1901", TripResultTest.text(a, R.id.main_ridingDistance));
        } finally {
            main.destroy();
        }
    }

    @Test
    public void bluetoothUnlockShowsTheRideALockShutAwayFromAStationParksAndItsRiderRidesOn() throws Exception {
        ActivityController<MainActivity> main = startRiding();
        MainActivity a = main.get();
        try {
            String mac = bluetoothRide(main, "591020000009");
            main.pause().stop().restart().resume();   // away and back: the ride stays on the panel
            assertEquals(View.VISIBLE, a.findViewById(R.id.mian_ridingContent).getVisibility());
            assertEquals("车辆编号：591020000009", TripResultTest.text(a, R.id.tv_bike_no));
            assertTrue(TripResultTest.text(a, R.id.main_ridingTime).matches("\\d+"));
            RidingService riding = startService(RidingService.class);
            fix(riding, 26.0800, 119.3000);
            waitFor(() -> {
                fix(riding, 26.0890, 119.3000);
                return "1001".equals(TripResultTest.text(a, R.id.main_ridingDistance));
            });
            assertEquals("1001", TripResultTest.text(a, R.id.main_ridingDistance));

            // Away from every station, shutting the lock parks the bike rather than returning it:
            // borrow state "3", both in the app and at the server.
            fixAt(a, 26.0700, 119.3200);   // far from every station
            BleLock.find(mac).close();
            waitFor(() -> a.findViewById(R.id.tv_is_template_parking).getVisibility() == View.VISIBLE);
            assertEquals(View.VISIBLE, a.findViewById(R.id.tv_is_template_parking).getVisibility());
            assertEquals("3", new SharedPreferencesUtils(app).getString(Constants.SP_BORROSTATE, ""));
            assertEquals("3", call("account/info", "{}").get("borrowStatus").getAsString());

            // The same rider lends the parked bike again: the ride goes on, and the parking label
            // hides.
            bluetoothRide(main, "591020000009");   // its rider scans it again: the lock opens and the ride goes on
            assertEquals(View.VISIBLE, a.findViewById(R.id.mian_ridingContent).getVisibility());
            assertEquals(View.GONE, a.findViewById(R.id.tv_is_template_parking).getVisibility());
            // Back at a station, shutting the lock ends the ride as a return, and the result names
            // the station.
            fixAt(a, 26.0826, 119.3031);   // at 省体育中心站
            BleLock.find(mac).close();
            ResultActivity result = Robolectric.buildActivity(ResultActivity.class, started(ResultActivity.class)).setup().get();
            waitFor(() -> "省体育中心站".equals(TripResultTest.text(result, R.id.tv_lend_station)));
            assertEquals("省体育中心站", TripResultTest.text(result, R.id.tv_lend_station));
        } finally {
            main.destroy();
        }
    }
}
