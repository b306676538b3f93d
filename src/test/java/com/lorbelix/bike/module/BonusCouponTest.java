package com.lorbelix.bike.module;

import static java.nio.charset.StandardCharsets.UTF_8;
import static com.melvitix.glbankpaysdk.PayScreens.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.lorbelix.bike.R;
import com.lorbelix.bike.util.Constants;
import com.lorbelix.bike.wxapi.WXEntryActivity;
import com.lorbelix.stub.BikeServerStub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Wallet detail, red packets and their withdrawal. */
@RunWith(RobolectricTestRunner.class)
public class BonusCouponTest extends WalletFlows {

    /** A call to the server in the user's session; its reply. */
    private String post(String path, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.getUrl() + BikeServerStub.PREFIX + path).openConnection();
        c.setDoOutput(true);
        // The output is never closed; asking for the input below sends the request and waits for
        // the reply.
        c.getOutputStream().write(("{\"header\":{\"sessionId\":\"" + Constants.userModel.getSessionId()
                + "\"},\"body\":" + body + "}").getBytes(UTF_8));
        return new String(c.getInputStream().readAllBytes(), UTF_8);
    }

    /** A recharge ordered at the server in the user's session and paid by the bank. */
    private void paidRecharge(long cents) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.getUrl() + BikeServerStub.PREFIX + "account/recharge")
                .openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(("{\"header\":{\"sessionId\":\"" + Constants.userModel.getSessionId()
                + "\"},\"body\":{\"payMode\":\"1\",\"payAmount\":" + cents + "}}").getBytes(UTF_8));
        // The recharge reply names its order as merchantSeq=<id>; that id is paid at the stub as
        // the bank would.
        Matcher m = Pattern.compile("merchantSeq=(\\w+)").matcher(new String(c.getInputStream().readAllBytes(), UTF_8));
        // Fails if the reply has no merchantSeq or the stub refuses the payment.
        assertTrue(m.find() && server.orderPaid(m.group(1)));
    }

    private static String row(ListView list, int pos, int id) {
        // Builds the row through the adapter, so it can be read whether or not the row is on
        // screen.
        return ((TextView) list.getAdapter().getView(pos, null, list).findViewById(id)).getText().toString();
    }

    @Test
    public void walletDetailPagesTheTradesAndShowsTheEmptyView() throws Exception {
        logIn(server, PHONE);
        WalletDetailActivity empty = Robolectric.buildActivity(WalletDetailActivity.class).setup().get();
        await(() -> empty.findViewById(R.id.iv_none).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, empty.findViewById(R.id.Text_none).getVisibility());

        for (int i = 1; i <= 12; i++) {
            // i × 100 + 5 cents, so recharges of 1.05 to 12.05 yuan; i = 12 gives 1205 cents,
            // 12.05.
            paidRecharge(i * 100 + 5);
        }
        WalletDetailActivity detail = Robolectric.buildActivity(WalletDetailActivity.class).setup().get();
        ListView list = detail.findViewById(R.id.wallet_detail_listView);
        // The first page holds 10 of the 12 trades, newest first.
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 10);
        assertEquals("充值", row(list, 0, R.id.trade_item_type));
        assertEquals("+12.05元", row(list, 0, R.id.trade_item_amount));
        assertEquals("银联支付", row(list, 0, R.id.trade_item_balance));
        list.setSelection(9);   // the last row comes into view: the next page
        // The second page adds the two oldest; 1.05 is the last row.
        await(() -> list.getAdapter().getCount() == 12);
        assertEquals("+1.05元", row(list, 11, R.id.trade_item_amount));
        assertEquals(View.GONE, detail.findViewById(R.id.iv_none).getVisibility());
    }

    /** Scrolls to the next page while the server can't be reached, then again once it can: the page comes. */
    private void failedPageIsAskedAgain(Activity screen) throws Exception {
        ListView list = screen.findViewById(R.id.wallet_detail_listView);
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 10);
        View more = screen.findViewById(R.id.wallet_detail_loadMore);
        // From here, requests go to a port that refuses the connection.
        System.setProperty(Constants.SERVER_PROPERTY, "http://127.0.0.1:1");
        list.setSelection(9);
        // At most 1000 tasks. The loading row has to be caught while shown, before the failure
        // hides it again.
        for (int i = 0; i < 1000 && more.getVisibility() != View.VISIBLE; i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();   // task by task: the refused request may end in the same idle
        }
        assertEquals(View.VISIBLE, more.getVisibility());
        // It hides again once the request fails.
        await(() -> more.getVisibility() == View.GONE);
        System.setProperty(Constants.SERVER_PROPERTY, server.getUrl());
        // Scrolling back up and down again asks for the page once more.
        list.setSelection(0);
        list.setSelection(9);
        await(() -> list.getAdapter().getCount() == 12);
    }

    @Test
    public void walletDetailAsksAFailedPageAgain() throws Exception {
        logIn(server, PHONE);
        for (int i = 1; i <= 12; i++) {
            paidRecharge(i * 100 + 5);
        }
        WalletDetailActivity detail = Robolectric.buildActivity(WalletDetailActivity.class).setup().get();
        failedPageIsAskedAgain(detail);
        assertEquals("+1.05元", row(detail.findViewById(R.id.wallet_detail_listView), 11, R.id.trade_item_amount));
    }

    @Test
    public void bonusDetailAsksAFailedPageAgain() throws Exception {
        logIn(server, PHONE);
        for (int i = 1; i <= 12; i++) {
            // Twelve packets of 1.00 yuan, each withdrawn in turn, leave 12 rows: two pages.
            server.awardRedPacket(PHONE, 100);
            // Each withdrawal needs its own SMS code, sent just before.
            post("sms/send", "{\"telno\":\"" + PHONE + "\",\"type\":\"5\"}");
            post("account/fetch", "{\"acctType\":\"6\",\"acctNo\":\"6228480402564890018\",\"tradeAmt\":100,"
                    + "\"verifyCode\":\"" + server.getSmsCode(PHONE) + "\"}");
        }
        failedPageIsAskedAgain(Robolectric.buildActivity(BonusDetailActivity.class).setup().get());
    }

    @Test
    public void redPacketsAreWithdrawnWithTheCodesChecks() throws Exception {
        logIn(server, PHONE);
        BonusActivity few = Robolectric.buildActivity(BonusActivity.class).setup().get();
        assertEquals("0.00", text(few, R.id.bonus_total));
        // With a zero total the withdrawal is refused before any screen opens.
        few.extract(null);
        assertEquals("提现金额不足", ShadowToast.getTextOfLatestToast());
        server.awardRedPacket(PHONE, 1234);
        // Logging in again lets the app read the new red packet total.
        logIn(server, PHONE);

        BonusActivity bonus = Robolectric.buildActivity(BonusActivity.class).setup().get();
        assertEquals("12.34", text(bonus, R.id.bonus_total));
        bonus.extract(null);
        Intent open = next(bonus, WXEntryActivity.class);
        WXEntryActivity wx = Robolectric.buildActivity(WXEntryActivity.class, open).setup().get();
        EditText name = wx.findViewById(R.id.extract_detail_name);
        EditText acc = wx.findViewById(R.id.extract_detail_account);
        EditText code = wx.findViewById(R.id.extract_detail_code);
        await(() -> "支付宝账户".equals(text(wx, R.id.extract_detail_accountTitle)));   // after fetch_judge
        wx.confirm(null);
        assertEquals("请输入实名认证", ShadowToast.getTextOfLatestToast());
        name.setText("张三");
        wx.confirm(null);
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        wx.sendCode((View) null);
        await(() -> "验证码发送成功".equals(ShadowToast.getTextOfLatestToast()));
        // The 60-second resend countdown starts at once.
        assertEquals("再次发送(60 s)", text(wx, R.id.extract_detail_sendCode));
        code.setText(server.getSmsCode(PHONE));
        wx.confirm(null);
        assertEquals("请输入支付宝账户", ShadowToast.getTextOfLatestToast());
        ((Spinner) wx.findViewById(R.id.extract_spinner)).setSelection(1);   // to a bank card
        // Lets the spinner's selection callback run before the fields are filled.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        name.setText("张三");   // the bank's row holds the account name the server keeps (none yet)
        acc.setText("6228480402564890019");
        // The number ending 0019 fails the card format check; the one ending 0018 passes.
        wx.confirm(null);
        assertEquals("银行卡格式错误", ShadowToast.getTextOfLatestToast());
        acc.setText("6228480402564890018");
        wx.confirm(null);
        await(() -> wx.isFinishing());
        assertEquals("提现申请成功", ShadowToast.getTextOfLatestToast());
        // Hands the withdrawal screen's result back to the red packet screen, as Android would, so
        // it reloads its total.
        shadowOf(bonus).receiveResult(open, Activity.RESULT_OK, shadowOf(wx).getResultIntent());
        // After the withdrawal the total reads "0", unlike the "0.00" of a fresh screen.
        assertEquals("0", text(bonus, R.id.bonus_total));

        bonus.onMoreClicked(null);
        BonusDetailActivity detail = Robolectric.buildActivity(BonusDetailActivity.class,
                next(bonus, BonusDetailActivity.class)).setup().get();
        ListView list = detail.findViewById(R.id.wallet_detail_listView);
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        assertEquals("提现至银行", row(list, 0, R.id.trade_item_type));
        // A single row for the whole 12.34 withdrawn, shown with a full-width minus sign.
        assertEquals("－12.34元", row(list, 0, R.id.trade_item_amount));
    }
}
