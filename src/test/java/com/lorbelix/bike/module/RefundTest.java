/*
 * Exercises the deposit refund from the wallet screen against the server stub and pay screens
 * inherited from WalletFlows. confirmRefund opens the wallet as a signed user and taps confirm in
 * the refund popup; the tests follow the dialogs and started screens with next and, after logging
 * in again, check the refreshed user's sign status. The last test skips the network: it hands
 * BikeApplication's handler a terminate reply directly, with arg1 set to the hashCode of the
 * wallet's private business object read through field, and checks which screen each return code
 * opens.
 */
package com.lorbelix.bike.module;

import static com.lorbelix.bike.module.WalletFlows.PHONE;
import static com.lorbelix.bike.module.WalletFlows.next;
import static com.lorbelix.bike.module.WalletFlows.text;
import static com.melvitix.glbankpaysdk.PayScreens.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.lorbelix.bike.R;
import com.lorbelix.bike.util.Constants;
import com.lorbelix.bike.util.HttpURLUtils_for_test;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The deposit refund and the codes that pick its screen. */
@RunWith(RobolectricTestRunner.class)
public class RefundTest extends WalletFlows {

    private WalletActivity confirmRefund() {
        // Returns the wallet so callers can follow the activity it starts after the confirm.
        WalletActivity wallet = Robolectric.buildActivity(WalletActivity.class).setup().get();
        wallet.deposit(null);   // signed: the refund popup
        // The latest popup is the refund popup that deposit(null) just showed.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.refund_confirm).performClick();
        return wallet;
    }

    @Test
    public void paidDepositIsRefundedAndShown() throws Exception {
        signedUser(server, pay);
        WalletActivity wallet = confirmRefund();
        // await polls until an alert has appeared, since the refund reply arrives asynchronously.
        AlertDialog done = await(() -> ShadowAlertDialog.getLatestAlertDialog());
        done.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // After the positive button and an idle loop, each dialog shown so far must be closed.
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            assertFalse(shown.isShowing());   // the loading too
        }
        // The refund screen is built from the intent the wallet started, so its extras reach it.
        RefundActivity refund = Robolectric.buildActivity(RefundActivity.class, next(wallet, RefundActivity.class))
                .setup().get();
        assertEquals("200.0", text(refund, R.id.text_money));
        refund.confirm(null);
        next(refund, MainActivity.class);
        // Logging in again refreshes Constants.userModel, whose sign status must now be "0".
        logIn(server, PHONE);
        assertEquals("0", Constants.userModel.getSignStatus());
    }

    @Test
    public void cardContractIsRefundedToABankCard() throws Exception {
        logIn(server, PHONE);
        bindCard();
        // Called after binding, so the wallet's refund sees the bound card.
        Robolectric.buildActivity(WalletActivity.class).setup().get().refund(null);
        await(() -> "绑定成功".equals(ShadowToast.getTextOfLatestToast()));
        // A second login reloads the user, so the refund popup below sees the card contract.
        logIn(server, PHONE);

        WalletActivity wallet = confirmRefund();
        await(() -> "实体卡签约用户请填写银行卡退款".equals(ShadowToast.getTextOfLatestToast()));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Intent card = next(wallet, RefundDepositActivity.class);
        // The card refund screen must be opened in the physical-card mode.
        assertEquals(Constants.INTENT_PHYSICAL, card.getIntExtra(Constants.TYPE_REFUND, 0));
        RefundDepositActivity refund = Robolectric.buildActivity(RefundDepositActivity.class, card).setup().get();
        EditText number = refund.findViewById(R.id.refund_deposit_et);
        // An empty number only shows a toast.
        refund.confirm(null);
        assertEquals("请输入您的银行卡号", ShadowToast.getTextOfLatestToast());
        number.setText("6228480402564890019");   // fails the check digit: no request
        refund.confirm(null);
        assertEquals("请输入正确的银行卡号", ShadowToast.getTextOfLatestToast());
        // Differs from the number above only in the last digit and passes the check.
        number.setText("6228480402564890018");
        refund.confirm(null);
        await(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
        next(refund, MainActivity.class);
        logIn(server, PHONE);
        assertEquals("0", Constants.userModel.getSignStatus());
    }

    /** The terminate reply's code picks the screen: 0 the refund, 130 a timed-out refund, 132 the card's. */
    @Test
    public void terminateCodesPickTheRefundScreen() throws Exception {
        logIn(server, PHONE);
        WalletActivity wallet = Robolectric.buildActivity(WalletActivity.class).setup().get();
        Object sign = field(wallet, "signBusinessOld");
        // Columns are the code, the expected screen (null for none) and the expected refund type
        // (null means check the money extra): "130" opens the card screen with type 2, "0" opens
        // RefundActivity with money "20000", "1" only shows a toast.
        String[][] cases = {{"130", RefundDepositActivity.class.getName(), "2"},
                {"132", RefundDepositActivity.class.getName(), "1"},
                {"0", RefundActivity.class.getName(), null}, {"1", null, null}};
        for (String[] c : cases) {
            // Reset so getLatestAlertDialog cannot return the previous case's dialog in the "1"
            // case.
            ShadowAlertDialog.reset();
            Message msg = Message.obtain();
            msg.what = 10013;
            msg.arg1 = sign.hashCode();
            Bundle data = new Bundle();
            data.putString("statusCode", HttpURLUtils_for_test.CONN_OK);
            // retDesc is "d" plus the code, so the failing case's toast can be matched as "d1".
            data.putString("data", "{\"header\":{\"retCode\":\"" + c[0] + "\",\"retDesc\":\"d" + c[0]
                    + "\"},\"body\":{\"deposit\":\"20000\"}}");
            msg.setData(data);
            BikeApplication.getInstance().handleMessage(msg);
            // Runs anything the handler posted before the dialog is looked up.
            shadowOf(Looper.getMainLooper()).idle();
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            if (c[1] == null) {
                assertNull(dialog);
                assertEquals("d1", ShadowToast.getTextOfLatestToast());
                continue;
            }
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            Intent started = shadowOf(wallet).getNextStartedActivity();
            assertEquals(c[1], started.getComponent().getClassName());
            if (c[2] != null) {
                assertEquals(Integer.parseInt(c[2]), started.getIntExtra(Constants.TYPE_REFUND, 0));
            } else {
                assertEquals("20000", started.getStringExtra("money"));
            }
        }
    }

    static Object field(Object o, String name) throws Exception {
        // getDeclaredField looks only at the runtime class itself, so an inherited field throws
        // NoSuchFieldException.
        java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }
}
