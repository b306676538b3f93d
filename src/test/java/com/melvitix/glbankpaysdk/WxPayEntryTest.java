/*
 * Checks the WeChat pay path with no WeChat app present. WxPay.requestOrder("02") gets the order
 * from the server, and the entry activity receives a success response. The SDK then asks the
 * server for the pay result before telling the host. The second test stops the server, then
 * removes the network. It expects each order request to end in an alert, with every other dialog
 * closed.
 */
package com.melvitix.glbankpaysdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.net.ConnectivityManager;

import com.alibaba.fastjson.JSONObject;
import com.melvitix.base.wxpay.WxPay;
import com.melvitix.glbankpaysdk.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class WxPayEntryTest {
    private PayScreens s;

    @Before
    public void setUp() throws Exception {
        s = new PayScreens();
    }

    @After
    public void tearDown() {
        s.server.stop();
    }

    @Test
    public void payResponseIsCheckedAtTheBankAndHomeTellsTheCaller() throws Exception {
        GLPay_Home_Activity home = PayScreens.open(GLPay_Home_Activity.class, s.pay("transAmt=20.00"));
        // The WeChat order, as Home's WeChat pay way makes it (that menu name is blanked, so the list can't choose it).
        new WxPay(home).requestOrder("02");
        // The order is in place once its sequence number is saved under OrderInfo/wxPayTransSeqNo.
        PayScreens.await(() -> home.getSharedPreferences("OrderInfo", 0).getString("wxPayTransSeqNo", null));

        // The entry activity is built with no intent, and onResp is called directly with ERR_OK as
        // the WeChat response.
        WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();
        PayResp resp = new PayResp();
        resp.errCode = PayResp.ErrCode.ERR_OK;
        entry.onResp(resp);
        PayScreens.await(() -> !s.results.isEmpty());

        // No WeChat app paid the order here, so the bank reports it unpaid and the caller hears a failure.
        assertEquals(999999, (int) JSONObject.parseObject(s.results.get(0)).getInteger("Code"));
        List<String> calls = s.server.calls();
        calls.retainAll(Arrays.asList("getWxPayOrderInfo", "queryPayResult"));
        // Exactly one order request and one pay-result query, in that order, among whatever other
        // calls were made.
        assertEquals(Arrays.asList("getWxPayOrderInfo", "queryPayResult"), calls);
        // Both the entry activity and Home finish once the result is sent.
        assertTrue(home.isFinishing() && entry.isFinishing());
    }

    /** The WeChat order fails: the loading is gone and a dialog tells why. */
    private void orderFailsVisibly(GLPay_Home_Activity home) throws Exception {
        ShadowDialog.reset();
        new WxPay(home).requestOrder("02");
        AlertDialog told = PayScreens.dialog();
        // Each dialog shown since the reset is either the alert itself or already closed, so the
        // loading dialog did not stay up.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            assertTrue(d == told || !d.isShowing());
        }
    }

    @Test
    public void aFailedOrderIsShownWithoutTheLoading() throws Exception {
        GLPay_Home_Activity home = PayScreens.open(GLPay_Home_Activity.class, s.pay("transAmt=20.00"));
        // With the server down, the order request fails on the connection.
        s.server.stop();
        orderFailsVisibly(home);
        // No active network: the second request must fail before reaching the server.
        shadowOf(home.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        orderFailsVisibly(home);
        // Neither attempt recorded an order request at the server.
        assertFalse(s.server.calls().contains("getWxPayOrderInfo"));
    }
}
