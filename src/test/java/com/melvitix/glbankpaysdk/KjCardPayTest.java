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

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.lorbelix.bike.R;
import com.melvitix.customview.imagetoken.ImageToken;
import com.melvitix.enity.AcctNo;
import com.melvitix.stub.PayServerStub;

import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class KjCardPayTest {
    private static final String CREDIT = "6258091234567890";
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
        Intent home = s.pay(order);
        GLPay_KJ_One_Activity one = PayScreens.open(GLPay_KJ_One_Activity.class,
                new Intent(s.host, GLPay_KJ_One_Activity.class).putExtra("parameter", home.getStringExtra("parameter")));
        ((EditText) one.findViewById(R.id.gl_kj_cardAccount_et)).setText("zhangsan01");
        type(one.findViewById(R.id.gl_kj_cardPwd_et), "246810");
        ImageToken captcha = one.findViewById(R.id.gl_kj_imageToken);
        ((EditText) one.findViewById(R.id.gl_kj_verify_et)).setText(captcha.getTokenCode());
        click(one, R.string.gl_next);
        return follow(one, GLPay_KJ_Two_Activity.class);
    }

    @Test
    public void userWithoutCardsAddsACreditCardAndChoosesItWithInstalments() throws Exception {
        s.register("zhangsan01");
        GLPay_KJ_Two_Activity two = logIn("transAmt=300.00~|~BillNum=6");
        AlertDialog noCard = dialog();
        assertEquals("该账户没有信用卡号，请添加信用卡号", shadowOf(noCard).getMessage().toString());
        noCard.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Intent addIntent = next(two);
        // AddCardCallback puts TrsPwdFlag under a blank key: the screen's next() stops on the null flag (cut).
        assertNull(addIntent.getStringExtra("TrsPwdFlag"));
        addIntent = new Intent(addIntent).putExtra("TrsPwdFlag", "1");
        GLPay_AddCard_One_Activity add = PayScreens.open(GLPay_AddCard_One_Activity.class, addIntent);
        assertEquals("加挂卡号", ((TextView) add.findViewById(R.id.head_title)).getText().toString());

        click(add, R.string.gl_agreement);
        GLPay_Show_Agree_Activity agree = follow(add, GLPay_Show_Agree_Activity.class);
        click(agree, R.string.gl_agree);
        assertTrue(agree.isFinishing());
        add.findViewById(R.id.gl_add_agree_ll).performClick();
        assertTrue(((CheckBox) add.findViewById(R.id.gl_add_agree_cb)).isChecked());

        add.findViewById(R.id.gl_add_crecard_rb).performClick();
        ((EditText) add.findViewById(R.id.gl_add_cardNum_et)).setText(CREDIT);
        ((EditText) add.findViewById(R.id.gl_add_phoneNum_et)).setText(PayScreens.PHONE);
        ((EditText) add.findViewById(R.id.gl_add_CVC2_et)).setText("123");
        ((EditText) add.findViewById(R.id.gl_add_validitDate_et)).setText("1228");
        s.sms(add.findViewById(R.id.gl_add_confirm_smsAuthCode), PayScreens.PHONE);
        click(add, R.string.gl_next);
        AlertDialog added = dialog();
        assertEquals("加挂卡号成功", shadowOf(added).getMessage().toString());
        added.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(add.isFinishing());
        assertFalse(two.isFinishing());
        shadowOf(two).receiveResult(addIntent, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());

        Spinner cards = two.findViewById(R.id.gl_kj_cardAccount_sp);
        assertEquals(CREDIT, PayScreens.await(() -> cards.getSelectedItem()));
        assertEquals("信用卡", ((TextView) two.findViewById(R.id.gl_kj_cardType_tv)).getText().toString());
        TextView plan = two.findViewById(R.id.gl_kj_installment_info);
        PayScreens.await(() -> plan.getText().length() > 0);
        assertEquals("50.00613.50", plan.getText().toString());

        click(two, R.string.gl_next);
        Intent three = next(two);
        assertEquals(GLPay_KJ_Three_Activity.class.getName(), three.getComponent().getClassName());
        assertEquals(CREDIT, ((AcctNo) three.getSerializableExtra("AcctNoEntity")).getPayAcctNo());
        assertEquals(32, three.getStringExtra("_tokenName").length());
    }

    @Test
    public void confirmingResetsTheForgottenPayPasswordThenPaysAndTellsTheCaller() throws Exception {
        String debit = "6228480402564890018";
        s.register("zhangsan01");
        s.post("sendSmsCode", "TelPhone", PayScreens.PHONE);
        s.post("addCard", "UserId", "zhangsan01", "AccNo", debit, "AccType", "1", "TelPhone", PayScreens.PHONE,
                "Password", "x", "SMSCode", s.server.smsCode(PayScreens.PHONE));
        GLPay_KJ_Two_Activity two = logIn("transAmt=20.00");
        PayScreens.await(() -> debit.equals(((Spinner) two.findViewById(R.id.gl_kj_cardAccount_sp)).getSelectedItem()));
        click(two, R.string.gl_next);
        Intent made = next(two);
        // BankCardPayCallback puts isUseJF under a blank key: KJ_Three cannot open from this intent (cut).
        assertFalse(JSONObject.parseObject(made.getStringExtra("JFInfo")).containsKey("isUseJF"));
        JSONObject jf = new JSONObject();
        jf.put("isUseJF", false);
        jf.put("trueAmt", "20.00");
        GLPay_KJ_Three_Activity three = PayScreens.open(GLPay_KJ_Three_Activity.class,
                new Intent(made).putExtra("JFInfo", jf.toString()));
        assertEquals("622848*********0018", ((TextView) three.findViewById(R.id.gl_kj_cardAccount_tv)).getText().toString());

        click(three, R.string.gl_forget_pwd);
        GLPay_KJ_Forget_PWActivity forget = follow(three, GLPay_KJ_Forget_PWActivity.class);
        ((Spinner) forget.findViewById(R.id.sp_identityType)).setSelection(1);
        ((EditText) forget.findViewById(R.id.sp_identitynumber)).setText("110101199003077774");
        ((EditText) forget.findViewById(R.id.edit_bank_card)).setText(debit);
        ((EditText) forget.findViewById(R.id.edit_phone_number)).setText(PayScreens.PHONE);
        shadowOf(Looper.getMainLooper()).idle();
        click(forget, R.string.gl_next);
        Intent modifyIntent = next(forget);
        GLPay_KJ_modify_pwActivity modify = PayScreens.open(GLPay_KJ_modify_pwActivity.class, modifyIntent);
        assertEquals("1", modifyIntent.getStringExtra("AcctType"));
        type(modify.findViewById(R.id.gl_kj_cardPwd_tv), "135790");
        type(modify.findViewById(R.id.gl_kj_cardPwd_tv_confirm), "135790");
        s.sms(modify.findViewById(R.id.gl_kj_smsAuthCode), PayScreens.PHONE);
        click(modify, R.string.gl_submit);
        Intent doneIntent = next(modify);
        GLPay_KJ_modifyPw_ResultActivity done = PayScreens.open(GLPay_KJ_modifyPw_ResultActivity.class, doneIntent);
        assertEquals("000000", ((TextView) done.findViewById(R.id.tv_transaction_status)).getText().toString());
        click(done, R.string.gl_finish);
        shadowOf(modify).receiveResult(doneIntent, Activity.RESULT_CANCELED, null);
        shadowOf(forget).receiveResult(modifyIntent, Activity.RESULT_CANCELED, null);
        assertTrue(done.isFinishing() && modify.isFinishing() && forget.isFinishing() && !three.isFinishing());

        type(three.findViewById(R.id.gl_kj_cardPwd_tv), "135790");
        s.sms(three.findViewById(R.id.gl_kj_smsAuthCode), PayScreens.PHONE);
        click(three, R.string.gl_submit);
        GLPay_KJ_Result_Activity result = follow(three, GLPay_KJ_Result_Activity.class);
        assertEquals("20.00元", ((TextView) result.findViewById(R.id.gl_km_rs_trantAmt)).getText().toString());
        click(result, R.string.gl_back_merchant);
        shadowOf(Looper.getMainLooper()).idle();
        JSONObject told = JSONObject.parseObject(s.results.get(0));
        assertEquals(200, (int) told.getInteger("Code"));
        assertEquals("c2lnbmF0dXJl", told.getString("Signature"));
        assertTrue(three.isFinishing());
        List<String> calls = s.server.calls();
        assertEquals(Arrays.asList("login", "queryMerchant", "verifyResetInfo", "sendSmsCode", "modifyPayPwd",
                "sendSmsCode", "pay"), calls.subList(calls.size() - 7, calls.size()));
    }

    @Test
    public void refusedPaymentShowsTheBanksReasonAndReportsFailure() throws Exception {
        s.pay("transAmt=20.00");
        JSONObject refused = new JSONObject();
        refused.put("ResCode", PayServerStub.REFUSED);
        refused.put("ResMsg", "短信验证码错误");
        refused.put("Tag", "false");
        GLPay_KJ_Result_Activity result = PayScreens.open(GLPay_KJ_Result_Activity.class,
                new Intent(s.host, GLPay_KJ_Result_Activity.class).putExtra("parameter", refused.toString()));
        assertEquals("支付失败", ((TextView) result.findViewById(R.id.tv_result)).getText().toString());
        assertEquals("短信验证码错误", ((TextView) result.findViewById(R.id.tv_errMsg)).getText().toString());
        click(result, R.string.gl_back_merchant);
        shadowOf(Looper.getMainLooper()).idle();
        JSONObject told = JSONObject.parseObject(s.results.get(0));
        assertEquals(999999, (int) told.getInteger("Code"));
        assertEquals("支付失败", told.getString("ResMsg"));
    }
}
