package com.lorbelix.bike.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.widget.EditText;

import com.lorbelix.bike.R;
import com.lorbelix.bike.businessold.MainBusinessOld;
import com.lorbelix.bike.businessold.SignBusinessOld;
import com.lorbelix.bike.interfaces.IMainView;
import com.lorbelix.bike.interfaces.ISignView;
import com.lorbelix.bike.interfaces.IView;
import com.lorbelix.bike.module.BikeApplication;
import com.lorbelix.bike.module.BingdingCityCardActivity;
import com.lorbelix.bike.module.LoginActivity;
import com.lorbelix.bike.modelold.BikesInfo;
import com.lorbelix.bike.modelold.StationInfo;
import com.lorbelix.bike.util.Constants;
import com.lorbelix.bike.util.HttpURLUtils_for_test;
import com.lorbelix.stub.BikeServerStub;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The reply rules of BaseBusiness and the HTTP layer under it. */
@RunWith(RobolectricTestRunner.class)
public class BaseBusinessTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final List<String> calls = new ArrayList<>();

    private class Rec extends BaseBusiness {
        Rec() {
            super(() -> { }, activity);
        }
        @Override public void handleBusinessSuccMsg(int a, String d) { calls.add("succ " + a + " " + d); }
        @Override public void handleBusinessFailMsg(int a, String d) { calls.add("fail " + a + " " + d); }
        @Override public void handleBusinessFailMsg(int a, String c, String d) { calls.add("fail " + a + " " + c + " " + d); }
    }

    @After
    public void tearDown() {
        System.clearProperty(Constants.SERVER_PROPERTY);
    }

    private void reply(Rec rec, int action, String json) {
        Message msg = Message.obtain();
        msg.what = action;
        // The application picks the business that gets this reply by arg1, so it must be the hash
        // code of rec.
        msg.arg1 = rec.hashCode();
        Bundle data = new Bundle();
        data.putString("statusCode", HttpURLUtils_for_test.CONN_OK);
        data.putString("data", json);
        msg.setData(data);
        BikeApplication.getInstance().handleMessage(msg);
        // The callbacks are posted to the main looper; idle runs them before the asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String env(String code) {
        // An envelope with the given retCode and retDesc "d" plus the code. For example, env("7")
        // gives retDesc "d7", and the body is always {"k":"v"}.
        return "{\"header\":{\"retCode\":\"" + code + "\",\"retDesc\":\"d" + code + "\"},\"body\":{\"k\":\"v\"}}";
    }

    private void waitForCalls(int n) throws InterruptedException {
        // Polls for at most 200 × 50 ms = 10 s, running main-looper tasks each round, and stops as
        // soon as n calls are recorded.
        for (int i = 0; i < 200 && calls.size() < n; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void retCodesPickTheCallbacks() {
        Rec rec = new Rec();
        reply(rec, 10003, env("0"));
        reply(rec, 10003, env("126"));
        reply(rec, 10003, env("7"));
        reply(rec, 10003, "{\"header\":null,\"body\":{}}");
        // Code 0 hands the body to succ. Code 126 gets only the three-argument fail. Code 7 gets
        // both fails, two-argument first. A null header gets both fails with 返回格式错误,
        // three-argument last with a null code.
        assertEquals(Arrays.asList("succ 10003 {\"k\":\"v\"}", "fail 10003 126 d126",
                "fail 10003 7 d7", "fail 10003 d7", "fail 10003 返回格式错误", "fail 10003 null 返回格式错误"), calls);
        // None of these codes opens another screen.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void expiredSessionOpensLoginExceptForAccountInfo() {
        Rec rec = new Rec();
        reply(rec, 10011, env("100"));
        // Code 100 on action 10011 fails both ways but starts no screen.
        assertEquals(Arrays.asList("fail 10011 100 d100", "fail 10011 d100"), calls);
        assertNull(shadowOf(activity).getNextStartedActivity());
        calls.clear();
        reply(rec, 10006, env("101"));
        // Code 101 on action 10006 fails both ways in the other order and opens the login screen.
        assertEquals(Arrays.asList("fail 10006 d101", "fail 10006 101 d101"), calls);
        assertEquals(LoginActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void failedConnectionReachesTheFailurePath() throws Exception {
        // The server property sends the request to port 1 on localhost, where the connection is
        // refused, whatever host the URL names.
        System.setProperty(Constants.SERVER_PROPERTY, "http://127.0.0.1:1");
        new Rec().post("http://bike-api.example:7994/BikeAppService/app/query/bikeInfo", new com.google.gson.JsonObject(), 10009);
        waitForCalls(2);
        assertEquals(2, calls.size());
        // A failed connection gives a message starting with 网络, first through the two-argument
        // fail, then the three-argument one with a null code.
        assertTrue(calls.get(0), calls.get(0).startsWith("fail 10009 网络"));
        assertTrue(calls.get(1), calls.get(1).startsWith("fail 10009 null 网络"));
    }

    @Test
    public void terminateWithNoBodyEndsTheLoading() {
        SignBusinessOld sign = new SignBusinessOld(new ISignView() {
            public void dismissLoading() { calls.add("dismiss"); }
            public void signSucc() { }
            public void unSignSucc(String balance) { calls.add("unSign " + balance); }
            public void unSignFail() { }
            public void setDeposit(String deposit) { }
            public void locationOpen() { }
            public void unSignFailForPha() { }
        }, activity);
        sign.handleBusinessSuccMsg(10013, "null");   // what the handler hands on for a reply whose body is null
        // Only the loading ends; no unsign is reported.
        assertEquals(Arrays.asList("dismiss"), calls);
    }

    @Test
    public void failedCardBindingIsShownAndEndsTheScreen() throws Exception {
        System.setProperty(Constants.SERVER_PROPERTY, "http://127.0.0.1:1");
        BingdingCityCardActivity bind = Robolectric.buildActivity(BingdingCityCardActivity.class).setup().get();
        ((EditText) bind.findViewById(R.id.city_personnal_bankNum)).setText("59100001");
        // With the server refused, the failure toast shows and the screen finishes.
        bind.bingding(null);
        // Waits at most 200 × 50 ms = 10 s for the screen to finish.
        for (int i = 0; i < 200 && !bind.isFinishing(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(bind.isFinishing());
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("网络"));
    }

    @Test
    public void nearbyStationsComeFromTheServer() throws Exception {
        BikeServerStub stub = BikeServerStub.startForApp();
        try {
            final List<StationInfo.StationItem> got = new ArrayList<>();
            MainBusinessOld main = new MainBusinessOld(new IMainView() {
                public void loadStation(ArrayList<StationInfo.StationItem> s) { got.addAll(s); calls.add("s"); }
                public void loadBike(ArrayList<BikesInfo.BikeItem> b) { }
                public void showBike(Bitmap b) { }
                public void unlockingBike() { }
                public void dismissLoading() { }
            }, activity);
            // The stub's centre is turned from WGS-84 into GCJ-02 coordinates before the search.
            double[] fix = BikeServerStub.wgsToGcj(BikeServerStub.CENTER_LAT, BikeServerStub.CENTER_LON);
            main.searchStation(fix[0], fix[1]);
            waitForCalls(1);
            assertEquals(4, got.size());
            assertEquals("东街口站", got.get(0).getBranch_name());
        } finally {
            stub.stop();
        }
    }
}
