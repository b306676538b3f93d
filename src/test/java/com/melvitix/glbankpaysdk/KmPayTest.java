/*
 * Robolectric tests of the pay-way home screen and the card-plus-PIN flow, each driven through a
 * fresh PayScreens. setUp starts the local pay server and a host activity whose receiver collects
 * every result broadcast into s.results. tearDown stops that server and puts the UnionPay answer
 * back. A test opens Home from the intent the host's pay call starts, taps list rows by position,
 * and builds each started screen with follow. It then asserts on toasts, alert dialogs, the
 * server's recorded call names and the JSON reported to the host.
 */
package com.melvitix.glbankpaysdk;

import static com.melvitix.glbankpaysdk.PayScreens.PHONE;
import static com.melvitix.glbankpaysdk.PayScreens.await;
import static com.melvitix.glbankpaysdk.PayScreens.click;
import static com.melvitix.glbankpaysdk.PayScreens.dialog;
import static com.melvitix.glbankpaysdk.PayScreens.follow;
import static com.melvitix.glbankpaysdk.PayScreens.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lorbelix.bike.R;
import com.melvitix.base.GLsmkPay;
import com.melvitix.customview.SMSAuthCode;
import com.unionpay.UPPayAssistEx;
import com.unionpay.UPPayStandInActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class KmPayTest {
    /**
     * Per-test driver holding the server, the host activity and the collected result strings.
     */
    private PayScreens s;

    @Before
    public void setUp() throws Exception {
        s = new PayScreens();
    }

    @After
    public void tearDown() {
        s.server.stop();
        // setAnswer is called on the class, so its answer outlives a test; the first test switches
        // it to "fail" midway, and this puts "cancel" back for the next.
        UPPayAssistEx.setAnswer("cancel");
    }

    /** Home after the host's order, with its pay-way rows: UnionPay, card + PIN, mobile banking. */
    private GLPay_Home_Activity home() throws Exception {
        // The transAmt=20.00 field is appended to the fixed order Plain that PayScreens.pay
        // builds; open also checks that the started activity is Home.
        return PayScreens.open(GLPay_Home_Activity.class, s.pay("transAmt=20.00"));
    }

    /**
     * Rows are addressed by position: 0 UnionPay, 1 card + PIN, 2 mobile banking, as the helper's
     * Javadoc lists them.
     */
    private static void tapRow(GLPay_Home_Activity home, int row) {
        ((ListView) home.findViewById(R.id.ls_pay_way)).getChildAt(row).performClick();
    }

    @Test
    public void homeSendsEachPayWayWhereTheCodeDispatchesIt() throws Exception {
        GLPay_Home_Activity home = home();
        tapRow(home, 0);
        // next waits for Home to start something and takes that intent off the queue, so each
        // tap's intent is read once.
        Intent plugin = next(home);
        // The plug-in intent runs in UPPayStandInActivity, and its result code and data are handed
        // back to Home as its activity result.
        Activity upp = Robolectric.buildActivity(UPPayStandInActivity.class, plugin).setup().get();
        shadowOf(home).receiveResult(plugin, shadowOf(upp).getResultCode(), shadowOf(upp).getResultIntent());
        assertEquals("取消支付", ShadowToast.getTextOfLatestToast());
        // A cancel only shows a toast: nothing is broadcast and Home stays open, so another pay
        // way can be tried.
        assertTrue(s.results.isEmpty());
        assertFalse(home.isFinishing());

        tapRow(home, 1);
        Intent km = next(home);
        assertEquals(GLPay_KM_Activity.class.getName(), km.getComponent().getClassName());
        // The card screen gets the order as a JSON "parameter" extra carrying CardTypeList "1".
        assertEquals("1", JSONObject.parseObject(km.getStringExtra("parameter")).getString("CardTypeList"));

        tapRow(home, 2);
        assertEquals("该功能暂未开发,敬请期待", ShadowToast.getTextOfLatestToast());
        // Mobile banking starts nothing and only shows a toast.
        assertNull(shadowOf(home).getNextStartedActivity());

        UPPayAssistEx.setAnswer("fail");   // the plug-in's other unpaid answer
        tapRow(home, 0);
        plugin = next(home);
        upp = Robolectric.buildActivity(UPPayStandInActivity.class, plugin).setup().get();
        shadowOf(home).receiveResult(plugin, shadowOf(upp).getResultCode(), shadowOf(upp).getResultIntent());
        // Runs the posted main-thread work so the failure broadcast reaches the receiver before
        // results is read.
        shadowOf(Looper.getMainLooper()).idle();
        // Parsed JSON is compared, so key order and quoting do not matter; unlike a cancel, a
        // failure is reported with Code 999999 and Home finishes.
        assertEquals(JSON.parse("{Code:999999,ResMsg:'支付失败'}"), JSON.parse(s.results.get(0)));
        assertTrue(home.isFinishing());
    }

    /** Types the card number and moves on to the PIN, as the user leaves the field. */
    private static void enterCard(GLPay_KM_Activity km, String number) {
        EditText card = km.findViewById(R.id.gl_km_cardNum_et);
        // The card field must hold focus first, so that moving focus to the PIN field counts as
        // leaving it, which is what starts the card check.
        card.requestFocus();
        card.setText(number);
        km.findViewById(R.id.gl_km_confirm_drawPwd_tv).requestFocus();
    }

    @Test
    public void cardAndPinPayChecksTheCardSendsSmsAndReportsSuccess() throws Exception {
        GLPay_Home_Activity home = home();
        tapRow(home, 1);
        GLPay_KM_Activity km = follow(home, GLPay_KM_Activity.class);
        Button submit = km.findViewById(R.id.gl_km_submit);
        SMSAuthCode sms = km.findViewById(R.id.gl_km_confirm_smsAuthCode);
        Button smsButton = sms.findViewById(R.id.btn_mes);

        enterCard(km, "6228480402564899999");
        // An unknown card number brings up an alert with the bank's message; backing out of it
        // leaves submit disabled.
        assertEquals("卡号不存在", String.valueOf(shadowOf(dialog()).getMessage()));
        dialog().onBackPressed();
        assertFalse(submit.isEnabled());

        enterCard(km, "6228480402564890018");
        // A known card fills in the masked phone from the bank; await polls because the answer
        // arrives asynchronously.
        await(() -> "138****8000".equals(((TextView) km.findViewById(R.id.gl_km_phoneNum_tv)).getText().toString()));
        assertTrue(submit.isEnabled());
        await(() -> s.server.calls().contains("queryCardInfo"));
        // The first SMS goes out on its own after the card lookup, so the button is already
        // disabled and counting down.
        assertFalse(smsButton.isEnabled());
        assertTrue(smsButton.getText().toString().startsWith("重新获取("));

        // Submit checks the PIN before the SMS code, each with its own toast, and goes no further
        // while either is missing.
        submit.performClick();
        assertEquals("请输入取款密码", ShadowToast.getTextOfLatestToast());
        ((EditText) km.findViewById(R.id.gl_km_confirm_drawPwd_tv)).setText("123456");
        submit.performClick();
        assertEquals("请输入短信验证码", ShadowToast.getTextOfLatestToast());

        // The code lapses after the 60 s countdown; the button then asks the bank for a new one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        // After 61 s of main-looper time the button is enabled again; s.sms presses it and types
        // the new code the server issued.
        assertTrue(smsButton.isEnabled());
        s.sms(sms, PHONE);
        await(() -> !smsButton.isEnabled());
        submit.performClick();

        GLPay_KM_Result_Activity result = follow(km, GLPay_KM_Result_Activity.class);
        // The result screen shows the order's 20.00 with the yuan suffix.
        assertEquals("20.00元", ((TextView) result.findViewById(R.id.gl_km_rs_trantAmt)).getText().toString());
        click(result, R.string.gl_back_merchant);
        shadowOf(Looper.getMainLooper()).idle();
        JSONObject reported = JSONObject.parseObject(s.results.get(0));
        assertEquals(200, (int) reported.getInteger("Code"));
        // A success carries Code 200 and echoes the order's Plain text and the Signature sent in
        // PayScreens.pay.
        assertEquals(PayConfig.hintMessage, reported.getString("Plain"));
        assertEquals("c2lnbmF0dXJl", reported.getString("Signature"));
        // Going back to the merchant closes both the card screen and Home.
        assertTrue(km.isFinishing() && home.isFinishing());
    }

    @Test
    public void payResultIsBroadcastToThisAppOnly() throws Exception {
        PayScreens.payByCardAndPin(home(), s.server);
        assertEquals(200, (int) JSONObject.parseObject(s.results.get(0)).getInteger("Code"));
        Intent sent = shadowOf(s.host.getApplication()).getBroadcastIntents().stream()
                .filter(i -> GLsmkPay.ACTION_RESULT.equals(i.getAction())).findFirst().get();
        // The result broadcast is addressed to the host's own package, so only this app receives
        // it.
        assertEquals(s.host.getPackageName(), sent.getPackage());
    }

    @Test
    public void returningCardStaysWhenItsMaskedFieldIsLeft() throws Exception {
        // One finished payment first, so that the next card screen opens with that card filled in.
        PayScreens.payByCardAndPin(home(), s.server);
        GLPay_Home_Activity home = home();
        tapRow(home, 1);
        GLPay_KM_Activity km = follow(home, GLPay_KM_Activity.class);
        EditText card = km.findViewById(R.id.gl_km_cardNum_et);
        Button submit = km.findViewById(R.id.gl_km_submit);
        // The returning card is shown masked: the first six and last four digits of
        // 6228480402564890018, with nine asterisks between.
        assertEquals("622848*********0018", card.getText().toString());
        await(submit::isEnabled);
        ShadowToast.reset();
        card.requestFocus();
        km.findViewById(R.id.gl_km_confirm_drawPwd_tv).requestFocus();
        await(() -> ShadowToast.shownToastCount() > 0 || !submit.isEnabled());
        // The full number is kept in km.cardNum, while the field shows only the masked form.
        assertEquals("6228480402564890018", km.cardNum);
        assertTrue(submit.isEnabled());
    }
}
