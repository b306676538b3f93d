/*
 * Shows the signed-in user's wallet balance and deposit state, read from the shared
 * Constants.userModel, and routes the user to top up, pay the deposit or refund it. The three
 * business helpers built in init report back through the ISignView, IUserView and IRechargeView
 * callbacks. getDeposit answers through setDeposit, which opens CreateOrderActivity with the
 * amount. unSign answers through unSignSucc, unSignFail or unSignFailForPha. The screen is redrawn
 * in onResume and whenever refreshUserModel is called. A sign status of "1" decides most branches:
 * signed users are offered a refund and unsigned users the deposit payment, while a null userModel
 * is treated as not logged in.
 */
package com.lorbelix.bike.module;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.lorbelix.bike.R;
import com.lorbelix.bike.businessold.PayBusinessOld;
import com.lorbelix.bike.businessold.SignBusinessOld;
import com.lorbelix.bike.businessold.UserBusinessOld;
import com.lorbelix.bike.interfaces.IRechargeView;
import com.lorbelix.bike.interfaces.ISignView;
import com.lorbelix.bike.interfaces.IUserView;
import com.lorbelix.bike.model.GLBankPayInfo;
import com.lorbelix.bike.util.BikePermission;
import com.lorbelix.bike.util.Constants;
import com.lorbelix.bike.util.StringUtils;
import com.lorbelix.bike.util.ToastUtils;
import com.lorbelix.bike.view.RefundPopupWindow;

import java.text.DecimalFormat;

/**
 * 自定义标题头的页面 退押金
 */

public class WalletActivity extends BaseActivity implements ISignView,
        IUserView, IRechargeView {

    /**
     * Taken from the launching intent's "type" extra; recharge forwards it to CreateOrderActivity
     * and falls back to Constants.INTENT_TYPE_RECHARGE when it is null.
     */
    private String type;
    private TextView balance, rechargeType, tip, btn_refund;
    private PayBusinessOld payBusiness;
    private SignBusinessOld signBusinessOld;
    private UserBusinessOld userBusinessOld;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet);

        init();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the location request is handled here; a granted first permission shows the
        // not-yet-opened-city toast, while a denial or an empty result asks the user to turn
        // location on.
        if (requestCode == BikePermission.REQ_LOCATION) {
            if (grantResults != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                ToastUtils.showToastLong("很抱歉您所在的城市尚未开通，因此不能充值");
            } else {
                ToastUtils.showToastLong("为了确保您所在的城市已开通自行车服务,请开启定位权限之后充值");
            }
        }
    }

    private void init() {
        setTitle(getString(R.string.my_wallet),
                getString(R.string.my_wallet_detail));

        // Each helper is handed this activity, which implements the view interfaces whose
        // callbacks appear below.
        signBusinessOld = new SignBusinessOld(this, this);
        userBusinessOld = new UserBusinessOld(this, this);
        payBusiness = new PayBusinessOld(this, this);

        balance = (TextView) findViewById(R.id.wallet_balance);
        rechargeType = (TextView) findViewById(R.id.wallet_rechargeType);
        tip = (TextView) findViewById(R.id.wallet_tip);
        btn_refund = (TextView) findViewById(R.id.btn_refund);

        // Any non-null "todeposit" extra starts the deposit flow at once, as if the deposit button
        // had been tapped; its contents are never read, and the views are already bound by this
        // point.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            type = bundle.getString("type");
            String todeposit = bundle.getString("todeposit");
            if (todeposit != null) {
                deposit(null);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        //初始化当前页面数据
        initTipView();
    }

    /**
     * Does nothing while userModel is null. The balance is stored in cents, so "12345" is shown as
     * 123.45 through DecimalFormat("0.00"). A blank balance leaves the old text in place, and
     * non-numeric text makes Double.parseDouble throw.
     */
    private void initTipView() {
        if (Constants.userModel != null) {
            String money = Constants.userModel.getBalance();
            if (StringUtils.isNotBlank(money)) {
                balance.setText(new DecimalFormat("0.00").format(Double.parseDouble(money) / 100));
            }
            // A signed user sees the deposit label and the refund button, and the tip is hidden
            // only when the deposit field is non-blank. An unsigned user gets the recharge tip and
            // the same button relabelled as bind card. Both branches leave btn_refund visible.
            if ("1".equals(Constants.userModel.getSignStatus())) {
                rechargeType.setVisibility(View.VISIBLE);
                rechargeType.setText(getString(R.string.unpay_deposit));
                String depositStatus = Constants.userModel.getDeposit();
                btn_refund.setVisibility(View.VISIBLE);
                btn_refund.setText(getString(R.string.refund));
                if (StringUtils.isNotBlank(depositStatus)) {
                    tip.setVisibility(View.GONE);
                }
            } else {
                rechargeType.setVisibility(View.GONE);
                rechargeType.setText("押金充值");
                tip.setVisibility(View.VISIBLE);
                tip.setText(getString(R.string.to_recharge_tip));
                btn_refund.setVisibility(View.VISIBLE);
                btn_refund.setText(getString(R.string.bind_card));
            }
        }
    }

    /**
     * 跳转-充值
     */
    public void recharge(View view) {
        // Without a user model the login screen opens and this activity finishes, so a later
        // return does not land on a blank wallet.
        if (Constants.userModel != null) {
            // An unsigned user must pay the deposit first: the positive button enters
            // deposit(null), and cancel only closes the dialog.
            if (!"1".equals(Constants.userModel.getSignStatus())) {
                android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(WalletActivity.this);
                builder.setTitle("提示");
                builder.setMessage("您还未充值（押金350元，预存50元，共400元）");
                builder.setPositiveButton("充值", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deposit(null);
                    }
                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                builder.show();
            } else {
                Intent intent = new Intent(this, CreateOrderActivity.class);
                if (type != null) {
                    intent.putExtra("type", type);
                } else {
                    intent.putExtra("type",
                            Constants.INTENT_TYPE_RECHARGE);
                }
                startActivity(intent);
            }
        } else {
            startActivity(new Intent(this, LoginActivity.class));
            WalletActivity.this.finish();
        }
    }

    /**
     * 分割字符串
     */
    public void deposit(View view) {
        // A signed user goes straight to the refund popup. An unsigned user needs a located city
        // code. A four-character code drops its first character, so "0571" becomes "571", and any
        // other length is sent unchanged. The deposit amount comes back through setDeposit.
        if (Constants.userModel != null) {
            if ("1".equals(Constants.userModel.getSignStatus())) {
                refund();
            } else {
                if (StringUtils.isBlank(Constants.cityCode)) {
                    ToastUtils.showToastLong("获取定位信息失败，请先定位");
                    return;
                }
                String cityNo = Constants.cityCode;
                if (cityNo.length() == 4) {
                    cityNo = cityNo.substring(1, 4);
                }
                showProgressDialog();
                signBusinessOld.getDeposit(cityNo);//获取实际充值押金
            }
        } else {
            ToastUtils.showToastShort("请重新登录");
        }
    }

    /**
     * 退款 有实体卡 退押金
     */
    public void refund(View view) {
        // Uses the same gate as deposit: signed users get the refund popup. For unsigned users the
        // trimmed city code goes to payBusiness.payDeposit instead of signBusinessOld.getDeposit.
        if (Constants.userModel != null) {
            if ("1".equals(Constants.userModel.getSignStatus())) {
                refund();
            } else {
                if (StringUtils.isBlank(Constants.cityCode)) {
                    ToastUtils.showToastLong("获取定位信息失败，请先定位");
                    return;
                }
                String cityNo = Constants.cityCode;
                if (cityNo.length() == 4) {
                    cityNo = cityNo.substring(1, 4);
                }
                showProgressDialog();
                payBusiness.payDeposit("1", 0.0, cityNo);
            }
        } else {
            ToastUtils.showToastShort("请重新登录");
        }
    }

    @Override
    public void wcPay(final String payInfo) {
        //微信支付
    }

    @Override
    public void setGLBankResult(GLBankPayInfo glBankPayInfo) {
        ToastUtils.showToastLong("无实体卡");
    }

    @Override
    public void bindCard() {
        //绑定实体卡
    }

    @Override
    public void bindCardSuccess(String msg) {
        ToastUtils.showToastLong("绑定成功");
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onPayFinished() {
        //支付完成之后返回
    }

    /**
     * The amount string from getDeposit is passed on unchanged as the "value" extra, together with
     * the deposit-recharge type.
     */
    @Override
    public void setDeposit(final String money) {
        Intent intent = new Intent(this, CreateOrderActivity.class);
        intent.putExtra("type", Constants.INTENT_TYPE_RECHARGE_DEPOSIT);
        intent.putExtra("value", money);
        startActivity(intent);
    }

    @Override
    public void signSucc() {
        //签约成功
    }

    /**
     * Confirming in the popup shows the progress dialog, calls unSign and closes the popup. The
     * outcome returns through unSignSucc, unSignFail or unSignFailForPha.
     */
    private void refund() {
        //签约成功之后退款
        RefundPopupWindow popupWindow = new RefundPopupWindow(this);
        popupWindow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showProgressDialog();
                signBusinessOld.unSign();
                popupWindow.dismiss();
            }
        });
        popupWindow.showAtLocation(getRootView(this),
                Gravity.CENTER, 0, 0);
    }

    @Override
    public void dismissLoading() {
        dismissProgressDialog();
    }

    /**
     * The dialog cannot be cancelled, so confirming is the only way forward; money is handed to
     * RefundActivity unchanged under "money".
     */
    @Override
    public void unSignSucc(final String money) {
        // This opens a progress dialog while the confirmation dialog is shown; confirm closes it.
        showProgressDialog();
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(WalletActivity.this);
        builder.setCancelable(false);
        builder.setTitle("温馨提示");
        builder.setMessage("您的退款申请已提交");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dismissProgressDialog();
                ToastUtils.showToastLong("押金退款成功");
                Intent intent = new Intent(WalletActivity.this, RefundActivity.class);
                intent.putExtra("money", money);
                startActivity(intent);
            }
        });
        builder.show();
    }

    /**
     * Shows the same submitted message as the other unsign outcomes but opens
     * RefundDepositActivity with the INTENT_OUTTIME_REFUND refund type.
     */
    @Override
    public void unSignFail() {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(WalletActivity.this);
        builder.setCancelable(false);
        builder.setTitle("温馨提示");
        builder.setMessage("您的退款申请已提交");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(WalletActivity.this, RefundDepositActivity.class);
                intent.putExtra(Constants.TYPE_REFUND, Constants.INTENT_OUTTIME_REFUND);
                startActivity(intent);
            }
        });
        builder.show();
    }

    /**
     * Differs from unSignFail only in the refund type passed on, which here is INTENT_PHYSICAL.
     */
    @Override
    public void unSignFailForPha() {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(WalletActivity.this);
        builder.setCancelable(false);
        builder.setTitle("温馨提示");
        builder.setMessage("您的退款申请已提交");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(WalletActivity.this, RefundDepositActivity.class);
                intent.putExtra(Constants.TYPE_REFUND, Constants.INTENT_PHYSICAL);
                startActivity(intent);
            }
        });
        builder.show();
    }

    /**
     * Redraws from whatever Constants.userModel holds at the time of the call.
     */
    @Override
    public void refreshUserModel() {
        initTipView();
    }

    /**
     * After the base handling, opens the transaction history screen, WalletDetailActivity.
     */
    @Override
    public void onMoreClicked(View view) {
        super.onMoreClicked(view);
        Intent intent = new Intent(this, WalletDetailActivity.class);
        startActivity(intent);
    }

    @Override
    public void notLogin() {
        //没有登录
    }

    /**
     * Without location permission this requests it, and the answer arrives in
     * onRequestPermissionsResult; with permission it only shows the not-yet-opened-city toast.
     */
    @Override
    public void locationOpen() {
        if (!BikePermission.isLocationPermission(this)){
            BikePermission.reqLocationPermission(this);
        }else{
            ToastUtils.showToastLong("很抱歉您所在的城市尚未开通，因此不能充值");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void back(View view) {
        super.back(view);
    }

    /**
     * Finishes directly instead of calling the base implementation.
     */
    @Override
    public void onBackPressed() {
        WalletActivity.this.finish();
    }
}
