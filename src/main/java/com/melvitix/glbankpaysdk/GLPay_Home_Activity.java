/*
 * Shows the payment channels for the current order and passes payment results back to the caller.
 * onCreate reads the "parameter" extra and builds the menu from PayMenuLoader, removing hidden
 * entries and entries whose channel is not allowed. initViews then gives what remains to a
 * PayWayAdapter that holds the UppPay, AlipayHelper and WxPay helpers, and queries coupons for the
 * order. Results arrive through onActivityResult, through a receiver for the WXPayEntryActivity
 * result broadcast, and through a receiver for GLsmkPay.ACTION_RESULT. The shared handler is given
 * to the Alipay helper, to the UppPay helper before a confirmation, and receives the inner
 * receiver's messages.
 */
package com.melvitix.glbankpaysdk;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ListView;

import com.melvitix.Utils.ActivityStack;
import com.melvitix.Utils.JsonAssetLoader;
import com.melvitix.Utils.LoadingDialog;
import com.melvitix.Utils.PayMenuLoader;
import com.melvitix.Utils.ToastUtils2;
import com.melvitix.adapter.PayWayAdapter;
import com.melvitix.base.BaseActivity;
import com.melvitix.base.GLsmkPay;
import com.melvitix.base.HttpRequester;
import com.melvitix.base.alipay.AlipayHelper;
import com.melvitix.base.unionpay.UppPay;
import com.melvitix.base.wxpay.WxPay;
import com.melvitix.data.MenuList;
import com.melvitix.data.PayMenu;
import com.melvitix.enity.ResCode;
import com.melvitix.glbankpaysdk.wxapi.WXPayEntryActivity;
import com.melvitix.http.log.HttpLogger;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GLPay_Home_Activity extends BaseActivity {
    LoadingDialog loader;
    private PayResultReceiver payResultReceiver;
    /**
     * A single handler instance, shared by the payment helpers and the inner receiver, so all
     * results come back to this activity.
     */
    private Handler handler = new PayResultHandler(this);
    private PayMenu fullMenu, payMenu;
    PayWayAdapter<MenuList> payChannelManager;
    private JsonAssetLoader progressDialog = null;
    HttpRequester bankService = HttpRequester.getInstance(this);
    private JSONArray menuArray;
    private ListView payWayList;
    private BroadcastReceiver actionResultReceiver;
    public final static int MSG_MENU_LOADED = 0x001;
    public final static int MSG_PAY_RESULT = 0x002;
    public final static int NOTIFY_ID = 0x11;
    /**
     * The what code that the inner PayResultReceiver uses for every message it sends.
     */
    public final static int MSG_RESULT_RECEIVED = 0x003;
    /**
     * Static, so the parameter from the latest launch stays readable from other classes and
     * outlives this instance.
     */
    public static String pendingParameter;
    boolean hasResult = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getIdentifier(getApplication(), "layout", "gl_activity_main"));

        // readIntentParameter also loads the menus, and that must finish before initViews reads
        // payMenu.
        readIntentParameter();
        initViews();
        registerPayResultReceiver();
        registerActionReceiver();
    }


    private void registerPayResultReceiver() {
        payResultReceiver = new PayResultReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(WXPayEntryActivity.WX_PAY_RESULT);
        registerAppReceiver(payResultReceiver, intentFilter);
    }

    private void registerAppReceiver(BroadcastReceiver receiver, IntentFilter intentFilter) {
        // Android 13 added the export flag for receivers registered at runtime, and
        // RECEIVER_NOT_EXPORTED keeps other apps from delivering these actions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, intentFilter);
        }
    }


    private void initViews() {
        initTitleBar("桂银易付", 0, true);
        payWayList = (ListView) findViewById(ResourceUtil.getIdentifier(context, "id", "ls_pay_way"));
        // The adapter, the helpers and the coupon query are set up only when some channel is left.
        // With an empty menu the list gets no adapter and payChannelManager stays null.
        if (payMenu.getPayMenu() != null && payMenu.getPayMenu().size() != 0) {
            payChannelManager = new PayWayAdapter(this, payMenu.getPayMenu());
            payWayList.setAdapter(payChannelManager);

            payChannelManager.setUppPay(new UppPay((Activity) context));
            payChannelManager.setAlipay(new AlipayHelper(context));
            payChannelManager.setWxPay(new WxPay(context));
            // Only the Alipay helper gets the handler here. UppPay receives it in confirmPayment.
            payChannelManager.getAlipay().setHandler(handler);

            Map<String, String> params = new HashMap<String, String>();
            params.put("MerchantId", PayConfig.order.merchantId);
            params.put("TransAmt", PayConfig.order.transAmt);
            bankService.queryCoupons(params, new CouponListCallback(this));
        }

        setOnBackListener(new ShowCancelDialogCallback(this));
    }

    private void readIntentParameter() {
        pendingParameter = getIntent().getStringExtra("parameter");
        loadMenus();
    }

    /**
     * A loading dialog covers the synchronous load, filter and clean-up. Example: if the first
     * group has id "0100" and filtering left it with no children, it is removed. A first group
     * with another id and no children is kept.
     */
    private void loadMenus() {
        loader = new LoadingDialog(context, null);
        loader.show();
        fullMenu = PayMenuLoader.loadPayMenu(context);
        payMenu = filterHiddenMenus(fullMenu.getPayMenu());
        filterByChannel(payMenu.getPayMenu());//按通道过滤
        if (payMenu.getPayMenu() == null || payMenu.getPayMenu().size() == 0) {
            ToastUtils2.showLongToast(this, "对不起，支付渠道不能为空");
        } else if (payMenu.getPayMenu().get(0).getMenuId().equals("0100") && payMenu.getPayMenu().get(0).getMenuList().size() == 0) {
            payMenu.getPayMenu().remove(0);
        }
        loader.dismiss();
    }

    /**
     * Walks the menu tree in place. A leaf (no child list, or an empty one) is removed when its
     * isShow is "0", and a group is walked recursively but never removed itself. The method sets
     * payMenu to fullMenu and returns it, so both fields then point to the same pruned object.
     */
    private PayMenu filterHiddenMenus(List<MenuList> menuList) {
        if (fullMenu != null) {
            for (Iterator<MenuList> it = menuList.iterator(); it.hasNext(); ) {
                MenuList menu = it.next();
                if (menu.getMenuList() == null || menu.getMenuList().size() == 0) {
                    if (menu.getIsShow().equals("0")) {
                        it.remove();
                    }
                } else {
                    filterHiddenMenus(menu.getMenuList());
                }
            }
        }
        payMenu = fullMenu;
        return fullMenu;
    }

    //按通道过滤
    private void filterByChannel(List<MenuList> menuList) {
        // A null list at any level is skipped.
        if (menuList == null)
            return;
        for (Iterator<MenuList> it = menuList.iterator(); it.hasNext(); ) {
            MenuList menu = it.next();
            if (menu.getMenuList() == null || menu.getMenuList().size() == 0) {
                if (PayConfig.mobileNo == null)//不判断通道号
                    continue;
                // A leaf stays only if PayConfig.mobileNo contains its channel id. Groups are
                // never removed here, only their leaves.
                if (!PayConfig.mobileNo.contains(menu.getChannelId())) {
                    it.remove();
                }
            } else {
                filterByChannel(menu.getMenuList());
            }
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Each receiver is unregistered only if it was created.
        if (payResultReceiver != null)
            unregisterReceiver(payResultReceiver);
        if (actionResultReceiver != null) {
            unregisterReceiver(actionResultReceiver);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result without a data intent is ignored.
        if (data == null) {
            return;
        }

        Bundle bundle = data.getExtras();
        String result = bundle.getString("pay_result");

        // A "success" with result_data is confirmed through UppPay with the signed data and "00".
        // A "success" without it reports ResCode.WAIT and closes every activity on the stack. A
        // "fail" reports ResCode.FAIL and also closes all of them. A "cancel" only shows a toast
        // and stays on this screen.
        if (result.equalsIgnoreCase("success")) {
            if (data.hasExtra("result_data")) {
                result = data.getExtras().getString("result_data");
                try {
                    JSONObject resultJson = new JSONObject(result);
                    String sign = resultJson.getString("sign");
                    String dataOrg = resultJson.getString("data");
                    confirmPayment(dataOrg, sign, "00");
                } catch (JSONException e) {
                    HttpLogger.d(context, "数据解析失败");
                }

            } else {
                // 未收到签名信息
                HttpLogger.d(context, "支付结果is Null,请主动查询服务端状态");
                ToastUtils2.showShortToast(context, "支付结果确认中");
                sendResult(ResCode.WAIT, "支付结果确认中", null, null);
                ActivityStack.getInstance().finishAll();
            }
        } else if (result.equalsIgnoreCase("fail")) {
            sendFailResult(ResCode.FAIL, "支付失败");
            ToastUtils2.showShortToast(context, "支付失败");
            ActivityStack.getInstance().finishAll();
        } else if (result.equalsIgnoreCase("cancel")) {
            ToastUtils2.showShortToast(context, "取消支付");
        }
    }

    private void confirmPayment(String dataOrg, String sign, String payResult) {
        // The handler is attached before confirming, so the outcome of the confirmation is posted
        // back here.
        payChannelManager.getUppPay().setHandler(handler);
        payChannelManager.getUppPay().confirmPayResult(dataOrg, sign, payResult);
    }


    private void notifyPayment(String tradeNo, String payResult) {
        payChannelManager.getAlipay().notifyResult(tradeNo, payResult, "9000");
    }

    final void notifyPaymentWithCode(String response, String sign, String signType) {
        payChannelManager.getAlipay().notifyResultWithStatus(response, sign, signType, "9000");
    }

    private void registerActionReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(GLsmkPay.ACTION_RESULT);
        // Assigned inline so onDestroy can unregister it. This is the package-level
        // PayResultReceiver, not the inner class of the same name.
        registerAppReceiver(actionResultReceiver = new com.melvitix.glbankpaysdk.PayResultReceiver(this), intentFilter);
    }


    /**
     * Turns the WX pay broadcast into a MSG_RESULT_RECEIVED message carrying a result flag and the
     * data extra. resultCode 0 gives true. -1, or no code at all (read as -1), gives false. Any
     * other code sends nothing.
     */
    class PayResultReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Message msg = Message.obtain();
            msg.what = MSG_RESULT_RECEIVED;
            Bundle b = new Bundle();
            int code = intent.getIntExtra("resultCode", -1);
            switch (code) {
                case -1:
                    b.putBoolean("result", false);
                    b.putString("data", intent.getStringExtra("data"));
                    msg.setData(b);
                    handler.sendMessage(msg);
                    break;

                case 0:
                    b.putBoolean("result", true);
                    b.putString("data", intent.getStringExtra("data"));
                    msg.setData(b);
                    handler.sendMessage(msg);
                    break;
            }
        }
    }
}
