/*
 * Shared driver for the pay screen tests. Building it starts the local pay server and a plain host
 * activity whose receiver adds each ACTION_RESULT broadcast's PAY_RESULT extra to results. pay()
 * calls GLsmkPay.Pay from that host and returns the Home intent it starts. next, open and follow
 * turn each started intent into a built activity, and await polls the main looper until a check
 * yields. The other helpers act as the user would (tap by text, type on the keypad, ask for an
 * SMS) or call the server directly for bank-side set-up.
 */
package com.melvitix.glbankpaysdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lorbelix.bike.R;
import com.lorvatix.mobile.sipedit.SipEditText;
import com.melvitix.base.GLsmkPay;
import com.melvitix.customview.SMSAuthCode;
import com.melvitix.stub.PayServerStub;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/** Drives the SDK's screens as a user would, against the pay server stand-in. */
public class PayScreens {
    /**
     * Phone of the card payByCardAndPin uses, shown on screen as 138****8000;
     * server.smsCode(PHONE) reads the code sent to it.
     */
    static final String PHONE = "13800138000";
    final PayServerStub server;
    final Activity host;
    /**
     * One entry per result broadcast, in arrival order; an entry appears only once the main looper
     * has run the delivery.
     */
    final List<String> results = new ArrayList<>();

    PayScreens() throws Exception {
        server = new PayServerStub();
        host = Robolectric.buildActivity(Activity.class).setup().get();
        // Registered as not exported, so it hears only broadcasts from within this app.
        host.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                results.add(intent.getStringExtra(GLsmkPay.PAY_RESULT));
            }
        }, new IntentFilter(GLsmkPay.ACTION_RESULT), Context.RECEIVER_NOT_EXPORTED);
    }

    /** The host pays the order as CreateOrderActivity does; returns the intent that opens Home. */
    Intent pay(String plainExtra) throws Exception {
        Map<String, String> order = new HashMap<>();
        // plainExtra comes after the last fixed separator, so it may hold several ~|~ fields, e.g.
        // transAmt=300.00~|~BillNum=6.
        order.put("Plain", "merchantId=M0001~|~merchantName=Bike~|~merchantSeq=20261213001~|~currency=156"
                + "~|~transDateTime=20261213104500~|~productInfo=recharge~|~" + plainExtra);
        order.put("Signature", "c2lnbmF0dXJl");
        order.put("MerchantId", "M0001");
        order.put("MerchantName", "Bike");
        GLsmkPay pay = new GLsmkPay();
        // The same base URL that post() appends transaction names to, with its trailing slash.
        pay.setURL(server.baseUrl() + "/");
        pay.setLicense("YOUR_GLSMKPAY_LICENSE");   // the value the app hands in (CreateOrderActivity)
        pay.Pay(host, order);
        // Pay starts Home from the host; the intent is returned unbuilt, so callers choose which
        // screen to open with it.
        return next(host);
    }

    public static <T> T await(Callable<T> check) throws Exception {
        // Up to 400 rounds of idle plus a 25 ms sleep, about 10 s, before giving up.
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            T value = check.call();
            // Both null and Boolean.FALSE mean "not yet", so a check may return either a value to
            // hand back or a plain condition.
            if (value != null && !Boolean.FALSE.equals(value)) {
                return value;
            }
            Thread.sleep(25);
        }
        throw new AssertionError("timed out");
    }

    static Intent next(Activity from) throws Exception {
        // getNextStartedActivity removes the intent it returns, so two calls never see the same
        // start.
        return await(() -> shadowOf(from).getNextStartedActivity());
    }

    static <A extends Activity> A open(Class<A> type, Intent intent) {
        // Fails at once if the intent targets another activity than the one expected.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static <A extends Activity> A follow(Activity from, Class<A> type) throws Exception {
        return open(type, next(from));
    }

    /** Taps the view showing the text, as on screen. */
    static void click(Activity activity, int text) {
        View view = find(activity.getWindow().getDecorView(), activity.getString(text));
        // The first view with that text in depth-first order must exist and be shown; a hidden
        // copy earlier in the tree fails here.
        assertTrue(view != null && view.isShown());
        view.performClick();
    }

    private static View find(View view, String text) {
        // contentEquals compares characters, so styled or non-String text still matches.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        // Children are searched in index order; a non-ViewGroup ends the loop at once.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    static AlertDialog dialog() throws Exception {
        return await(() -> {
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            // Only a dialog still showing counts, so one dismissed at an earlier step is not
            // returned.
            return d != null && d.isShowing() ? d : null;
        });
    }

    /** Pays on Home by card + PIN as the user taps: card, PIN, the SMS code sent, submit, then back to the merchant. */
    public static void payByCardAndPin(GLPay_Home_Activity home, PayServerStub pay) throws Exception {
        ((ListView) home.findViewById(R.id.ls_pay_way)).getChildAt(1).performClick();
        GLPay_KM_Activity km = follow(home, GLPay_KM_Activity.class);
        EditText card = km.findViewById(R.id.gl_km_cardNum_et);
        card.requestFocus();
        card.setText("6228480402564890018");
        EditText pin = km.findViewById(R.id.gl_km_confirm_drawPwd_tv);
        pin.requestFocus();   // leaving the card field checks the card; the bank sends the SMS code and a token
        pin.setText("123456");
        // Waits until the card check has enabled submit and set the session params, then types the
        // code the server holds for PHONE.
        View submit = km.findViewById(R.id.gl_km_submit);
        ((EditText) km.findViewById(R.id.et_mesPassword)).setText(
                await(() -> submit.isEnabled() && km.sessionParams != null ? pay.smsCode(PHONE) : null));
        submit.performClick();
        // goBack(null) returns to the merchant without a click; idle lets the result broadcast
        // reach results.
        follow(km, GLPay_KM_Result_Activity.class).goBack(null);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Types digits on the secure number keyboard, whose keys 991-1000 are shuffled. */
    static void type(SipEditText field, String digits) {
        // With the last character shown, each key press can be read back from the field's text.
        field.setLastCharacterShown(true);
        long t = SystemClock.uptimeMillis();
        // A down and up touch at (1,1) opens the keypad popup, fetched next as the latest popup
        // window.
        field.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        field.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
        PopupWindow keys = shadowOf(((Activity) field.getContext()).getApplication()).getLatestPopupWindow();
        for (char want : digits.toCharArray()) {
            // Keys 991 to 1000 are pressed in turn until the character they add is the wanted
            // digit; after each miss key 100 is pressed before the next key is tried.
            for (int id = 991; id <= 1000; id++) {
                keys.getContentView().findViewById(id).performClick();
                if (field.getText().charAt(field.length() - 1) == want) {
                    break;
                }
                keys.getContentView().findViewById(100).performClick();
            }
        }
        // Key 101 is pressed once all digits are in.
        keys.getContentView().findViewById(101).performClick();
    }

    /** Asks for the SMS code with the button and, once its countdown runs, types the code the phone got. */
    void sms(SMSAuthCode code, String phone) throws Exception {
        // The code held before the press is kept, so a newly issued code can be told from the old
        // one; await also wants the button disabled, that is counting down.
        String before = server.smsCode(phone);
        View button = code.findViewById(R.id.btn_mes);
        button.performClick();
        String sent = await(() -> server.smsCode(phone) != null && !server.smsCode(phone).equals(before)
                && !button.isEnabled() ? server.smsCode(phone) : null);
        ((TextView) code.findViewById(R.id.et_mesPassword)).setText(sent);
    }

    /** A call to the bank as another channel (the bank's counter) makes it. */
    String post(String trans, String... keyValues) throws Exception {
        StringBuilder form = new StringBuilder();
        // keyValues alternate key and value; values are URL-encoded and keys are sent as given.
        for (int i = 0; i < keyValues.length; i += 2) {
            form.append(i > 0 ? "&" : "").append(keyValues[i]).append('=')
                    .append(URLEncoder.encode(keyValues[i + 1], "UTF-8"));
        }
        // Opening output makes this a POST of the form to baseUrl/trans; the body is read back as
        // UTF-8.
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + "/" + trans).openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.toString().getBytes(StandardCharsets.UTF_8));
        }
        return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    /** Registers a quick-pay user straight at the bank (the screens' request lacks LoginPwd, cut by a blank). */
    void register(String userId) throws Exception {
        // register needs the SMS code that the sendSmsCode call just before it made the server
        // issue for PHONE.
        post("sendSmsCode", "TelPhone", PHONE);
        post("register", "UserId", userId, "LoginPwd", "x", "CertName", "张三", "CertType", "01", "CertNo", "110101199003077774",
                "TelPhone", PHONE, "TrsPwd", "x", "SMSCode", server.smsCode(PHONE));
    }

    /** Adds one of the user's cards at the bank's counter (the screens' add-card step is cut by a blank key). */
    void addCard(String userId, String card, String type) throws Exception {
        // As in register, a fresh SMS code for PHONE is requested first and passed as SMSCode.
        post("sendSmsCode", "TelPhone", PHONE);
        post("addCard", "UserId", userId, "AccNo", card, "AccType", type, "TelPhone", PHONE, "Password", "x",
                "CVV", "123", "ValDate", "1228", "SMSCode", server.smsCode(PHONE));
    }
}
