/*
 * Robolectric tests drive the bike app's wallet, order and package screens and the bank pay SDK's
 * home screen against the bike and pay servers that WalletFlows starts before each test. Each test
 * logs in through the login screen. It follows every screen's started intent with next() and
 * builds the next activity from that intent. It then checks texts, toasts, finishing state and the
 * SDK's outcome broadcasts. Constants.userModel and Constants.cityCode are static state shared by
 * the app and the tests, so a test sets them before building the screen that reads them.
 */
package com.lorbelix.bike.module;

import static com.melvitix.glbankpaysdk.PayScreens.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.lorbelix.bike.R;
import com.lorbelix.bike.util.Constants;
import com.melvitix.glbankpaysdk.GLPay_Home_Activity;
import com.melvitix.Utils.PayMenuLoader;
import com.melvitix.data.MenuList;
import com.melvitix.base.GLsmkPay;
import com.melvitix.glbankpaysdk.PayConfig;
import com.melvitix.glbankpaysdk.PayScreens;
import com.melvitix.glbankpaysdk.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The wallet, the deposit and recharge orders into the bank SDK, the card contract. */
@RunWith(RobolectricTestRunner.class)
public class WalletDepositTest extends WalletFlows {
    /**
     * Set by rechargeHome and by the card-and-pin test; the back-press test checks afterwards that
     * this order screen has not finished.
     */
    private CreateOrderActivity create;
    /**
     * Outcome intents caught on GLsmkPay.ACTION_RESULT after rechargeHome starts listening, in
     * arrival order; tests read the first one.
     */
    private List<Intent> results;

    @Test
    public void walletShowsTheUserAndRoutesByState() throws Exception {
        // A fresh login gives an unsigned user with a zero balance, so the wallet shows 0.00, a
        // bind-card button and no recharge type.
        logIn(server, PHONE);
        WalletActivity wallet = Robolectric.buildActivity(WalletActivity.class).setup().get();
        assertEquals("0.00", text(wallet, R.id.wallet_balance));
        assertEquals(wallet.getString(R.string.bind_card), text(wallet, R.id.btn_refund));
        assertEquals(View.GONE, wallet.findViewById(R.id.wallet_rechargeType).getVisibility());
        wallet.recharge(null);   // unsigned: asks for the deposit first
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The deposit amount travels in cents: 20000 is 200.00, the value for the city code that
        // start() sets.
        assertEquals("20000", next(wallet, CreateOrderActivity.class).getStringExtra("value"));
        wallet.onMoreClicked(null);
        next(wallet, WalletDetailActivity.class);

        // Balances are kept in cents, so "1234" shows as 12.34; the wallet is built again so its
        // setup reads the changed model.
        Constants.userModel.setSignStatus("1");
        Constants.userModel.setBalance("1234");
        wallet = Robolectric.buildActivity(WalletActivity.class).setup().get();
        assertEquals("12.34", text(wallet, R.id.wallet_balance));
        assertEquals(wallet.getString(R.string.refund), text(wallet, R.id.btn_refund));
        wallet.recharge(null);
        assertEquals(Constants.INTENT_TYPE_RECHARGE, next(wallet, CreateOrderActivity.class).getStringExtra("type"));

        // With no logged-in user, recharge sends the rider to login and finishes the wallet.
        Constants.userModel = null;
        wallet.recharge(null);
        next(wallet, LoginActivity.class);
        assertTrue(wallet.isFinishing());
    }

    @Test
    public void depositIsAskedForTheRidersCity() throws Exception {
        logIn(server, PHONE);
        // Set after login and before the wallet is built, this city code overrides the one from
        // start(). It raises the deposit to 30000 cents, against 20000 for the default.
        Constants.cityCode = "0771";
        WalletActivity wallet = Robolectric.buildActivity(WalletActivity.class).setup().get();
        wallet.deposit(null);
        assertEquals("30000", next(wallet, CreateOrderActivity.class).getStringExtra("value"));
    }

    @Test
    public void depositOpensTheBankSdksPayWaysAndItsResultEndsTheOrder() throws Exception {
        logIn(server, PHONE);
        WalletActivity wallet = Robolectric.buildActivity(WalletActivity.class).setup().get();
        wallet.deposit(null);
        Intent order = next(wallet, CreateOrderActivity.class);
        CreateOrderActivity create = Robolectric.buildActivity(CreateOrderActivity.class, order).setup().get();
        // The order field shows 20000 cents as 200.0, while the SDK's home formats the same amount
        // with two decimals.
        assertEquals("200.0", text(create, R.id.recharge_deposit));
        create.recharge(null);
        // home() also checks that the SDK's first two pay-server calls were requestLogin and then
        // requestToken.
        GLPay_Home_Activity home = home(create, pay);
        assertEquals("200.00", text(home, R.id.orderInfo_tv_amount));
        // PayConfig.order is static SDK state filled from this order; its productInfo names the
        // kind of order.
        assertEquals("deposit", PayConfig.order.productInfo);

        // Home lists the pay menu's ways, each with the coupon the bank offers on its channel for this amount.
        ListView list = home.findViewById(R.id.ls_pay_way);
        // The coupon query runs in the background, so the test waits for the call and for the
        // first row's coupon before it reads every row.
        await(() -> pay.calls().contains("queryCoupons") && list.getAdapter().getView(0, null, list)
                .findViewById(R.id.tv_pay_couponInfo).getVisibility() == View.VISIBLE);
        // Rows are matched by index against the menu from the same loader, so the list must keep
        // the menu's order.
        List<MenuList> menu = PayMenuLoader.loadPayMenu(home).getPayMenu();
        List<String> coupons = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            TextView coupon = row.findViewById(R.id.tv_pay_couponInfo);
            assertEquals(menu.get(i).getMenuName(), ((TextView) row.findViewById(R.id.payway_item_name)).getText().toString());
            coupons.add(coupon.getVisibility() == View.VISIBLE ? coupon.getText().toString() : "");
        }
        // The third way has no coupon, and its hidden coupon view is recorded as an empty string.
        assertEquals(Arrays.asList("满10元减1元", "随机立减", ""), coupons);

        payResult(999999);   // a payment the bank's screens report failed: the order fails and stays open
        assertEquals("交易失败", ShadowToast.getTextOfLatestToast());
        // A failed payment starts no screen, so the same order can still be paid.
        assertNull(shadowOf(create).getNextStartedActivity());
        // Code 200 is the only outcome to which payResult adds the Plain and Signature fields.
        payResult(200);
        assertEquals("交易成功", ShadowToast.getTextOfLatestToast());
        next(create, MainActivity.class);
        assertTrue(create.isFinishing());
    }

    @Test
    public void depositAndRechargePaidByCardAndPinSignTheRiderAndRaiseTheBalance() throws Exception {
        // These permissions are granted before any screen is built, so screens on this path that
        // check them find them granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_PHONE_STATE);
        logIn(server, PHONE);
        WalletActivity wallet = Robolectric.buildActivity(WalletActivity.class).setup().get();
        wallet.deposit(null);
        create = Robolectric.buildActivity(CreateOrderActivity.class, next(wallet, CreateOrderActivity.class)).setup().get();
        create.recharge(null);
        PayScreens.payByCardAndPin(home(create, pay), pay);
        assertEquals("交易成功", ShadowToast.getTextOfLatestToast());
        Robolectric.buildActivity(MainActivity.class, next(create, MainActivity.class)).setup();   // reads the account again
        // The sign status changes only after MainActivity reloads the account in the background,
        // so the test waits for it.
        await(() -> "1".equals(Constants.userModel.getSignStatus()));
        wallet = Robolectric.buildActivity(WalletActivity.class).setup().get();
        assertEquals(wallet.getString(R.string.refund), text(wallet, R.id.btn_refund));

        wallet.recharge(null);
        create = Robolectric.buildActivity(CreateOrderActivity.class, next(wallet, CreateOrderActivity.class)).setup().get();
        ((EditText) create.findViewById(R.id.recharge_deposit)).setText("12.34");
        // The 12.34 typed in the field is sent as 1234 cents, and the balance check below waits
        // for that value.
        create.recharge(null);
        PayScreens.payByCardAndPin(home(create, pay), pay);
        Robolectric.buildActivity(MainActivity.class, next(create, MainActivity.class)).setup();
        // Starting from a zero balance, a 12.34 recharge leaves 1234 cents, which the wallet shows
        // as 12.34.
        await(() -> "1234".equals(Constants.userModel.getBalance()));
        assertEquals("12.34", text(Robolectric.buildActivity(WalletActivity.class).setup().get(), R.id.wallet_balance));
    }

    /** A recharge of 12.34 up to the bank SDK's Home, with the SDK's outcome broadcasts collected. */
    private GLPay_Home_Activity rechargeHome() throws Exception {
        logIn(server, PHONE);
        // Listening starts before the order, so the outcome broadcast of this payment cannot be
        // missed.
        results = PushReceiverTest.listen(GLsmkPay.ACTION_RESULT);
        // A recharge intent carries no value extra, so the amount comes only from the typed field.
        Intent order = new Intent().putExtra("type", Constants.INTENT_TYPE_RECHARGE);
        create = Robolectric.buildActivity(CreateOrderActivity.class, order).setup().get();
        ((EditText) create.findViewById(R.id.recharge_deposit)).setText("12.34");
        create.recharge(null);
        return home(create, pay);
    }

    /** Taps a dialog's button, which shows also when its label is blank. */
    private static int tap(AlertDialog dialog, int which) {
        Button button = dialog.getButton(which);
        // Asserts the button is visible even when its label is blank, so a click on a hidden
        // button fails loudly.
        assertTrue(button.isShown());
        button.performClick();
        // Idling runs the work the click posted, such as dismissal and broadcasts, before the
        // caller checks state.
        shadowOf(Looper.getMainLooper()).idle();
        // The background colour lets callers tell the two buttons apart; a background other than a
        // ColorDrawable throws a ClassCastException.
        return ((ColorDrawable) button.getBackground()).getColor();
    }

    @Test
    public void homesBackAsksAndItsRightButtonCancelsThePayment() throws Exception {
        GLPay_Home_Activity home = rechargeHome();
        home.onBackPressed();
        AlertDialog asked = ShadowAlertDialog.getLatestAlertDialog();
        int left = tap(asked, AlertDialog.BUTTON_NEGATIVE);   // stays
        assertFalse(asked.isShowing() || home.isFinishing());
        home.onBackPressed();
        // The confirming button must be coloured unlike the staying one, and clicking it cancels
        // the payment.
        assertNotEquals(left, tap(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE));
        // A cancel is reported with Code 300, unlike the 999999 of a failed payment.
        assertEquals(300, (int) JSONObject.parseObject(results.get(0).getStringExtra(GLsmkPay.PAY_RESULT)).getInteger("Code"));
        assertTrue(home.isFinishing());
        // The order screen also toasts a cancel as a failure.
        assertEquals("交易失败", ShadowToast.getTextOfLatestToast());   // the order stays open
        assertFalse(create.isFinishing());
    }

    @Test
    public void weChatsRefusedQueryEndsThePaymentAtItsDialogsButton() throws Exception {
        GLPay_Home_Activity home = rechargeHome();
        PayResp paid = new PayResp();   // WeChat reports paid, but no WeChat order of the bank's is known here
        paid.errCode = PayResp.ErrCode.ERR_OK;
        Robolectric.buildActivity(WXPayEntryActivity.class).setup().get().onResp(paid);
        // The SDK's order query runs in the background, so the test waits for its refusal dialog.
        AlertDialog refused = await(ShadowAlertDialog::getLatestAlertDialog);
        assertEquals("缺少参数: TransSeqNo", String.valueOf(shadowOf(refused).getMessage()));
        tap(refused, AlertDialog.BUTTON_POSITIVE);   // wx_pay_result reaches Home, which reports the failure
        await(() -> !results.isEmpty());
        // The refused query ends with Code 999999, the same code payResult uses for a failure.
        assertEquals(999999, (int) JSONObject.parseObject(results.get(0).getStringExtra(GLsmkPay.PAY_RESULT)).getInteger("Code"));
        assertTrue(home.isFinishing());
        assertEquals("交易失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rechargeSendsCentsAndStopsOnEmptyAmount() throws Exception {
        logIn(server, PHONE);
        Intent order = new Intent().putExtra("type", Constants.INTENT_TYPE_RECHARGE);
        CreateOrderActivity create = Robolectric.buildActivity(CreateOrderActivity.class, order).setup().get();
        // Reset so that the later null check sees only dialogs this empty recharge might open.
        ShadowDialog.reset();
        create.recharge(null);
        assertEquals("请输入金额", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());

        ((EditText) create.findViewById(R.id.recharge_deposit)).setText("12.34");
        create.recharge(null);
        GLPay_Home_Activity home = home(create, pay);
        assertEquals("12.34", text(home, R.id.orderInfo_tv_amount));   // 1234 cents, not 1200
        // A recharge lists the same three pay ways as the deposit.
        assertEquals(3, ((ListView) home.findViewById(R.id.ls_pay_way)).getAdapter().getCount());

        ((EditText) create.findViewById(R.id.recharge_deposit)).setText("0");
        // A zero amount passes the empty check but is refused by the server, whose toast arrives
        // in the background.
        create.recharge(null);
        await(() -> "支付金额或方式有误".equals(ShadowToast.getTextOfLatestToast()));

        // A package: the order screen opens, but its amount field is empty and cannot be typed in.
        PackageActivity packages = Robolectric.buildActivity(PackageActivity.class).setup().get();
        packages.forPackage(null);
        order = next(packages, CreateOrderActivity.class);
        create = Robolectric.buildActivity(CreateOrderActivity.class, order).setup().get();
        // Opened from a package, the order screen labels its sign type as a bike package.
        assertEquals(create.getString(R.string.bike_package), text(create, R.id.recharge_signType));
        // The empty, untypeable field gives the same empty-amount toast as a recharge without an
        // amount.
        create.recharge(null);
        assertEquals("请输入金额", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void physicalCardContractSignsWithoutDeposit() throws Exception {
        logIn(server, PHONE);
        WalletActivity wallet = Robolectric.buildActivity(WalletActivity.class).setup().get();
        wallet.refund(null);   // no card bound yet: the server refuses the 0 deposit
        // The refusal comes back in the background, and the wallet stays open.
        await(() -> "支付金额或方式有误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(wallet.isFinishing());

        bindCard();
        // Once a card is bound, the contract signs with it, and the wallet finishes with a success
        // toast.
        wallet.refund(null);   // code 126: signed with the card
        await(() -> wallet.isFinishing());
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
        // RESULT_OK tells the screen that started the wallet that the contract was signed.
        assertEquals(Activity.RESULT_OK, shadowOf(wallet).getResultCode());
        // Logging in again reads the account from the server, which now reports the user as
        // signed.
        logIn(server, PHONE);
        assertEquals("1", Constants.userModel.getSignStatus());
    }
}
