package com.lorbelix.bike.module;

import static com.melvitix.glbankpaysdk.PayScreens.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.lorbelix.bike.R;
import com.lorbelix.bike.util.Constants;
import com.lorbelix.stub.BikeServerStub;
import com.melvitix.base.GLsmkPay;
import com.melvitix.glbankpaysdk.GLPay_Home_Activity;
import com.melvitix.glbankpaysdk.PayConfig;
import com.melvitix.stub.PayServerStub;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** The wallet tests' shared part: the two stand-ins, logging in, the deposit into the bank SDK and its result. */
public abstract class WalletFlows {
    /**
     * All wallet tests use this one account on the BikeServerStub.
     */
    static final String PHONE = "13800138000";
    BikeServerStub server;
    PayServerStub pay;

    @Before
    public void start() throws Exception {
        server = BikeServerStub.startForApp();
        pay = server.getPayServer();
        Constants.cityCode = "0591";   // as MainActivity.onLocationChanged keeps it from a fix in Fuzhou
    }

    @After
    public void stop() {
        // The stub server is started again for each test, so stopping it here keeps tests from
        // sharing its state.
        server.stop();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static Intent next(Activity a, Class<?> expected) throws Exception {
        // await polls until the activity has started something, then returns that intent.
        Intent i = await(() -> shadowOf(a).getNextStartedActivity());
        assertEquals(expected.getName(), i.getComponent().getClassName());
        return i;
    }

    /** Logs in on the login screen with the SMS code the stand-in sent. */
    static void logIn(BikeServerStub server, String phone) throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.login_account)).setText(phone);
        login.sendCode((View) null);
        // The code is sent asynchronously, so the test polls the server until it has one for this
        // phone.
        String code = await(() -> server.getSmsCode(phone));
        ((EditText) login.findViewById(R.id.login_code)).setText(code);
        login.login(null);
        // Login completes asynchronously; Constants.userModel is set only once it succeeds.
        await(() -> Constants.userModel != null);
        while (shadowOf(login).getNextStartedActivity() != null) { }   // the screens login goes on to
    }

    /** Orders the deposit on the order screen until the bank SDK, logged in, opens its home screen. */
    static void orderDeposit(PayServerStub pay, String cents) throws Exception {
        // The amount travels as a cents string in the "value" extra.
        Intent order = new Intent().putExtra("type", Constants.INTENT_TYPE_RECHARGE_DEPOSIT).putExtra("value", cents);
        CreateOrderActivity create = Robolectric.buildActivity(CreateOrderActivity.class, order).setup().get();
        create.recharge(null);
        home(create, pay);
    }

    /** The bank SDK's home screen, opened from the intent the order screen's payment starts. */
    static GLPay_Home_Activity home(CreateOrderActivity create, PayServerStub pay) throws Exception {
        Intent home = next(create, GLPay_Home_Activity.class);
        // The bank SDK's first two calls to its server must be the login, then the token request.
        assertEquals(Arrays.asList("requestLogin", "requestToken"), pay.calls().subList(0, 2));
        return Robolectric.buildActivity(GLPay_Home_Activity.class, home).setup().get();
    }

    /** The bank SDK's outcome broadcast, as its BaseActivity.sendResult sends it (see the SDK's KmPayTest). */
    static void payResult(int code) {
        JSONObject result = new JSONObject();
        result.put("Code", code);
        // Only a successful result carries Plain and Signature, taken from PayConfig.
        if (code == 200) {
            result.put("Plain", PayConfig.hintMessage);
            result.put("Signature", PayConfig.merchantNo);
        }
        result.put("ResMsg", "");
        RuntimeEnvironment.getApplication().sendBroadcast(
                new Intent(GLsmkPay.ACTION_RESULT).putExtra(GLsmkPay.PAY_RESULT, result.toString()));
        // The looper is idled so receivers handle the broadcast before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Binds a city card on its screen (what the card contract needs). */
    static void bindCard() throws Exception {
        BingdingCityCardActivity bind = Robolectric.buildActivity(BingdingCityCardActivity.class).setup().get();
        ((EditText) bind.findViewById(R.id.city_personnal_bankNum)).setText("59100001");
        bind.bingding(null);
        // The success toast names the bound card number, which is how the test knows binding has
        // finished.
        await(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("59100001"));
    }

    /** Logs in, pays the deposit (the bank tells the bike server) and logs in again as a signed user. */
    static void signedUser(BikeServerStub server, PayServerStub pay) throws Exception {
        logIn(server, PHONE);
        orderDeposit(pay, "20000");
        // The stub server must know the order by the merchantSeq the SDK was given.
        assertTrue(server.orderPaid(PayConfig.order.merchantSeq));
        logIn(server, PHONE);
        assertEquals("1", Constants.userModel.getSignStatus());
    }
}
