/*
 * Receives the WeChat client's payment result and turns it into a WX_PAY_RESULT broadcast for this
 * app. The WeChat API object is created in onCreate and given each incoming intent, which calls
 * back onResp. On success, a backend query runs through HttpRequester and PayQueryListener before
 * any result is sent. Cancel and other errors broadcast CODE_CANCEL or CODE_ERROR directly, and
 * every direct broadcast also finishes all activities in ActivityStack.
 */
package com.melvitix.glbankpaysdk.wxapi;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import com.melvitix.Utils.ActivityStack;
import com.melvitix.base.BaseActivity;
import com.melvitix.base.HttpRequester;
import com.melvitix.glbankpaysdk.PayConfig;
import com.melvitix.glbankpaysdk.ResourceUtil;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler {

    private static final String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";

	/**
	 * These values go under the resultCode extra of WX_PAY_RESULT broadcasts, and receivers
	 * compare against them.
	 */
	public static final int CODE_SUCCESS = 0;
	public static final int CODE_ERROR = -1;
	public static final int CODE_CANCEL = -2;
	public static final String WX_PAY_RESULT = "wx_pay_result";
	
    private IWXAPI api;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getResId(getApplicationContext(), "layout", "gl_head"));
		Log.d(TAG, "WXPayEntryActivity Create");
        // PayConfig.orderNo is passed as the app id argument, so it must be set before this
        // activity starts.
        api = WXAPIFactory.createWXAPI(this, PayConfig.orderNo);

        api.handleIntent(getIntent(), this);
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored intent so that later getIntent calls see it, then lets the API
		// dispatch it to onResp.
		setIntent(intent);
        api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {}

	@Override
	public void onResp(BaseResp resp) {
		Log.d(TAG, "onPayFinish, errCode = " + resp.errCode);

		// Responses of other command types are ignored.
		if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
			if(resp.errCode == 0) {//成功
                // Mode 0 is Context.MODE_PRIVATE. The sequence number must be saved under
                // wxPayTransSeqNo before payment; a missing entry is read as an empty string.
                SharedPreferences sp = getSharedPreferences("OrderInfo", 0);
                String transSeqNo = sp.getString("wxPayTransSeqNo", "");
                // 支付查询

                Map<String, String> maps = new HashMap<String, String>();
                maps.put("TransSeqNo", transSeqNo);
                maps.put("", "0");
                HttpRequester loading = HttpRequester.getInstance(context);
                loading.showLoading();
                loading.queryPayResult(maps, new PayQueryListener(this,loading));

			} else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {//取消
				// 支付取消
				Intent intent = new Intent(WX_PAY_RESULT);
				intent.putExtra("resultCode", CODE_CANCEL);
				intent.setPackage(getPackageName());
				sendBroadcast(intent);
                ActivityStack.getInstance().finishAll();
			} else {//失败
				// 支付失败
				Intent intent = new Intent(WX_PAY_RESULT);
				intent.putExtra("resultCode", CODE_ERROR);
				intent.setPackage(getPackageName());
				sendBroadcast(intent);
                ActivityStack.getInstance().finishAll();
			}
		}
	}
}
