package com.melvitix.glbankpaysdk;

import static com.melvitix.glbankpaysdk.PayScreens.click;
import static com.melvitix.glbankpaysdk.PayScreens.dialog;
import static com.melvitix.glbankpaysdk.PayScreens.follow;
import static com.melvitix.glbankpaysdk.PayScreens.next;
import static com.melvitix.glbankpaysdk.PayScreens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.lorbelix.bike.R;
import com.melvitix.customview.imagetoken.ImageToken;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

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
    public void userWithoutACreditCardIsSentToAddOneForInstalments() throws Exception {
        s.register("zhangsan01");
        s.addCard("zhangsan01", "6228480402564890018", "1");
        GLPay_KJ_Two_Activity two = logIn("transAmt=300.00~|~BillNum=6");
        AlertDialog noCard = dialog();
        assertEquals("该账户没有信用卡号，请添加信用卡号", shadowOf(noCard).getMessage().toString());
        noCard.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Intent addIntent = next(two);
        GLPay_AddCard_One_Activity add = PayScreens.open(GLPay_AddCard_One_Activity.class, addIntent);
        assertEquals("加挂卡号", ((TextView) add.findViewById(R.id.head_title)).getText().toString());

        click(add, R.string.gl_agreement);
        GLPay_Show_Agree_Activity agree = follow(add, GLPay_Show_Agree_Activity.class);
        click(agree, R.string.gl_agree);
        assertTrue(agree.isFinishing());
        add.findViewById(R.id.gl_add_agree_ll).performClick();
        assertTrue(((CheckBox) add.findViewById(R.id.gl_add_agree_cb)).isChecked());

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
}
