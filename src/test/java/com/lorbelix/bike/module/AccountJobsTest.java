package com.lorbelix.bike.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lorbelix.bike.R;
import com.lorbelix.bike.modelold.UserModel;
import com.lorbelix.bike.util.Constants;
import com.lorbelix.bike.util.DBManagerOld;
import com.lorbelix.bike.util.SharedPreferencesUtils;
import com.lorbelix.stub.BikeServerStub;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Scanner;

/** Login by SMS code, real-name check, personal information and city card. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
    /**
     * One stub for the whole class, also used by the static helpers that other tests call.
     */
    static BikeServerStub server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = BikeServerStub.startForApp();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void loggedOut() {
        // Each test starts logged out, so no user from an earlier test carries over.
        logOut();
    }

    static void logOut() {
        // Clears the user in memory, the session header, the last fix and the stored user, so no
        // earlier login can be picked up again.
        Constants.userModel = null;
        Constants.clearHeader();
        MainActivity.myLocation = null;
        new DBManagerOld(RuntimeEnvironment.getApplication()).deleteUserInfo();
    }

    /** A call to the stub as another client would make it (another device, the pay channel). */
    static JsonObject call(String path, String sessionId, String body) throws Exception {
        // Goes straight to the stub, not through the app, so the app's own session state is
        // untouched. Setting doOutput makes it a POST.
        HttpURLConnection c = (HttpURLConnection) new URL(server.getUrl() + BikeServerStub.PREFIX + path).openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(("{\"header\":{\"sessionId\":\"" + sessionId + "\"},\"body\":" + body + "}").getBytes(StandardCharsets.UTF_8));
        }
        try (Scanner in = new Scanner(c.getInputStream(), "UTF-8")) {
            // The \A delimiter makes the whole reply one token.
            return JsonParser.parseString(in.useDelimiter("\\A").next()).getAsJsonObject();
        }
    }

    /** Logs in through the login screen; returns the screen (its next started activity tells where it went). */
    static LoginActivity login(String telno) throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.login_account)).setText(telno);
        // Reset so the wait below matches the toast from this send, not an older one.
        ShadowToast.reset();
        login.sendCode((View) null);
        MainScreenTest.waitFor(() -> "验证码发送成功".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) login.findViewById(R.id.login_code)).setText(server.getSmsCode(telno));
        login.login(null);
        // Done once the app holds a user; the screen may still be on its way to the next one.
        MainScreenTest.waitFor(() -> Constants.userModel != null);
        return login;
    }

    /** Passes the real-name check on its screen; returns the screen. */
    static AuthenticationActivity certify(String name, String idNo) throws Exception {
        AuthenticationActivity auth = Robolectric.buildActivity(AuthenticationActivity.class).setup().get();
        ((EditText) auth.findViewById(R.id.auth_name)).setText(name);
        ((EditText) auth.findViewById(R.id.auth_certNum)).setText(idNo);
        auth.auth(null);
        // The check is done once the user carries a certificate id.
        MainScreenTest.waitFor(() -> Constants.userModel.getCertId() != null);
        return auth;
    }

    /** The deposit is paid on the pay channel's side for the logged-in user. */
    static void payDeposit() throws Exception {
        // Orders the deposit as the app would, then pays the returned order at the stub, as the
        // pay channel does.
        String payInfo = call("account/sign", Constants.userModel.getSessionId(), "{\"payMode\":\"2\",\"deposit\":\"20000\"}")
                .getAsJsonObject("body").get("payInfo").getAsString();
        // Keeps what follows orderId= up to the next &; for example, "orderId=42&sign=x" becomes
        // "42".
        assertTrue(server.orderPaid(payInfo.replaceAll("orderId=([^&]+).*", "$1")));
    }

    @Test
    public void loginBySmsCode() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        EditText account = login.findViewById(R.id.login_account);
        TextView codeText = login.findViewById(R.id.login_codeText);
        // Counted first, to show that the rejected inputs below open no loading dialog.
        int dialogs = ShadowDialog.getShownDialogs().size();
        account.setText("");
        login.sendCode((View) null);
        assertEquals(login.getString(R.string.input_account), ShadowToast.getTextOfLatestToast());
        // Ten digits are rejected as a phone number.
        account.setText("1380013800");
        login.sendCode((View) null);
        assertEquals(login.getString(R.string.phone_error), ShadowToast.getTextOfLatestToast());
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        account.setText("13800138000");
        // A user set in advance: a login without a code must leave it in place.
        UserModel before = Constants.userModel = new UserModel();
        login.login(null);
        assertEquals(login.getString(R.string.input_code), ShadowToast.getTextOfLatestToast());
        assertEquals(before, Constants.userModel);

        login.sendCode((View) null);
        MainScreenTest.waitFor(() -> "验证码发送成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(codeText.getText().toString().startsWith("再次发送("));
        // After 61 s of clock time, the 60-second resend countdown has run out and the button
        // shows its send text again.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals(login.getString(R.string.send_code), codeText.getText().toString());
        ((EditText) login.findViewById(R.id.login_code)).setText(server.getSmsCode("13800138000"));
        login.login(null);
        MainScreenTest.waitFor(login::isFinishing);
        // A new user has no certificate: on to the real-name check; the user is kept.
        assertEquals(AuthenticationActivity.class.getName(), UnlockRideTest.nextStarted(login));
        String session = Constants.userModel.getSessionId();
        assertNotNull(session);
        // The session is also stored, and the number is kept as the last account.
        assertEquals(session, new DBManagerOld(login).getUserInfo().getSessionId());
        assertEquals("13800138000", new SharedPreferencesUtils(login).getLastAccount());

        // A certified user goes on to the main screen.
        call("account/certificate", session, "{\"cusName\":\"张三\",\"certType\":\"00\",\"certId\":\"11010519491231002X\"}");
        // Logging out and in again lets the certificate now held by the server decide the next
        // screen.
        logOut();
        LoginActivity again = login("13800138000");
        assertEquals(MainActivity.class.getName(), UnlockRideTest.nextStarted(again));
        assertEquals("11010519491231002X", Constants.userModel.getCertId());
    }

    @Test
    public void realNameCheck() throws Exception {
        login("13900139000");
        AuthenticationActivity auth = Robolectric.buildActivity(AuthenticationActivity.class).setup().get();
        ((EditText) auth.findViewById(R.id.auth_name)).setText("李四");
        ((EditText) auth.findViewById(R.id.auth_certNum)).setText("110105194912310021");
        // Counted first, to show that the invalid ID is rejected before any loading dialog.
        int dialogs = ShadowDialog.getShownDialogs().size();
        auth.auth(null);
        // The ID's check digit does not fit the rest, so it is refused locally.
        assertEquals("身份证号码无效", ShadowToast.getTextOfLatestToast());
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());

        auth = certify("李四", "11010519491231002X");
        assertEquals("认证成功", ShadowToast.getTextOfLatestToast());
        // Not yet signed: on to the wallet to pay the deposit.
        Intent wallet = shadowOf(auth).getNextStartedActivity();
        assertEquals(WalletActivity.class.getName(), wallet.getComponent().getClassName());
        assertEquals(Constants.INTENT_TYPE_RECHARGE_DEPOSIT_AUTH, wallet.getStringExtra("type"));
        assertTrue(auth.isFinishing());
        UserModel saved = new DBManagerOld(auth).getUserInfo();
        assertEquals("11010519491231002X", saved.getCertId());
        assertEquals("李四", saved.getCusName());

        // Deposit paid before the check: on to the main screen.
        login("13900139001");
        // A fresh number, so a new uncertified user, who pays the deposit before the check.
        payDeposit();
        auth = certify("李四", "11010519491231002X");
        assertEquals(MainActivity.class.getName(), UnlockRideTest.nextStarted(auth));
        // Sign status 1 is stored, so the deposit paid earlier is seen by the check.
        assertEquals("1", new DBManagerOld(auth).getUserInfo().getSignStatus());
    }

    @Test
    public void personalInformationAndCityCard() throws Exception {
        login("13700137000");
        certify("王五", "11010519491231002X");
        PersonalActivity personal = Robolectric.buildActivity(PersonalActivity.class).setup().get();
        assertEquals("王五", ((TextView) personal.findViewById(R.id.personal_name)).getText().toString());
        assertEquals("13700137000", ((TextView) personal.findViewById(R.id.personal_phone)).getText().toString());
        assertEquals("已认证", ((TextView) personal.findViewById(R.id.personal_cert)).getText().toString());
        View bindRow = personal.findViewById(R.id.rl_bandding_phy_card);
        assertEquals(View.VISIBLE, bindRow.getVisibility());
        bindRow.performClick();
        assertEquals(BingdingCityCardActivity.class.getName(), UnlockRideTest.nextStarted(personal));
        assertTrue(personal.isFinishing());

        BingdingCityCardActivity bind = Robolectric.buildActivity(BingdingCityCardActivity.class).setup().get();
        EditText card = bind.findViewById(R.id.city_personnal_bankNum);
        bind.bingding(null);
        assertEquals("输入卡号不能为空", ShadowToast.getTextOfLatestToast());
        card.setText("1234567890123");
        bind.bingding(null);
        // Thirteen digits are refused with an error on the field, not a toast.
        assertEquals("请输入正确的卡号", card.getError().toString());
        // Gives a request time to come back, to show that the screen stays open.
        Thread.sleep(300);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(bind.isFinishing());
        // Eight digits are accepted.
        card.setText("12345678");
        bind.bingding(null);
        MainScreenTest.waitFor(bind::isFinishing);
        assertTrue(bind.isFinishing());
        // Asked at the server directly, so the card is checked where it is kept, not on the
        // screen.
        JsonObject user = call("account/info", Constants.userModel.getSessionId(), "{}").getAsJsonObject("body");
        assertEquals("12345678", user.get("physicalCard").getAsString());
    }
}
