/*
 * Checks the side menu and the account state behind it, using the server and the login, certify,
 * payDeposit and call helpers of AccountJobsTest. Each test starts logged out and builds
 * MainActivity through start() only when it needs it. close() tears the activity down and clears
 * the city code that one test sets. The tests cover four cases. The menu fragment can be added to
 * any container. A saved user is restored at start. A resume refreshes the user and logs out a
 * session that has ended on the server. The menu entries and the avatar lead to different screens
 * depending on login, certification, deposit and signing state.
 */
package com.lorbelix.bike.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.TextView;

import com.lorbelix.bike.R;
import com.lorbelix.bike.fragment.MenuFragment;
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

/** Auto login, account refresh and the menu. */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    @BeforeClass
    public static void startServer() throws Exception {
        AccountJobsTest.startServer();
    }

    @AfterClass
    public static void stopServer() {
        AccountJobsTest.stopServer();
    }

    @Before
    public void loggedOut() {
        // logOut runs before any activity exists, so MainActivity starts with no user unless a
        // test logs one in first.
        AccountJobsTest.logOut();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_PHONE_STATE);
    }

    @After
    public void close() {
        // The controller is null when a test never calls start(). cityCode is cleared because only
        // the last test sets it, and it is static.
        if (controller != null) controller.pause().stop().destroy();
        Constants.cityCode = null;
    }

    private void start() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
    }

    @Test
    public void menuAddedToAContainerShowsItsOwnViewThere() {
        start();
        FrameLayout box = new FrameLayout(main);
        // The container needs an id before the fragment can be added to it. commitNow attaches the
        // fragment's view at once, so the parent can be checked straight away.
        box.setId(View.generateViewId());
        ((ViewGroup) main.findViewById(android.R.id.content)).addView(box);
        MenuFragment menu = new MenuFragment();
        main.getFragmentManager().beginTransaction().add(box.getId(), menu).commitNow();
        assertEquals(box, menu.getView().getParent());
        assertEquals(6, ((GridView) menu.getView().findViewById(R.id.menu_gridView)).getAdapter().getCount());
    }

    private TextView view(int id) {
        return main.findViewById(id);
    }

    /** The name shows once the user is certified and signed. */
    private String menuName() {
        // Returns null while the name is hidden, so waitFor can poll on it until certification and
        // signing are reflected.
        return view(R.id.menu_name).getVisibility() == View.VISIBLE ? view(R.id.menu_name).getText().toString() : null;
    }

    private Intent clicked(View v) {
        while (shadowOf(main).getNextStartedActivity() != null) ; // others' starts
        // The loop above drains activities that others started earlier, so the result belongs to
        // this click alone. It is null when the click starts nothing synchronously.
        v.performClick();
        return shadowOf(main).getNextStartedActivity();
    }

    private String clickedClass(View v) {
        return clicked(v).getComponent().getClassName();
    }

    @Test
    public void savedUserIsLoadedAtStart() throws Exception {
        AccountJobsTest.login("13500135000");
        AccountJobsTest.certify("赵六", "11010519491231002X");
        AccountJobsTest.payDeposit();
        // The session is kept so the test can show that a fresh start restores the same user from
        // storage after the in-memory user is cleared.
        String session = Constants.userModel.getSessionId();
        Constants.userModel = null; // a new start of the app
        start();
        assertEquals(session, Constants.userModel.getSessionId());
        MainScreenTest.waitFor(() -> menuName() != null);
        // The stub names the user "u_" followed by the phone number.
        assertEquals("u_13500135000", menuName());
    }

    @Test
    public void refreshUpdatesTheMenuAndAnEndedSessionLogsOut() throws Exception {
        AccountJobsTest.login("13400134000");
        AccountJobsTest.certify("孙七", "11010519491231002X");
        start();
        // Certified but without a deposit, the tip reads "未签约". Opening the menu after paying
        // fetches the account again, and the sign status becomes "1".
        assertEquals("未签约", view(R.id.menu_tip).getText().toString());
        AccountJobsTest.payDeposit();
        main.swithMenu(null);
        MainScreenTest.waitFor(() -> menuName() != null);
        assertEquals("1", Constants.userModel.getSignStatus());
        assertEquals("u_13400134000", menuName());

        // The same number logs in on another device: this session ends.
        AccountJobsTest.call("sms/send", "", "{\"telno\":\"13400134000\"}");
        // A second SMS login for the same number happens directly on the server. pause().resume()
        // then triggers the account refresh, which finds the session gone and clears
        // Constants.userModel.
        AccountJobsTest.call("user/login", "", "{\"telno\":\"13400134000\",\"verifyCode\":\""
                + AccountJobsTest.server.getSmsCode("13400134000") + "\"}");
        controller.pause().resume();
        MainScreenTest.waitFor(() -> Constants.userModel == null);
        assertNull(Constants.userModel);
        assertEquals(main.getString(R.string.register_login), view(R.id.menu_tip).getText().toString());
        assertEquals(View.GONE, view(R.id.menu_name).getVisibility());
    }

    @Test
    public void menuEntriesAndAvatarFollowTheUserState() throws Exception {
        start();
        GridView grid = main.findViewById(R.id.menu_gridView);
        for (int i = 0; i < 6; i++) {
            // The toast shadow is reset on every round, so each assertion sees the toast from its
            // own tap.
            ShadowToast.reset();
            grid.performItemClick(null, i, i);
            assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        }
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals(LoginActivity.class.getName(), clickedClass(view(R.id.menu_tip)));
        // The logged-out activity is destroyed before logging in, so the next start reads the new
        // user.
        controller.pause().stop().destroy();

        AccountJobsTest.login("13300133000");
        start();
        Class<?>[] screens = {WalletActivity.class, TripActivity.class, MsgActivity.class,
                CollectStationActivity.class, WebViewActivity.class, WebViewActivity.class};
        for (int i = 0; i < 6; i++) {
            ((GridView) main.findViewById(R.id.menu_gridView)).performItemClick(null, i, i);
            // Entries 0 to 3 open their own screens. Entries 4 and 5 both open WebViewActivity and
            // differ only in the "type" extra: 4 − 3 gives "1" and 5 − 3 gives "2".
            Intent started = shadowOf(main).getNextStartedActivity();
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
            if (i >= 4) assertEquals(String.valueOf(i - 3), started.getStringExtra("type"));
        }
        // Not certified: the real-name check, from the avatar and from the tip.
        assertEquals("未认证", view(R.id.menu_tip).getText().toString());
        assertEquals(AuthenticationActivity.class.getName(), clickedClass(main.findViewById(R.id.menu_avatar)));
        assertEquals(AuthenticationActivity.class.getName(), clickedClass(view(R.id.menu_tip)));

        // Certified, no deposit: the avatar asks the server for the deposit and opens the order.
        AccountJobsTest.certify("周八", "11010519491231002X");
        // The city code is set before the avatar tap, which now goes to the server first. The null
        // result shows that nothing starts until the deposit reply arrives.
        Constants.cityCode = "0591";
        assertNull(clicked(main.findViewById(R.id.menu_avatar)));
        MainScreenTest.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent order = shadowOf(main).getNextStartedActivity();
        assertEquals(CreateOrderActivity.class.getName(), order.getComponent().getClassName());
        assertEquals(Constants.INTENT_TYPE_RECHARGE_DEPOSIT, order.getStringExtra("type"));
        // The order screen gets the deposit type and the amount "20000" from that reply.
        assertEquals("20000", order.getStringExtra("value"));

        // Signed: personal information.
        Constants.userModel.setSignStatus("1");
        assertEquals(PersonalActivity.class.getName(), clickedClass(main.findViewById(R.id.menu_avatar)));
    }
}
