/*
 * Drives a payment screen for top-ups, deposits and ride packages. onCreate adds the activity to a
 * shared static list, inflates the recharge layout and creates a PayBusinessOld that reports back
 * through this activity as its IRechargeView. It then configures the form from the launching
 * intent's "type" extra. The pay control calls recharge, which shows a progress dialog and sends
 * the amount in cents to PayBusinessOld; results come back through setDeposit, setGLBankResult and
 * dismissLoading. setGLBankResult hands signed merchant fields to GLsmkPay, and a receiver for
 * "action_result" broadcasts opens PayResultActivity when the code is 200.
 */
package com.lorbelix.bike.wxapi;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.melvitix.base.GLsmkPay;
import com.lorbelix.bike.R;
import com.lorbelix.bike.businessold.PayBusinessOld;
import com.lorbelix.bike.interfaces.IRechargeView;
import com.lorbelix.bike.model.GLBankPayInfo;
import com.lorbelix.bike.module.BikeApplication;
import com.lorbelix.bike.module.MainActivity;
import com.lorbelix.bike.module.PayResultActivity;
import com.lorbelix.bike.util.Constants;
import com.lorbelix.bike.util.StringUtils;
import com.lorbelix.bike.util.ToastUtils;
import com.lorbelix.bike.util.Utils;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

/**
 * Extends the payment SDK's WXPayEntryActivity, and each overridden lifecycle callback calls the
 * superclass first so the SDK's own handling still runs.
 */
public class WXPayEntryActivityNew extends com.melvitix.glbankpaysdk.wxapi.WXPayEntryActivity implements IRechargeView {

    private RadioButton rbUnion;
    private RadioButton rbWechat;
    private RadioButton rbAli;
    private TextView rechargeTitle;
    private EditText deposit;
    private TextView signType;
    /**
     * Read from the intent's "type" extra in init and left null when the intent carries no extras.
     * It picks the form layout, which pay request recharge sends, and where back navigation goes.
     */
    private String type;
    private LinearLayout rechargeType;
    private PayBusinessOld payBusiness;
    private Dialog progressDialog;
    private AlertDialog alertDialog;


    /**
     * Handles the "action_result" broadcast registered in onCreate. The "pay_result" extra is a
     * JSON string whose "Code" field decides success or failure.
     */
    private BroadcastReceiver payResultReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            ToastUtils.showToastLong("action:" + action);
            if ("action_result".equals(action)) {
                String result = intent.getStringExtra("pay_result");
                // fastjson parses the whole extra into an object; only the "Code" field is read
                // afterwards.
                JSONObject jsonObject = JSONObject.parseObject(result);
                String code = jsonObject.getString("Code");
                ToastUtils.showToastLong("code:" + code);
                if ("200".equals(code)) {
                    Toast.makeText(WXPayEntryActivityNew.this, "ggg交易成功", Toast.LENGTH_SHORT).show();
                    Intent resultIntent = new Intent(WXPayEntryActivityNew.this, PayResultActivity.class);
                    // The result screen receives whatever the amount field shows at this moment,
                    // for example "19.9" for a prefilled deposit, not a value taken from the
                    // broadcast.
                    resultIntent.putExtra("value", deposit.getText().toString());
                    startActivity(resultIntent);
                    // Finishing here keeps this form off the back stack once the payment has
                    // succeeded.
                    finish();
                } else {
                    Toast.makeText(WXPayEntryActivityNew.this, "交易失败", Toast.LENGTH_SHORT).show();
                }
            }

        }
    };

    public final String TAG = getClass().getSimpleName();

    /**
     * Activity 队列
     */
    public static Vector<Activity> activityList = new Vector<Activity>();
    public BikeApplication application;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Each instance adds itself to the shared static list so finishAllActivities can close it
        // later.
        activityList.add(this);
        initContext();
        setContentView(R.layout.activity_recharge);
        payBusiness = new PayBusinessOld(this, this);
        init();

        // The receiver is assigned when the activity is constructed, so registration runs on every
        // create and pairs with the unregister call in onDestroy.
        if (payResultReceiver != null) {
            // RECEIVER_NOT_EXPORTED is available from API 33. With it the receiver only takes
            // broadcasts sent from inside this app; older versions use the two-argument call.
            if (Build.VERSION.SDK_INT >= 33) {
                registerReceiver(payResultReceiver, new IntentFilter("action_result"), Context.RECEIVER_NOT_EXPORTED);
            } else {
                registerReceiver(payResultReceiver, new IntentFilter("action_result"));
            }
        }
    }

    public void init() {
        rechargeType = findViewById(R.id.recharge_rechargeType);
        rbUnion = findViewById(R.id.recharge_rbUnion);
        rbWechat = findViewById(R.id.recharge_rbWechat);
        rbAli = findViewById(R.id.recharge_rbAli);
        rechargeTitle = findViewById(R.id.recharge_rechargeTitle);
        deposit = findViewById(R.id.recharge_deposit);
        signType = findViewById(R.id.recharge_signType);
        TextView tip2 = findViewById(R.id.recharge_tip2);
        // Without extras, type stays null and none of the branches below run, so the default
        // layout and title remain.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            type = bundle.getString("type");
            if (Constants.INTENT_TYPE_RECHARGE.equals(type)) {
                setTitle(getString(R.string.recharge), "");
                rechargeTitle.setText(getString(R.string.pay_recharge));
                tip2.setText(getString(R.string.deposit_tip2));
                tip2.setTextColor(getResources().getColor(R.color.red));
                rechargeType.setVisibility(View.GONE);
            } else if (Constants.INTENT_TYPE_RECHARGE_DEPOSIT.equals(type) ||
                    Constants.INTENT_TYPE_RECHARGE_DEPOSIT_AUTH.equals(type)) {
                setTitle(getString(R.string.deposit), "");
                // For deposit types the amount is fixed by the caller, so the field is made
                // non-focusable and cannot be edited.
                deposit.setFocusable(false);
                String value = bundle.getString("value");
                if (StringUtils.isNotBlank(value)) {
                    // The "value" extra is in cents. For example, "1990" becomes 1990 / 100.0 =
                    // 19.9 and is shown as "19.9".
                    deposit.setText((Integer.parseInt(value) / 100.0) + "");
                }
                rechargeTitle.setText(getString(R.string.pay_deposit));
            } else if (Constants.INTENT_TYPE_RECHARGE_PACKAGE.equals(type)) {
                setTitle(getString(R.string.bike_package), "");
                deposit.setFocusable(false);
                rechargeTitle.setText(getString(R.string.pay_package));
                signType.setText(getString(R.string.bike_package));
            }
        }

        // The union option starts selected on every create, whatever the type.
        rbUnion.setChecked(true);
    }

    @Override
    public void setDeposit(String deposit) {
        // Called by PayBusinessOld with an amount in cents. A blank value leaves the field
        // unchanged, and the conversion is the same as in init.
        if (StringUtils.isNotBlank(deposit)) {
            this.deposit.setText((Integer.parseInt(deposit) / 100.0) + "");
        }
    }


    @Override
    public void setGLBankResult(GLBankPayInfo info) {
        if (info != null) {
            String packageName = getPackageName();
            Log.d(TAG, "setGLBankResult: " + packageName);
            String merchantId = info.getMerchantId();
            String merchantName = info.getMerchantName();
            String plain = info.getPlain();
            String signature = info.getSignature();
            String url = info.getUrl();

            ToastUtils.showToastLong("merchantId" + merchantId + " merchantName:" + merchantName + " signature:" + signature);
            Log.d(TAG, "桂林银行 plain : " + plain);
            Log.d(TAG, "桂林银行 merchantId : " + merchantId);
            Log.d(TAG, "桂林银行 merchantName : " + merchantName);
            Log.d(TAG, "桂林银行 signature : " + signature);
            Log.d(TAG, "桂林银行 url : " + url);

            // The four signed fields go to GLsmkPay under the exact key names it reads.
            GLsmkPay glsmkPay = new GLsmkPay();
            Map<String, String> param = new HashMap<>();
            param.put("Plain", plain);
            param.put("Signature", signature);
            param.put("MerchantId", merchantId);
            param.put("MerchantName", merchantName);

            // A trailing slash is appended to the server URL before it is handed to the SDK.
            glsmkPay.setURL(url + "/");//桂林银行后台接口地址
            glsmkPay.Pay(this, param);//执行支付
        }
    }

    @Override
    public void bindCardSuccess(String cardId) {
        ToastUtils.showToastLong(cardId);
    }

    public void recharge(View view) {
        String amount = deposit.getText().toString();

        // An empty amount stops here, before the progress dialog is shown or any request is made.
        if (StringUtils.isBlank(amount)) {
            ToastUtils.showToastShort("请输入金额");
            return;
        }
        showProgressDialog();

        // This expects init to have set type from the intent. Plain recharges go through pay with
        // whole cents: "12.34" gives 12.34 * 100 = 1233.9999999999998, which Math.round turns into
        // 1234.
        if (type.equals(Constants.INTENT_TYPE_RECHARGE)) {
            payBusiness.pay("1", (int) Math.round(Double.parseDouble(amount) * 100));
        } else {
            // The city defaults to "0000" when MainActivity has no location yet. A four-character
            // Constants.cityCode such as "1234" is cut to its last three characters, "234".
            String city = "0000";
            if (MainActivity.myLocation != null) {
                city = Constants.cityCode;
                if (city.length() == 4) {
                    city = city.substring(1, 4);
                }
            }
            // Unlike the recharge branch, the deposit amount is passed as an unrounded double in
            // cents.
            payBusiness.payDeposit("1", Double.parseDouble(amount) * 100, city);
        }

    }

    public void onMoreClicked(View view) {
    }

    @Override
    public void dismissLoading() {
        dismissProgressDialog();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // PayBusinessOld is released before the receiver is unregistered. Each create registers
        // the receiver exactly once, so each destroy unregisters it exactly once.
        payBusiness.onDestory();
        unregisterReceiver(payResultReceiver);
    }

    public void back(View view) {
        // After a deposit-auth flow, back navigation reopens MainActivity instead of returning to
        // the previous screen. onBackPressed follows the same rule.
        if (Constants.INTENT_TYPE_RECHARGE_DEPOSIT_AUTH.equals(type)) {
            finish();
            startActivity(new Intent(this, MainActivity.class));
        } else {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        if (Constants.INTENT_TYPE_RECHARGE_DEPOSIT_AUTH.equals(type)) {
            finish();
            startActivity(new Intent(this, MainActivity.class));
        } else {
            finish();
        }
    }

    private void initContext() {
        application = BikeApplication.getInstance();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The check runs on every resume, so a user who returns from location settings without
        // turning location on sees the prompt again.
        if (!Utils.isLocationOpen(this)) {
            showPermissionDialog("请打开定位功能并允许骑行乐获取您的位置", "确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivity(intent);
                }
            });
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * 关闭所有页面
     */
    public void finishAllActivities() {
        if (activityList != null && activityList.size() > 0) {
            // Iterating over a copy and clearing the shared list first means finish() never runs
            // on the list being iterated.
            Vector<Activity> tempVector = new Vector<Activity>(activityList);
            activityList.clear();
            for (Activity activity : tempVector) {
                activity.finish();
            }
        }
    }

    /**
     * 设置title
     */
    public void setTitle(String title, String moreTitle) {
        // Blank titles leave the current text in place, and a layout without a title bar view is
        // skipped without error.
        if (StringUtils.isNotBlank(title)) {
            TextView titlebarTitle = findViewById(R.id.titlebar_title);
            if (titlebarTitle != null) {
                titlebarTitle.setText(title);
            }
        }
        if (StringUtils.isNotBlank(moreTitle)) {
            TextView titleMore = findViewById(R.id.titlebar_more);
            if (titleMore != null) {
                titleMore.setText(moreTitle);
            }
        }
    }

    /**
     * 进度条
     */
    public void showProgressDialog() {
        // The dialog is built once and reused; later calls only show it again if it is hidden.
        if (progressDialog == null) {
            View view = this.getLayoutInflater().inflate(R.layout.loading, null);
            progressDialog = new Dialog(this, R.style.progressDialog);
            // The back key can cancel the dialog, but a touch outside it cannot.
            progressDialog.setCancelable(true);
            progressDialog.setCanceledOnTouchOutside(false);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.CENTER;
            progressDialog.setContentView(view, layoutParams);
            progressDialog.show();
        } else if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * Safe to call when no dialog exists or it is already hidden; dismissLoading uses it after
     * PayBusinessOld calls back.
     */
    public void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public void closeSoftInput() {
        // If no view has focus there is no window token to use, so the keyboard is left as it is.
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public View getRootView(Activity context) {
        // Returns the first child of the content frame, which is the root of the layout passed to
        // setContentView.
        return ((ViewGroup) context.findViewById(android.R.id.content)).getChildAt(0);
    }

    public void showTipDialog(String tip) {
        // A single tip dialog is kept; later calls only replace its message, and show it again if
        // it was closed.
        if (alertDialog == null) {
            alertDialog = new AlertDialog.Builder(this)
                    .setMessage(tip)
                    .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .show();
        } else {
            if (alertDialog.isShowing()) {
                alertDialog.setMessage(tip);
            } else {
                alertDialog.setMessage(tip);
                alertDialog.show();
            }
        }
    }

    public void showPermissionDialog(String message, String positiveBtn, DialogInterface.OnClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(message);
        if (listener != null) {
            builder.setPositiveButton(positiveBtn, listener);
        } else {
            builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        }

        // Non-cancelable, so the user must press the button. When listener is null the button
        // defaults to "确认" and only dismisses the dialog.
        builder.setCancelable(false);
        builder.show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void wcPay(String body) {

    }

    @Override
    public void onPayFinished() {
    }
}
