/*
 * Tests the two-step card screens and the phone-pay screen. The first test opens KM_One directly
 * with the order JSON that s.pay's Home intent carries. It checks the card and copies the image
 * token's code into the verify field. On KM_Two it waits for the instalment plan and the SMS code,
 * types the PIN on the secure keypad and submits. Finally it checks the order of the server calls.
 * The second test calls s.pay only so that an order is loaded before the phone-pay screen opens.
 */
package com.melvitix.glbankpaysdk;

import static com.melvitix.glbankpaysdk.PayScreens.click;
import static com.melvitix.glbankpaysdk.PayScreens.next;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.lorbelix.bike.R;
import com.melvitix.customview.imagetoken.ImageToken;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class KmTwoPhonePayTest {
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
    public void cardEntryChecksTheCardThenConfirmingWithSmsAndPinPaysInInstalments() throws Exception {
        // Extra fields are joined by the Plain separator ~|~; 300.00 over BillNum=6 gives the
        // 50.00 per period asserted below.
        Intent home = s.pay("transAmt=300.00~|~BillNum=6");
        // KM_One is built without passing through Home, but with the same order JSON that Home
        // would receive.
        GLPay_KM_One_Activity one = PayScreens.open(GLPay_KM_One_Activity.class,
                new Intent(s.host, GLPay_KM_One_Activity.class).putExtra("parameter", home.getStringExtra("parameter")));
        EditText cardNo = one.findViewById(R.id.gl_km_cardNum_et);
        cardNo.requestFocus();
        cardNo.setText("6228480402564890026");
        one.findViewById(R.id.gl_km_verify_et).requestFocus();
        TextView cardType = one.findViewById(R.id.tv_km_cardType);
        // The card type is filled in only once the bank answers the card check, so it is polled
        // for.
        PayScreens.await(() -> cardType.getText().length() > 0);
        assertEquals("借记卡", cardType.getText().toString());
        ((EditText) one.findViewById(R.id.gl_km_verify_et))
                .setText(((ImageToken) one.findViewById(R.id.gl_km_imageToken)).getTokenCode());
        click(one, R.string.gl_next);

        GLPay_KM_Two_Activity two = PayScreens.follow(one, GLPay_KM_Two_Activity.class);
        assertEquals("139****9000", ((TextView) two.findViewById(R.id.gl_km_confirm_phoneNum_tv)).getText().toString());
        TextView plan = two.findViewById(R.id.gl_kj_installment_info);
        PayScreens.await(() -> plan.getText().length() > 0);
        // 6 periods x 50.00 = 300.00, the order amount; the fee text comes from the server's
        // answer.
        assertEquals("50.00元 x 6期，手续费13.50元", plan.getText().toString());
        // Yields nothing while the SMS button is still enabled (no send yet), so await keeps
        // polling; once the countdown runs, it yields the code sent to 13900139000.
        String code = PayScreens.await(() -> two.findViewById(R.id.btn_mes).isEnabled() ? null : s.server.smsCode("13900139000"));
        ((TextView) two.findViewById(R.id.et_mesPassword)).setText(code);
        // The PIN field is a secure keypad field, so digits go in through its key presses, not
        // setText.
        PayScreens.type(two.findViewById(R.id.gl_km_confirm_drawPwd_tv), "123456");
        click(two, R.string.gl_submit);
        Intent result = next(two);
        assertEquals(GLPay_KM_Result_Activity.class.getName(), result.getComponent().getClassName());
        JSONObject paid = JSONObject.parseObject(result.getStringExtra("parameter"));
        assertEquals("true", paid.getString("Tag"));
        assertEquals("300.00", paid.getString("TransAmount"));
        List<String> calls = s.server.calls();
        // Positions 2 to 4 of the call log must be the card check, the card lookup and the
        // merchant lookup, in that order.
        assertEquals(Arrays.asList("checkCardNo", "queryCardInfo", "queryMerchantInfo"), calls.subList(2, 5));
        // KM_Two asks for the SMS and the instalments at once on opening
        assertEquals(new HashSet<>(Arrays.asList("sendPaySms", "queryInstallment")), new HashSet<>(calls.subList(5, 7)));
        // pay must be the only call after those, and made once.
        assertEquals(Arrays.asList("pay"), calls.subList(7, calls.size()));
    }

    @Test
    public void phonePayShowsTheOrderAndIsNotOpenYet() throws Exception {
        // The phone screen is opened with no extras, so the 20.00 it shows comes from the order
        // this call loaded.
        s.pay("transAmt=20.00");
        GLPay_PhonePay_Activity phone = PayScreens.open(GLPay_PhonePay_Activity.class,
                new Intent(s.host, GLPay_PhonePay_Activity.class));
        assertEquals("20.00", ((TextView) phone.findViewById(R.id.orderInfo_tv_amount)).getText().toString());
        click(phone, R.string.gl_phone_pay);
        // The phone-pay button only shows a "not yet open" toast.
        assertEquals("暂未开通", ShadowToast.getTextOfLatestToast());
    }
}
