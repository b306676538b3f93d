/*
 * Walks the quick-pay card screens with the PayScreens helper, which owns the stub server and host
 * activity, registers users and cards on the server, and collects the results sent back. Most
 * tests first pay an order through s.pay, then open one screen with a hand-built intent and check
 * what it shows or what it starts next. logIn chains the login screen into the card-choice screen.
 * The tests cover instalment orders that need a credit card, card lists replaced by a new intent,
 * the result screen's newest outcome and its report, and the trade-password step before a card is
 * added.
 */
package com.melvitix.glbankpaysdk;

import static com.melvitix.glbankpaysdk.PayScreens.click;
import static com.melvitix.glbankpaysdk.PayScreens.dialog;
import static com.melvitix.glbankpaysdk.PayScreens.follow;
import static com.melvitix.glbankpaysdk.PayScreens.next;
import static com.melvitix.glbankpaysdk.PayScreens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.lorbelix.bike.R;
import com.melvitix.enity.AcctNo;
import com.melvitix.customview.imagetoken.ImageToken;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class KjCardPayTest {
    private PayScreens s;

    @Before
    public void setUp() throws Exception {
        s = new PayScreens();
    }

    @After
    public void tearDown() {
        s.server.stop();
    }

    /** Pays the order and logs in on the quick-pay login screen as the registered user. */
    private GLPay_KJ_Two_Activity logIn(String order) throws Exception {
        // The intent that s.pay returns carries the parameter extra that the login screen is
        // opened with.
        Intent home = s.pay(order);
        GLPay_KJ_One_Activity one = PayScreens.open(GLPay_KJ_One_Activity.class,
                new Intent(s.host, GLPay_KJ_One_Activity.class).putExtra("parameter", home.getStringExtra("parameter")));
        ((EditText) one.findViewById(R.id.gl_kj_cardAccount_et)).setText("zhangsan01");
        // The password goes in through the secure keyboard helper. The captcha field gets the
        // token's current code, so the captcha check passes.
        type(one.findViewById(R.id.gl_kj_cardPwd_et), "246810");
        ImageToken captcha = one.findViewById(R.id.gl_kj_imageToken);
        ((EditText) one.findViewById(R.id.gl_kj_verify_et)).setText(captcha.getTokenCode());
        click(one, R.string.gl_next);
        return follow(one, GLPay_KJ_Two_Activity.class);
    }

    @Test
    public void userWithoutACreditCardIsSentToAddOneForInstalments() throws Exception {
        s.register("zhangsan01");
        // The user's only card has type 1. With the instalment order (BillNum=6), the card screen
        // finds no card of credit type D and raises a dialog whose positive button leads to adding
        // one.
        s.addCard("zhangsan01", "6228480402564890018", "1");
        GLPay_KJ_Two_Activity two = logIn("transAmt=300.00~|~BillNum=6");
        AlertDialog noCard = dialog();
        assertEquals("该账户没有信用卡号，请添加信用卡号", shadowOf(noCard).getMessage().toString());
        noCard.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Intent addIntent = next(two);
        GLPay_AddCard_One_Activity add = PayScreens.open(GLPay_AddCard_One_Activity.class, addIntent);
        assertEquals("加挂卡号", ((TextView) add.findViewById(R.id.head_title)).getText().toString());

        // Reading the agreement opens its screen and agreeing finishes that screen. Tapping the
        // agreement row then ticks the box.
        click(add, R.string.gl_agreement);
        GLPay_Show_Agree_Activity agree = follow(add, GLPay_Show_Agree_Activity.class);
        click(agree, R.string.gl_agree);
        assertTrue(agree.isFinishing());
        add.findViewById(R.id.gl_add_agree_ll).performClick();
        assertTrue(((CheckBox) add.findViewById(R.id.gl_add_agree_cb)).isChecked());

        // Choosing the credit-card option shows the credit hint row before the card number, phone,
        // CVC2 and validity date are filled in.
        add.findViewById(R.id.gl_add_crecard_rb).performClick();
        assertEquals(View.VISIBLE, add.findViewById(R.id.gl_add_creditHint_ll).getVisibility());
        ((EditText) add.findViewById(R.id.gl_add_cardNum_et)).setText("6258091234567890");
        ((EditText) add.findViewById(R.id.gl_add_phoneNum_et)).setText(PayScreens.PHONE);
        ((EditText) add.findViewById(R.id.gl_add_CVC2_et)).setText("123");
        ((EditText) add.findViewById(R.id.gl_add_validitDate_et)).setText("1228");
        s.sms(add.findViewById(R.id.gl_add_confirm_smsAuthCode), PayScreens.PHONE);
        // AddCardCallback hands TrsPwdFlag on under a blank key: next() stops on the missing flag (README).
        assertNull(addIntent.getStringExtra("TrsPwdFlag"));
    }

    /** KJ_Two's intent as the login hands it on: the user's cards, number and type. */
    private Intent cards(String... noAndType) {
        // Arguments come in number-and-type pairs, and each pair becomes one AcctNo in
        // PayAcctNoList. With an odd count, the type lookup for the last number runs past the
        // array.
        List<AcctNo> list = new ArrayList<>();
        for (int i = 0; i < noAndType.length; i += 2) {
            AcctNo acct = new AcctNo();
            acct.setPayAcctNo(noAndType[i]);
            acct.setPayAcctType(noAndType[i + 1]);
            list.add(acct);
        }
        return new Intent(s.host, GLPay_KJ_Two_Activity.class).putExtra("parameter", "{}")
                .putExtra("PayAcctNoList", (Serializable) list);
    }

    private static List<Object> shownCards(GLPay_KJ_Two_Activity two) {
        // Idling first lets the work the activity posted on the main looper run before the
        // spinner's items are read.
        shadowOf(Looper.getMainLooper()).idle();
        Spinner spinner = two.findViewById(R.id.gl_kj_cardAccount_sp);
        List<Object> shown = new ArrayList<>();
        for (int i = 0; i < spinner.getCount(); i++) {
            shown.add(spinner.getItemAtPosition(i));
        }
        return shown;
    }

    @Test
    public void quickPayShowsTheAmountInCentsAndANewIntentsCardsOnce() throws Exception {
        // The amount must come from this paid order, because the intents below carry only {} as
        // their parameter. An empty BillNum keeps cards of every type in the list.
        s.pay("transAmt=20.10~|~BillNum=");
        ActivityController<GLPay_KJ_Two_Activity> c =
                Robolectric.buildActivity(GLPay_KJ_Two_Activity.class, cards("6228480402564890018", "1")).setup();
        GLPay_KJ_Two_Activity two = c.get();
        assertEquals(Arrays.asList("6228480402564890018"), shownCards(two));
        assertEquals("20.10元", ((TextView) two.findViewById(R.id.gl_kj_cardMoney_tv)).getText().toString());
        // The new intent replaces the list rather than adding to it, and the first card of the new
        // list becomes the selected one.
        c.newIntent(cards("6228480402564890026", "1", "6258091234567890", "D"));
        assertEquals(Arrays.asList("6228480402564890026", "6258091234567890"), shownCards(two));
        assertEquals("6228480402564890026", two.selectedAcctNo);
    }

    @Test
    public void aNewInstalmentIntentShowsItsCreditCards() throws Exception {
        s.pay("transAmt=300.00~|~BillNum=6");
        ActivityController<GLPay_KJ_Two_Activity> c =
                Robolectric.buildActivity(GLPay_KJ_Two_Activity.class, cards("6258091234567890", "D")).setup();
        // With six instalments only type D cards are listed: of the new intent's cards just the
        // second is kept, and the first intent's card is gone.
        c.newIntent(cards("6228480402564890018", "1", "6258091234567891", "D"));
        assertEquals(Arrays.asList("6258091234567891"), shownCards(c.get()));
    }

    private Intent result(String tag) {
        // Builds a result intent whose parameter is a JSON object with single-quoted values.
        // Intents from this method differ only in Tag.
        return new Intent(s.host, GLPay_KJ_Result_Activity.class).putExtra("parameter", "{Tag:'" + tag
                + "',ResCode:'000000',ResMsg:'',TransAmount:'20.00',TransSeqNo:'T1',Plain:'p',Signature:'s'}");
    }

    @Test
    public void theResultScreenReportsItsNewestOutcome() throws Exception {
        s.pay("transAmt=20.00");
        ActivityController<GLPay_KJ_Result_Activity> c =
                Robolectric.buildActivity(GLPay_KJ_Result_Activity.class, result("false")).setup();
        // The screen shows the outcome from its newest intent. Going back then sends a report,
        // which the helper records and whose Code must be 200.
        c.newIntent(result("true"));
        assertEquals(View.VISIBLE, c.get().findViewById(R.id.ll_resultInfo).getVisibility());
        c.get().onBackPressed();
        String sent = PayScreens.await(() -> s.results.isEmpty() ? null : s.results.get(0));
        assertEquals(200, (int) JSONObject.parseObject(sent).getInteger("Code"));
    }

    @Test
    public void theTradePasswordIsAskedBeforeTheCardIsAdded() throws Exception {
        s.pay("transAmt=20.00");
        // The add-card screen opens directly, with TrsPwdFlag set to 0 and the holder's
        // certificate details in its parameter.
        GLPay_AddCard_One_Activity add = PayScreens.open(GLPay_AddCard_One_Activity.class,
                new Intent(s.host, GLPay_AddCard_One_Activity.class).putExtra("TrsPwdFlag", "0")
                        .putExtra("parameter", "{CertName:'张三',CertType:'01',CertNo:'110101199003077774'}"));
        add.findViewById(R.id.gl_add_agree_ll).performClick();
        add.findViewById(R.id.gl_add_crecard_rb).performClick();
        ((EditText) add.findViewById(R.id.gl_add_cardNum_et)).setText("6258091234567890");
        ((EditText) add.findViewById(R.id.gl_add_phoneNum_et)).setText(PayScreens.PHONE);
        ((EditText) add.findViewById(R.id.gl_add_CVC2_et)).setText("123");
        ((EditText) add.findViewById(R.id.gl_add_validitDate_et)).setText("1228");
        s.sms(add.findViewById(R.id.gl_add_confirm_smsAuthCode), PayScreens.PHONE);
        click(add, R.string.gl_next);
        dialog();   // the trade password's
        // After the dialog appears, the pause and the idle give any request time to arrive, and
        // addCard must not be among the calls.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(s.server.calls().contains("addCard"));
    }
}
