/*
 * Walks the quick-pay login, registration and password-reset screens, with PayScreens providing
 * the stub server, screen following, SMS codes and dialogs. Secure password fields are filled
 * through their popup keyboards: keyboard taps a field open and press clicks keys by id. Each pad
 * is shuffled, so typeTwice matches the second entry to the first by trial and deletion rather
 * than by known digits. The tests check validation toasts, captcha renewal, the instalment plan on
 * the card screen, the ID-number check during registration and which screens close after a reset.
 */
package com.melvitix.glbankpaysdk;

import static com.melvitix.glbankpaysdk.PayScreens.PHONE;
import static com.melvitix.glbankpaysdk.PayScreens.click;
import static com.melvitix.glbankpaysdk.PayScreens.follow;
import static com.melvitix.glbankpaysdk.PayScreens.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.lorbelix.bike.R;
import com.lorvatix.mobile.sipedit.SipEditText;
import com.melvitix.customview.imagetoken.ImageToken;
import com.melvitix.enity.AcctNo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;


@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class KjLoginRegisterTest {
    private PayScreens s;

    @Before
    public void setUp() throws Exception {
        s = new PayScreens();
    }

    @After
    public void tearDown() {
        s.server.stop();
    }

    /** The quick-pay login, opened with Home's parameter as PayWayAdapter.startKjPay opens it (its menu name is blank). */
    private GLPay_KJ_One_Activity kjOne(String order) throws Exception {
        Intent home = s.pay(order);
        return PayScreens.open(GLPay_KJ_One_Activity.class,
                new Intent(s.host, GLPay_KJ_One_Activity.class).putExtra("parameter", home.getStringExtra("parameter")));
    }

    /** Taps the secure field; returns its keyboard (digit keys 991-1000 shuffled, 100 delete, 101 done). */
    private static View keyboard(SipEditText field) {
        long t = SystemClock.uptimeMillis();
        field.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        field.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
        // The field's context must be the Activity, because its application's shadow is what
        // reports the latest popup. This helper does not assert that the popup shows.
        return shadowOf(((Activity) field.getContext()).getApplication()).getLatestPopupWindow().getContentView();
    }

    private static void press(View keyboard, int key, int times) {
        for (int i = 0; i < times; i++) {
            keyboard.findViewById(key).performClick();
        }
    }

    /** Types six digits in the first field, then the same six in the second: the key showing that digit. */
    private static void typeTwice(SipEditText first, SipEditText second) throws Exception {
        View keys = keyboard(first);
        // The first field gets the digit on key 991 six times, whatever that digit is.
        press(keys, 991, 6);
        press(keys, 101, 1);
        keys = keyboard(second);
        // The loop has no bound and relies on one of the ten digit keys matching. On a mismatch it
        // deletes six characters and moves to the next key. For example, if the first pad's 991
        // typed 4 and the second pad's 991 types 7, the six 7s are deleted and 992 is tried, and
        // so on until the key that types 4.
        for (int key = 991; ; key++) {
            press(keys, key, 6);
            if (first.inputEqualsWith(second)) {
                break;
            }
            press(keys, 100, 6);
        }
        press(keys, 101, 1);
    }

    /**
     * Casts to TextView, so the same helper fills both plain text fields and the card-number
     * views.
     */
    private static void setText(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    @Test
    public void loginChecksNameAndCaptchaThenTheCreditCardIsChosenWithInstalments() throws Exception {
        String credit = "6258091234567890";
        s.register("zhaoliu88");
        s.addCard("zhaoliu88", credit, "D");
        GLPay_KJ_One_Activity one = kjOne("transAmt=300.00~|~BillNum=6");
        ImageToken captcha = one.findViewById(R.id.gl_kj_imageToken);
        // The name, with its underscore, is the only bad input here, so the login stops at the
        // name-format toast.
        setText(one, R.id.gl_kj_cardAccount_et, "zhao_liu8");
        View keys = keyboard(one.findViewById(R.id.gl_kj_cardPwd_et));
        press(keys, 991, 6);
        press(keys, 101, 1);
        setText(one, R.id.gl_kj_verify_et, captcha.getTokenCode());
        click(one, R.string.gl_next);
        assertEquals("请输8-30位用户名,只能是英文或数字", ShadowToast.getTextOfLatestToast());

        // Tapping the captcha draws a new code. The code already typed is now stale, so the next
        // attempt fails the captcha check and clears the field.
        String shown = captcha.getTokenCode();
        captcha.performClick();
        assertNotEquals(shown, captcha.getTokenCode());
        setText(one, R.id.gl_kj_cardAccount_et, "zhaoliu88");
        click(one, R.string.gl_next);
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertEquals("", ((EditText) one.findViewById(R.id.gl_kj_verify_et)).getText().toString());

        setText(one, R.id.gl_kj_verify_et, captcha.getTokenCode());
        click(one, R.string.gl_next);
        GLPay_KJ_Two_Activity two = follow(one, GLPay_KJ_Two_Activity.class);
        // The login stores the user name in the static PayConfig.cardNo.
        assertEquals("zhaoliu88", PayConfig.cardNo);
        assertEquals(credit, PayScreens.await(() -> ((Spinner) two.findViewById(R.id.gl_kj_cardAccount_sp)).getSelectedItem()));
        assertEquals("信用卡", ((TextView) two.findViewById(R.id.gl_kj_cardType_tv)).getText().toString());
        TextView plan = two.findViewById(R.id.gl_kj_installment_info);
        PayScreens.await(() -> plan.getText().length() > 0);
        // The plan text joins two amounts. The first, 50.00, is the 300.00 order over its 6 bills.
        assertEquals("50.00613.50", plan.getText().toString());   // its labels are blank

        click(two, R.string.gl_next);
        // Next on the card screen starts the confirming screen, with the chosen credit card as its
        // AcctNoEntity.
        Intent three = next(two);
        assertEquals(GLPay_KJ_Three_Activity.class.getName(), three.getComponent().getClassName());
        assertEquals(credit, ((AcctNo) three.getSerializableExtra("AcctNoEntity")).getPayAcctNo());
        // isUseJF goes under a blank key, so the confirming screen can't open from this intent (README).
        assertFalse(JSONObject.parseObject(three.getStringExtra("JFInfo")).containsKey("isUseJF"));
    }

    @Test
    public void registrationTakesNameIdAndPhoneThenTheBankRefusesTheMissingLoginPassword() throws Exception {
        GLPay_KJ_One_Activity one = kjOne("transAmt=20.00");
        click(one, R.string.gl_register);
        GLPay_KJ_Register_One_Activity r1 = follow(one, GLPay_KJ_Register_One_Activity.class);
        setText(r1, R.id.gl_kj_rg_userName_et, "zhaoliu88");
        typeTwice(r1.findViewById(R.id.gl_kj_rg_logPsw_et), r1.findViewById(R.id.gl_kj_rg_logPsw_et2));
        click(r1, R.string.gl_next);

        GLPay_KJ_Register_Two_Activity r2 = follow(r1, GLPay_KJ_Register_Two_Activity.class);
        setText(r2, R.id.gl_kj_rg_xName_et, "赵六");
        ((Spinner) r2.findViewById(R.id.gl_kj_rg_cardType_sp)).setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        // These are the validator test's numbers: the wrong check code is refused with a toast,
        // and the number ending in X is then accepted.
        setText(r2, R.id.gl_kj_rg_cardNum_tv, "110105194912310021");
        typeTwice(r2.findViewById(R.id.gl_kj_rg_payPsw_et), r2.findViewById(R.id.gl_kj_rg_payPsw_et2));
        click(r2, R.string.gl_next);
        assertEquals("请输入有效身份证号", ShadowToast.getTextOfLatestToast());
        setText(r2, R.id.gl_kj_rg_cardNum_tv, "11010519491231002X");
        click(r2, R.string.gl_next);

        GLPay_KJ_Register_Three_Activity r3 = follow(r2, GLPay_KJ_Register_Three_Activity.class);
        setText(r3, R.id.gl_kj_rg_phoneNum_tv, PHONE);
        s.sms(r3.findViewById(R.id.gl_km_confirm_smsAuthCode), PHONE);
        setText(r3, R.id.gl_kj_rg_verify_et, ((ImageToken) r3.findViewById(R.id.gl_kj_rg_imageToken)).getTokenCode());
        click(r3, R.string.gl_next);
        // RegisterOneResponseCallback keeps the login password under a blank key, so none is sent (README).
        assertEquals("缺少参数: LoginPwd", shadowOf(PayScreens.dialog()).getMessage().toString());
        assertFalse(r3.isFinishing());
    }

    @Test
    public void passwordResetChecksTheUserThenSetsTheNewPasswordBySms() throws Exception {
        GLPay_KJ_One_Activity one = kjOne("transAmt=20.00");
        s.register("zhaoliu88");
        click(one, R.string.gl_reset_pwd);
        GLPay_ResetPwd_One_Activity r1 = follow(one, GLPay_ResetPwd_One_Activity.class);
        setText(r1, R.id.gl_resetPwd_userName_et, "zhaoliu88");
        setText(r1, R.id.gl_resetPwd_verify_et, ((ImageToken) r1.findViewById(R.id.gl_resetPwd_imageToken)).getTokenCode());
        click(r1, R.string.gl_next);

        GLPay_ResetPwd_Two_Activity r2 = follow(r1, GLPay_ResetPwd_Two_Activity.class);
        // The reset screen shows the registered phone number with its middle four digits masked.
        assertEquals("138****8000", ((TextView) r2.findViewById(R.id.gl_pwd_phoneNum_tv)).getText().toString());
        s.sms(r2.findViewById(R.id.gl_pwd_confirm_smsAuthCode), PHONE);
        typeTwice(r2.findViewById(R.id.gl_pwd_logPwd_et), r2.findViewById(R.id.gl_add_logPwd_et2));
        click(r2, R.string.gl_next);

        GLPay_ResetPwd_Result_Activity done = follow(r2, GLPay_ResetPwd_Result_Activity.class);
        assertEquals("密码重置成功!", ((TextView) done.findViewById(R.id.gl_result_tv)).getText().toString());
        click(done, R.string.gl_finish);
        // Finishing the result screen closes all three reset screens, while the login screen stays
        // open.
        assertTrue(r1.isFinishing() && r2.isFinishing() && done.isFinishing());
        assertFalse(one.isFinishing());
    }
}
