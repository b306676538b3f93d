/*
 * Drives the app from its launcher activity against a local stub server, which the class starts
 * once and stops at the end. It covers the consent dialog, push registration, the start-up data
 * kept in Constants, the update offer, the activities dialog and the hand-over to MainActivity.
 * launch() and startApp() are static so other test classes can reuse them, called in that order:
 * launch() builds the launcher, then startApp(launcher) answers the consent and builds
 * MainActivity from the intent the launcher sent. Each test begins with the first-start flag set
 * and no push id. Afterwards the main screen is destroyed and forgetStart() clears the statics.
 */
package com.lorbelix.bike.module;

import static com.lorbelix.bike.module.MainScreenTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lorbelix.bike.R;
import com.lorbelix.bike.model.ActiveInfo;
import com.lorbelix.bike.util.Constants;
import com.lorbelix.bike.util.ObjUtils;
import com.lorbelix.bike.util.SharedPreferencesUtils;
import com.lorbelix.bike.view.ActivitiesPopupWindow;
import com.lorbelix.bike.view.BannerDialog;
import com.lorbelix.bike.view.PrivateDialog;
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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

/** The start from the launcher: consent, push service and app data, then the main screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    /**
     * Shared by every test of the class; created in startServer() before any test and stopped
     * after the last one.
     */
    private static BikeServerStub server;
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set only by tests that reach the main screen; JUnit makes a fresh instance per test, so
     * close() sees null when a test never got that far.
     */
    private ActivityController<MainActivity> main;

    @BeforeClass
    public static void startServer() throws Exception {
        server = BikeServerStub.startForApp();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void firstStart() {
        new SharedPreferencesUtils(app).setFirstEnter(true); // the preferences outlive a test in the same sandbox
        // An empty id lets the tests tell whether push registration ran, by checking isEmpty()
        // afterwards.
        new SharedPreferencesUtils(app).setJPushId("");
    }

    @After
    public void close() {
        if (main != null) {
            // Walks the activity through the same pause, stop, destroy order Android uses, so its
            // teardown code runs before the next test.
            main.pause().stop().destroy();
        }
        forgetStart();
    }

    /** The app's data from the start stays in statics, which outlive a test in the same sandbox. */
    static void forgetStart() {
        Constants.bannerItems = null;
        Constants.appInfo = null;
        Constants.BANNER_HTML = null;
        // A chained assignment: all four limits go back to 0, as before any start-up data arrived.
        Constants.DEPOSIT_VALUE = Constants.BALANCE_LIMIT_VALUE = Constants.BORROW_MIN_VALUE = Constants.BALANCE_MIN_VLAUE = 0;
    }

    /** The manifest's launcher activity, started as Android starts it. */
    @SuppressWarnings("unchecked")
    public static ActivityController<Activity> launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The package manager answers with the manifest's launcher intent; Class.forName turns its
        // component name into the class, so the launcher is never named here. setup() runs create,
        // start, resume and the rest up to a visible window.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return Robolectric.buildActivity((Class<Activity>) Class.forName(intent.getComponent().getClassName()), intent).setup();
    }

    /** From the launcher to the main screen: the consent (when asked) is given as the user taps it. */
    public static ActivityController<MainActivity> startApp(Activity launcher) throws Exception {
        // On a later start no consent is shown: either there is no dialog or the latest one is no
        // longer showing, and the click is skipped.
        Dialog consent = ShadowDialog.getLatestDialog();
        if (consent != null && consent.isShowing()) {
            consent.findViewById(R.id.private_ok).performClick();
        }
        // A one-element array, because the lambda below cannot assign a local variable.
        Intent[] next = new Intent[1];
        // Polls until the launcher has started something; getNextStartedActivity() takes the
        // intent off the queue, so it is read only once.
        waitFor(() -> (next[0] = shadowOf(launcher).getNextStartedActivity()) != null);
        assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());
        assertTrue(launcher.isFinishing());
        // Built from the launcher's own intent, so any extras it put there reach MainActivity.
        return Robolectric.buildActivity(MainActivity.class, next[0]).setup();
    }

    @Test
    public void refusedConsentClosesTheAppWithoutPushOrQuery() throws Exception {
        Activity launcher = launch().get();
        Dialog consent = ShadowDialog.getLatestDialog();
        assertTrue(consent.isShowing());
        TextView text = consent.findViewById(R.id.tt_agreement2);
        assertEquals(app.getString(R.string.dia_agreement2), text.getText().toString());

        // Refusing must close the app: the launcher finishes and the dialog goes away.
        consent.findViewById(R.id.private_cancel).performClick();
        assertTrue(launcher.isFinishing());
        assertFalse(consent.isShowing());
        // Lets half a second of queued and delayed work run, so the checks below show that nothing
        // was started, not merely that it had not happened yet.
        UnlockRideTest.idle(500);
        assertEquals("", new SharedPreferencesUtils(app).getJPushId());
        assertNull(Constants.bannerItems);
        assertNull(shadowOf(launcher).getNextStartedActivity());
    }

    @Test
    public void givenConsentStartsPushLoadsActivitiesAndOffersUpdate() throws Exception {
        // The stub now offers version 1.1; the regex below needs a message naming 1.0 before 1.1.
        server.setAppVersion("1.1");
        main = startApp(launch().get());
        MainActivity activity = main.get();
        assertFalse(new SharedPreferencesUtils(app).getJPushId().isEmpty());
        // 20000 is the deposit from the stub's start-up data, kept in Constants by the start.
        assertEquals(20000, Constants.DEPOSIT_VALUE);

        // The update the server offers, and the activities' popup.
        AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(update).getMessage().toString().matches(".*1\\.0.*1\\.1.*"));
        // Runs the posted work that shows the activities dialog before its fragment is looked up.
        UnlockRideTest.idle(100);
        BannerDialog banner = (BannerDialog) activity.getSupportFragmentManager().findFragmentByTag("");
        ViewPager pages = banner.getDialog().findViewById(R.id.activities_viewPager);
        // The stub serves two activities, one page each.
        assertEquals(2, pages.getAdapter().getCount());
        pages.getChildAt(0).findViewById(R.id.item_img_imageView).performClick();   // a page opens its activity's page
        assertEquals(server.getUrl() + "/app/html2.0/red_bike.html", UnlockRideTest.started(WebViewActivity2.class).getStringExtra("url"));

        // A fresh ActiveMsgActivity, built without the main screen, lists the same two activities.
        ListView list = Robolectric.buildActivity(ActiveMsgActivity.class).setup().get().findViewById(R.id.active_msg_listView);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("红包车骑行", Constants.bannerItems.get(0).getTitle());

        // A later start asks no more and goes on at once.
        Activity again = launch().get();
        assertFalse(ShadowDialog.getLatestDialog() instanceof PrivateDialog);
        waitFor(() -> shadowOf(again).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), UnlockRideTest.nextStarted(again));
    }

    @Test
    public void theActivitiesDialogOutlivesARotation() throws Exception {
        main = startApp(launch().get());
        UnlockRideTest.idle(100);
        // recreate() destroys the activity and builds a new one as a rotation does; the dialog
        // fragment must come back with its two pages.
        main.recreate();
        UnlockRideTest.idle(100);
        BannerDialog banner = (BannerDialog) main.get().getSupportFragmentManager().findFragmentByTag("");
        assertEquals(2, ((ViewPager) banner.getDialog().findViewById(R.id.activities_viewPager)).getAdapter().getCount());
    }

    @Test
    public void theActivitiesPopupKeepsItsPicturesInTheAppsCache() throws Exception {
        // Built directly rather than through the launcher, so no start-up data is loaded; the test
        // only needs an activity for the popup.
        main = Robolectric.buildActivity(MainActivity.class).setup();
        ActiveInfo.ActiveItem item = ObjUtils.json2Obj("{\"smallPicicture\":\"/picture/activity_coupon.png\"}", ActiveInfo.ActiveItem.class);
        new ActivitiesPopupWindow(main.get()).setActive(new ArrayList<>(Collections.singletonList(item)));
        // The file name comes from the picture path with each slash turned into an underscore:
        // "/picture/activity_coupon.png" becomes "_picture_activity_coupon.png" under images/ in
        // the cache directory.
        File cached = new File(app.getCacheDir(), "images/_picture_activity_coupon.png");
        waitFor(cached::exists);
        assertTrue(cached.exists());
    }

    @Test
    public void activitiesButtonOpensTheFirstActivitysPage() throws Exception {
        main = startApp(launch().get());
        ArrayList<View> button = new ArrayList<>();
        // The button is found by its visible text, since the test reaches it through the window's
        // view tree.
        main.get().getWindow().getDecorView().findViewsWithText(button, "活动", View.FIND_VIEWS_WITH_TEXT);
        button.get(0).performClick();
        // The button must open the first banner item's page, the one kept in Constants at
        // start-up.
        assertEquals(Constants.bannerItems.get(0).getHtmlUrl(), UnlockRideTest.started(WebViewActivity2.class).getStringExtra("url"));
    }
}
