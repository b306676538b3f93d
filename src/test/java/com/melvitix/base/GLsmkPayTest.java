/*
 * Runs the payment entry point against a local stub server and reads the outcome from
 * Robolectric's dialog and activity shadows. An order is a map of Plain, Signature, MerchantId and
 * MerchantName, where Plain joins key=value fields with ~|~. A malformed order must be refused
 * with a dialog before any request is sent. A server refusal or a stopped server must end in a
 * dialog and start no activity. Each test gets a new server and host activity, and the server is
 * stopped after each test.
 */
package com.melvitix.base;

import static com.melvitix.glbankpaysdk.PayScreens.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Application;
import android.os.Looper;

import com.melvitix.stub.PayServerStub;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GLsmkPayTest {
    private static final String PLAIN = "merchantId=M0001~|~merchantName=Bike~|~merchantSeq=20261213001"
            + "~|~transAmt=20.00~|~currency=156~|~transDateTime=20261213104500~|~productInfo=recharge";
    private PayServerStub server;
    private Activity host;

    @Before
    public void setUp() throws Exception {
        server = new PayServerStub();
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private Map<String, String> order(String plain, String merchantId) {
        Map<String, String> order = new HashMap<>();
        order.put("Plain", plain);
        order.put("Signature", "c2lnbmF0dXJl");
        order.put("MerchantId", merchantId);
        order.put("MerchantName", "Bike");
        return order;
    }

    private void pay(String licence, Map<String, String> order) {
        GLsmkPay pay = new GLsmkPay();
        pay.setURL(server.baseUrl() + "/");
        pay.setLicense(licence);
        pay.Pay(host, order);
    }

    private static String dialogMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Returns null until an alert dialog shows, so tests can wait on this method. A showing
        // dialog with a null message would give the text null.
        return dialog != null && dialog.isShowing() ? String.valueOf(shadowOf(dialog).getMessage()) : null;
    }

    @Test
    public void badOrdersAreRefusedByDialogWithoutRequest() throws Exception {
        Map<String, String> noMerchant = order(PLAIN, null);
        // Putting null and then removing the key leaves no MerchantId entry at all, rather than an
        // entry holding null.
        noMerchant.remove("MerchantId");
        // The three cases are a missing merchant id, an empty licence, and a Plain joined with &
        // instead of ~|~. Each must raise a dialog whose message is empty.
        Object[][] cases = {{"YOUR_GLSMKPAY_LICENSE", noMerchant}, {"", order(PLAIN, "M0001")},
                {"YOUR_GLSMKPAY_LICENSE", order("merchantId=M0001&transAmt=20.00", "M0001")}};
        for (Object[] c : cases) {
            // Resetting before each call makes the latest dialog the one this call raised.
            ShadowAlertDialog.reset();
            pay((String) c[0], (Map<String, String>) c[1]);
            assertEquals("", dialogMessage());
        }
        // The pause and the idle give any background request time to reach the stub before the
        // stub's call list is checked.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.emptyList(), server.calls());
        assertNull(shadowOf(host).getNextStartedActivity());
    }

    @Test
    public void serverRefusalShowsItsMessageAndNoHome() throws Exception {
        // A negative amount is still sent, as the single requestLogin call, and ends in a dialog
        // with a message and no next screen.
        pay("YOUR_GLSMKPAY_LICENSE", order(PLAIN.replace("transAmt=20.00", "transAmt=-1"), "M0001"));
        assertTrue(await(GLsmkPayTest::dialogMessage).length() > 0);
        assertEquals(Collections.singletonList("requestLogin"), server.calls());
        assertNull(shadowOf(host).getNextStartedActivity());
    }

    @Test
    public void unreachableServerHidesTheLoadingAndOpensNothing() throws Exception {
        server.stop();
        pay("YOUR_GLSMKPAY_LICENSE", order(PLAIN, "M0001"));
        Dialog loading = ShadowDialog.getLatestDialog();
        // The loading dialog is already showing when Pay returns, and it must be dismissed once
        // the request fails.
        assertTrue(loading.isShowing());
        await(() -> !loading.isShowing());
        assertNull(shadowOf(host).getNextStartedActivity());
    }

    @Test
    public void unreachableServerIsToldByDialog() throws Exception {
        server.stop();
        pay("YOUR_GLSMKPAY_LICENSE", order(PLAIN, "M0001"));
        await(GLsmkPayTest::dialogMessage);
    }
}
