/*
 * Runs the fault-report screens in Robolectric against the stub server that UnlockRideTest starts
 * and stops once for the class. Before each test the state is cleaned, a user is logged in, and
 * camera and storage permissions are granted. pickPhoto acts out the gallery pick that the screens
 * ask for. Each report test submits too early and checks the toasts in order: number first, then
 * photo. It then supplies what is missing and waits for the asynchronous reply to finish the
 * activity. The lock-fail case also needs an active ride, and it checks through account/info that
 * the server ended the ride.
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
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.EditText;

import com.lorbelix.bike.R;
import com.lorbelix.bike.util.Constants;
import com.lorbelix.bike.util.SharedPreferencesUtils;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** Fault reports with bike number and photos go to /app/complain/add. */
@RunWith(RobolectricTestRunner.class)
public class FaultReportTest {
    /**
     * The one application instance, used both for the files directory in pickPhoto and for
     * granting permissions.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * The server lives for the whole class and is owned by UnlockRideTest, whose login, call and
     * clean helpers talk to it.
     */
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

    /**
     * Calls clean before login as well as after each test, so each login starts from whatever
     * state clean leaves behind.
     */
    @Before
    public void login() throws Exception {
        UnlockRideTest.clean();
        UnlockRideTest.login();
        // Permissions are granted up front, so no test ever has to answer a permission prompt.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** The user picks a photo in the gallery: the picker answers with its file Uri. */
    private void pickPhoto(Activity a, int tapped) throws Exception {
        // Writes a real 40×30 PNG first, so the Uri handed back to the screen points at a file
        // that exists and can be decoded.
        File f = new File(app.getFilesDir(), "pick.png");
        try (FileOutputStream out = new FileOutputStream(f)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The tapped view opens a chooser sheet, which is taken to be the most recently shown
        // dialog. Its gallery entry must start ACTION_GET_CONTENT for a result.
        a.findViewById(tapped).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        sheet.findViewById(R.id.photo_gallery).performClick();
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // Delivers RESULT_OK with the file Uri as the data, as if the gallery had answered the
        // started intent, so the activity's result handler receives the photo.
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
    }

    @Test
    public void lockErrorLeadsToTheReports() {
        // setup() takes the activity through create, start and resume. The three buttons are then
        // invoked directly with a null view.
        LockErrorActivity a = Robolectric.buildActivity(LockErrorActivity.class).setup().get();
        a.lockFail(null);
        assertEquals(LockFailActivity.class.getName(), UnlockRideTest.nextStarted(a));
        // Constants.userModel comes from the login in the @Before method. Its borrow status is not
        // yet "1", so stop-fail only shows a toast and starts no screen.
        a.stopFail(null);
        assertEquals("您未借车！", ShadowToast.getTextOfLatestToast());
        assertEquals(null, UnlockRideTest.nextStarted(a));
        // With borrow status "1" the same call now opens StopFailActivity, so the button is gated
        // on that field.
        Constants.userModel.setBorrowStatus("1");
        a.stopFail(null);
        assertEquals(StopFailActivity.class.getName(), UnlockRideTest.nextStarted(a));
        a.otherFail(null);
        assertEquals(MalfunctionActivity.class.getName(), UnlockRideTest.nextStarted(a));
    }

    @Test
    public void lockFailNeedsANumberAndAPhotoThenReturnsTheRiddenBike() throws Exception {
        // startRiding returns the main activity's controller. It is destroyed in the finally block
        // even when an assertion fails.
        ActivityController<MainActivity> main = UnlockRideTest.startRiding();
        try {
            // Borrows bike 5910100001, so a ride is active. The report later uses the same number
            // and is expected to end this ride.
            UnlockRideTest.call("bike/borrowByScan", "{\"scanCode\":\"5910100001\"}");
            LockFailActivity a = Robolectric.buildActivity(LockFailActivity.class).setup().get();
            // Nothing has been entered yet, so the number check fails first and shows its toast.
            a.submit(null);
            assertEquals("自行车编号不能为空", ShadowToast.getTextOfLatestToast());
            // The number comes from the scanner in "qrcode" mode.
            a.qrcode(null);
            // The scanner is started for a result and told its mode through the "type" extra. Its
            // reply carries the code in the "qrcode" extra, which lands in the number field.
            Intent scan = shadowOf(a).getNextStartedActivityForResult().intent;
            assertEquals("qrcode", scan.getStringExtra("type"));
            shadowOf(a).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("qrcode", "5910100001"));
            assertEquals("5910100001", a.<EditText>findViewById(R.id.lockfail_qrcode).getText().toString());
            a.submit(null);
            assertEquals("照片不能为空", ShadowToast.getTextOfLatestToast());
            // With the number set but no photo, submit is rejected and the screen stays open.
            assertFalse(a.isFinishing());
    
            pickPhoto(a, R.id.lockfail_img);
            a.submit(null);
            // The reply comes from another thread, so the test polls. waitFor gives up quietly
            // after about ten seconds, and the toast assertion below is what fails if the reply
            // never came.
            waitFor(() -> a.isFinishing());
            assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
            // The station's network fault: the server takes the report as the return and pushes it.
            assertTrue(UnlockRideTest.started(ResultActivity.class).getStringExtra("data").contains("orderId"));
            // Borrow status "0" from the server confirms the ride is over.
            assertEquals("0", UnlockRideTest.call("account/info", "{}").get("borrowStatus").getAsString());
        } finally {
            main.destroy();
        }
    }

    @Test
    public void malfunctionNeedsTwoPhotosAndStopFailSendsTheRiddenBike() throws Exception {
        MalfunctionActivity a = Robolectric.buildActivity(MalfunctionActivity.class).setup().get();
        a.check(a.findViewById(R.id.r3));
        a.<EditText>findViewById(R.id.malfuntion_qrcode).setText("5910100002");
        a.<EditText>findViewById(R.id.malfuntion_remark).setText("刹车失灵");
        // This first photo goes into the frame slot. On its own it is not enough, because the next
        // submit still reports a missing photo.
        pickPhoto(a, R.id.frame);
        a.submit(null);
        assertEquals("照片不能为空", ShadowToast.getTextOfLatestToast());
        // Filling malfuntion_img1 as well lets the submit go through, so the screen needs both
        // photos.
        pickPhoto(a, R.id.malfuntion_img1);
        a.submit(null);
        waitFor(() -> a.isFinishing());
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());

        // Stored before the activity is built, so StopFailActivity can prefill its bike number
        // field from SP_BIKE_NUM while it is being created.
        new SharedPreferencesUtils(app).putString(Constants.SP_BIKE_NUM, "591020000007");
        StopFailActivity s = Robolectric.buildActivity(StopFailActivity.class).setup().get();
        assertEquals("591020000007", s.<EditText>findViewById(R.id.stopfail_bikeNum).getText().toString());
        s.submit(null);
        waitFor(() -> s.isFinishing());
        // Repeated after waitFor because waitFor only stops polling on timeout and never fails the
        // test itself.
        assertTrue(s.isFinishing());
    }
}
