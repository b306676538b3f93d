/*
 * Drives the message screens and the web-backed information pages in Robolectric against the
 * server stub held by AccountJobsTest, whose static helpers also start, stop and log in and out.
 * The message test logs in, checks the empty detail screen, pushes twelve messages through that
 * stub and follows paging from ten rows to twelve before opening the activities screen. The page
 * test builds each web screen from its intent extra and compares the WebView's last loaded URL and
 * the title bar text with addresses built from the server system property. It then clears the
 * active network to check that the privacy and agreement screens load bundled assets instead.
 */
package com.lorbelix.bike.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorbelix.bike.R;
import com.lorbelix.bike.util.Constants;
import com.lorbelix.stub.BikeServerStub;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;

/** Messages and the information pages. */
@RunWith(RobolectricTestRunner.class)
public class MessagesPagesTest {
    @BeforeClass
    public static void startServer() throws Exception {
        // Sharing AccountJobsTest's server means AccountJobsTest.server, used for pushMessage
        // below, is the stub these screens read from.
        AccountJobsTest.startServer();
    }

    @AfterClass
    public static void stopServer() {
        AccountJobsTest.stopServer();
    }

    @Before
    public void loggedOut() {
        // Runs before each test, so a login made by one test method does not carry into the next.
        AccountJobsTest.logOut();
    }

    @Test
    public void messagesArePagedAndActivitiesListed() throws Exception {
        // This number must match the one the messages are pushed to below, or they would land in
        // another account's list.
        AccountJobsTest.login("13600136000");
        MsgActivity msg = Robolectric.buildActivity(MsgActivity.class).setup().get();
        // The click handler is called directly with a null view, and nextStarted gives the class
        // name of the activity it started.
        msg.operationalMsg(null);
        assertEquals(MsgDetailActivity.class.getName(), UnlockRideTest.nextStarted(msg));
        // Robolectric does not launch the started intent, so the screen is built by hand; with
        // nothing pushed yet it must show the empty tip and hide the list.
        MsgDetailActivity empty = Robolectric.buildActivity(MsgDetailActivity.class).setup().get();
        View noTip = empty.findViewById(R.id.msg_detail_noTip);
        // The tip shows only once the load finishes, so the test waits for it before checking the
        // list.
        MainScreenTest.waitFor(() -> noTip.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, empty.findViewById(R.id.msg_detail_refreshView).getVisibility());

        // Twelve messages overflow one page: the first load shows 10 and the second page adds the
        // other 2, giving 12.
        for (int i = 1; i <= 12; i++) {
            AccountJobsTest.server.pushMessage("13600136000", "通知" + i, "内容" + i);
        }
        // A new screen is built after the pushes so its first load sees all twelve.
        MsgDetailActivity detail = Robolectric.buildActivity(MsgDetailActivity.class).setup().get();
        ListView list = detail.findViewById(R.id.msg_detail_listView);
        MainScreenTest.waitFor(() -> list.getAdapter() != null);
        assertEquals(10, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        // The last pushed message, number 12, must head the list.
        assertEquals("通知12", ((TextView) row.findViewById(R.id.msg_detail_item_title)).getText().toString());
        assertEquals(new SimpleDateFormat("yyyy年MM月dd日").format(new Date()),
                ((TextView) row.findViewById(R.id.msg_detail_item_time)).getText().toString());
        // Reaching the end of the list loads the next page.
        list.setSelection(9);
        // Selecting row 9, the last of the first ten, starts the next page's load.
        MainScreenTest.waitFor(() -> list.getAdapter().getCount() == 12);
        assertEquals(12, list.getAdapter().getCount());

        // No activity data is pushed, so the activities screen shows its empty tip straight away.
        msg.activeMsg(null);
        assertEquals(ActiveMsgActivity.class.getName(), UnlockRideTest.nextStarted(msg));
        ActiveMsgActivity active = Robolectric.buildActivity(ActiveMsgActivity.class).setup().get();
        assertEquals(View.VISIBLE, active.findViewById(R.id.active_msg_noTip).getVisibility());
    }

    private static String loaded(android.app.Activity a, int web) {
        // The shadow records the URL the WebView was told to load without fetching it.
        return shadowOf((WebView) a.findViewById(web)).getLastLoadedUrl();
    }

    private static String title(android.app.Activity a) {
        return ((TextView) a.findViewById(R.id.titlebar_title)).getText().toString();
    }

    @Test
    public void pagesLoadFromTheServerSetting() throws Exception {
        // Every page is expected under this path on the stub, named by its page name plus ".html".
        String html = System.getProperty(Constants.SERVER_PROPERTY) + "/BikeAppService/app/html2.0/";
        String[] pages = {"setting", "guide", "rule", "help", "user_agreement", "bonus_raiders", "bonus_qa"};
        String[] titles = {"设置", "用户指南", "计费规则", "使用帮助", "用户协议", "红包攻略", "红包问答"};
        // Type extras are strings "1" to "7", and t - 1 indexes both arrays: t = 3 expects
        // rule.html.
        for (int t = 1; t <= 7; t++) {
            Intent i = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class).putExtra("type", "" + t);
            WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, i).setup().get();
            assertEquals(html + pages[t - 1] + ".html", loaded(page, R.id.webview_web));
            assertEquals(titles[t - 1], title(page));
        }
        // This screen must load the URL passed in the extra as it stands.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity2.class).putExtra("url", "http://127.0.0.1/a.html");
        assertEquals("http://127.0.0.1/a.html", loaded(Robolectric.buildActivity(WebViewActivity2.class, i).setup().get(), R.id.webview_web));

        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        setting.contactUs(null);
        assertEquals(ContactUsActivity.class.getName(), UnlockRideTest.nextStarted(setting));
        ContactUsActivity contact = Robolectric.buildActivity(ContactUsActivity.class).setup().get();
        assertEquals(html + "contact_us.html", loaded(contact, R.id.webview_web));
        assertEquals("联系我们", title(contact));

        // Online: the server's page, at the address the setting gives; offline: the bundled assets.
        Intent privacy = new Intent(RuntimeEnvironment.getApplication(), PrivacyActivity.class).putExtra("type", "Privacy");
        PrivacyActivity online = Robolectric.buildActivity(PrivacyActivity.class, privacy).setup().get();
        // The expected online address is the html base with "/app/" replaced by "//app/", then the
        // page name.
        assertEquals(html.replace("/app/", "//app/") + "privacy_policy.html", loaded(online, R.id.privacy_web));
        assertEquals("隐私政策", title(online));
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals("file:///android_asset/privacy.html",
                loaded(Robolectric.buildActivity(PrivacyActivity.class, privacy).setup().get(), R.id.privacy_web));
        // A copy of the privacy intent with type overridden to "Agreement", still offline.
        PrivacyActivity agreement = Robolectric.buildActivity(PrivacyActivity.class,
                new Intent(privacy).putExtra("type", "Agreement")).setup().get();
        assertEquals("file:///android_asset/user_agreement.html", loaded(agreement, R.id.privacy_web));
        assertEquals("用户协议", title(agreement));
        // Confirms the server property points at the local stub, so the online URLs above name it.
        assertTrue(html.startsWith("http://127.0.0.1:"));
        // Opening both assets proves the files the offline URLs name are bundled; open throws
        // IOException if one is absent.
        online.getAssets().open("privacy.html").close();
        online.getAssets().open("user_agreement.html").close();
    }
}
