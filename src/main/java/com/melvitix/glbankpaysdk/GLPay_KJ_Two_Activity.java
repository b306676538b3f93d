/*
 * Quick-payment entry screen. loadIntent reads the order amount, the points and the account list,
 * and keeps only credit accounts (type D) when the order has an instalment count; initViews then
 * binds the card numbers to a spinner. refreshView needs selectedAcct to be set: it shows the card
 * type, the points deduction and the net amount, and for credit cards without points it requests
 * instalment plans from the server. buildDeductInstallments and buildAllRateInstallments turn a
 * rate list into rows with total and monthly amounts, and grid clicks record the chosen term. next
 * checks the points state before querying the merchant, and the add-card result refills the
 * account lists in onActivityResult.
 */
package com.melvitix.glbankpaysdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.melvitix.Utils.DialogUtils;
import com.melvitix.Utils.PayParamUtils;
import com.melvitix.Utils.PointsUtils;
import com.melvitix.Utils.ToastUtils2;
import com.melvitix.adapter.InstallmentAdapter;
import com.melvitix.adapter.TextSpinnerAdapter;
import com.melvitix.base.BaseActivity;
import com.melvitix.base.HttpRequester;
import com.melvitix.customview.MyGridview;
import com.melvitix.enity.AcctNo;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 快捷交易页面
 */
public class GLPay_KJ_Two_Activity extends BaseActivity implements
        AdapterView.OnItemClickListener {

    /* 添加卡号请求码 */
    static final int REQUEST_CODE_ACCT = 11;
    private TextView payTypeTv;
    TextView payAmtTv;
    private TextView amountTv, integralTv;
    private TextView errorInfoTv;
    LinearLayout installmentLayout;
    private Spinner cardAccountSp;
    private ImageView addCardIv;
    private TextSpinnerAdapter cardAdapter;
    /**
     * Set to true when PayConfig.order.BillNum is non-empty and not "0". In that case only type D
     * accounts are listed.
     */
    private boolean hasBillNum = false;
    private LinearLayout decardOptionLl;
    private MyGridview installmentGrid;
    private TextView installmentTv;
    InstallmentAdapter installmentAdapter;
    /**
     * Parsed from the parameter extra in loadIntent.
     */
    JSONObject parameterJson;

    /* 账号列表 */
    List<AcctNo> acctList = new ArrayList<AcctNo>();
    /* 账号列表 */
    List<String> acctNoList = new ArrayList<String>();
    /* 当前选中账号 */
    AcctNo selectedAcct;
    /* 当前选中的卡号 */
    String selectedAcctNo;
    /**
     * Raw amount input. updateAmountDisplay treats an empty value as "0".
     */
    String inputAmt = "";
    /**
     * When points apply, next proceeds only while this is true; otherwise it shows errorMsg in a
     * toast.
     */
    boolean canProceed = true;
    String errorMsg;
    /**
     * Set by computePayAmount and then overwritten in refreshView with the formatted amount.
     */
    private String payAmt;
    /**
     * 是否显示积分
     */
    boolean hasIntegral;

    /**
     * Card numbers of the type D accounts, filled by loadIntent when the order has instalments.
     */
    private List<String> cardNoList = new ArrayList<String>();
    /**
     * One requester serves every query on this screen, and each query has its own callback.
     */
    HttpRequester netClient = HttpRequester.getInstance(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getIdentifier(getApplication(),"layout", "gl_activity_kj_two"));
        // Must run before initViews, which reads hasIntegral, hasBillNum and the card lists that
        // loadIntent fills.
        loadIntent();
        initViews();

    }

    private void initViews() {
        if (hasIntegral) {
            // Inherited flag, set only when the order carries a positive points value.
            isShowJFInfo = true;
        }
        initTitleBar("快捷支付录入", 0, true);
        addCardIv = (ImageView) findViewById(ResourceUtil.getIdentifier(context, "id", "gl_kj_addCard_iv"));
        decardOptionLl = (LinearLayout) findViewById(ResourceUtil.getIdentifier(context,
                "id", "gl_kj_decardOption_ll"));
        /*
         * 支付方式(借记卡 信用卡)
         */
        payTypeTv = (TextView) findViewById(ResourceUtil.getIdentifier(context, "id",
                "gl_kj_cardType_tv"));
        /*
         * 支付金额
         */
        amountTv = (TextView) findViewById(ResourceUtil.getIdentifier(context, "id",
                "gl_kj_cardMoney_tv"));
        /*
         * 使用积分抵扣
         */
        integralTv = (TextView) findViewById(ResourceUtil.getIdentifier(context, "id",
                "gl_kj_cardIntegral_tv"));
        /*
         * 分期
         */
        installmentLayout = (LinearLayout) findViewById(ResourceUtil
                .getIdentifier(context, "id", "gl_kj_installment_ll"));
        /*
         * 分期
         */
        installmentTv = (TextView) findViewById(ResourceUtil.getIdentifier(context, "id",
                "gl_kj_installment_tv"));
        /*
         * 分期列表
         */
        installmentGrid = (MyGridview) findViewById(ResourceUtil.getIdentifier(context,
                "id", "gl_kj_installment_gv"));
        // Taps on the grid come back to onItemClick on this activity.
        installmentAdapter = new InstallmentAdapter(context);
        installmentGrid.setAdapter(installmentAdapter);
        installmentGrid.setOnItemClickListener(this);

        /*
         * 使用的积分
         */
        payAmtTv = (TextView) findViewById(ResourceUtil.getIdentifier(context, "id",
                "gl_kj_JF_tv"));
        /*
         * 错误信息
         */
        errorInfoTv = (TextView) findViewById(ResourceUtil.getIdentifier(context, "id",
                "tv_error_info"));
        /*
         * 银行卡号
         */
        cardAccountSp = (Spinner) findViewById(ResourceUtil.getIdentifier(context, "id",
                "gl_kj_cardAccount_sp"));
        // With instalments, acctNoList is rebuilt from the credit card numbers. loadIntent has
        // already filled it the same way, so the items stay the same.
        if (hasBillNum && cardNoList.size() > 0) {
            acctNoList.clear();
            acctNoList.addAll(cardNoList);
        }
        cardAdapter = new TextSpinnerAdapter(context,
                acctNoList);
        cardAccountSp.setAdapter(cardAdapter);
        // Starts on the first card. AcctNoSelectListener handles later picks.
        cardAccountSp.setSelection(0);
        cardAccountSp.setOnItemSelectedListener(new AcctNoSelectListener(this));

        // Taps on the add-card icon go to SubmitClickListener.
        addCardIv.setOnClickListener(new SubmitClickListener(this));
        installmentInfoTv = (TextView) findViewById(ResourceUtil.getIdentifier(context, "id", "gl_kj_installment_info"));
        installmentBlock = (LinearLayout) findViewById(ResourceUtil.getIdentifier(context, "id", "ll_installment"));
        // Shows the instalment block when BillNum is non-empty and not "0", the same test that
        // loadIntent uses.
        if (!"".equals(PayConfig.order.BillNum) && PayConfig.order.BillNum != null
                && !PayConfig.order.BillNum.equals("0")) {
            hasBillNum = true;
            installmentBlock.setVisibility(View.VISIBLE);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void queryMerchant() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("MerchantId", PayConfig.order.merchantId);
        netClient.showLoading();
        // The loading indicator is shown first, and BankCardPayCallback takes the merchant reply.
        netClient.queryMerchant(params, new BankCardPayCallback(this));

    }


    /* 积分相关查询 */
    final void queryIntegralInfo() {
        Map<String, String> params = new HashMap<String, String>();
        /* 设置账号 */
        params.put("AcctNo", selectedAcctNo);
        /* 设置积分类型 */
        params.put("JpType", PayConfig.order.JpType);
        netClient.showLoading();
        // Queries points for the currently selected card number and the order's points type.
        // IntegralQueryCallback takes the reply.
        netClient.queryIntegral(params, new IntegralQueryCallback(this));

    }


    TextView installmentInfoTv;
    LinearLayout installmentBlock;
    String extraText;
    String extraInfo;/* 额外信息 */

    /**
     * 根据卡类型渲染UI
     */
    final void refreshView() {


        /* 信用卡 */
        if ("D".equals(selectedAcct.getPayAcctType())) {
            // Type D is shown as a credit card, and its instalment block appears only when the
            // order has an instalment count.
            payTypeTv.setText("信用卡");
            if (hasBillNum) {
                installmentBlock.setVisibility(View.VISIBLE);
            }

        } else {
            // Any other type is shown as a debit card, and both instalment views are hidden.
            payTypeTv.setText("借记卡");
            installmentLayout.setVisibility(View.GONE);
            installmentBlock.setVisibility(View.GONE);
        }

        /* 可以使用积分 */
        if (hasIntegral) {
            // With points, the deduction row is shown and the instalment list hidden, even for
            // credit cards. Instalments are therefore queried only when no points apply.
            decardOptionLl.setVisibility(View.VISIBLE);
            installmentLayout.setVisibility(View.GONE);
        } else {
            decardOptionLl.setVisibility(View.GONE);
            /* 如果是信用卡 获取分期信息 */
            if ("D".equals(selectedAcct.getPayAcctType())) {
                // Before any plan is picked, the label shows the full order amount.
                installmentTv.setText("实际支付为" + PayParamUtils.formatAmount(transAmtValue) + "元");
                /* 获取分期信息 */
                queryInstallment(PayConfig.order.merchantId, PayConfig.order.transAmt);
            }

        }


        // The points string becomes a deduction that is subtracted from the order amount. For
        // example, with a points limit of 100 and integralAmt "500", the deduction is 5.00 and an
        // order of 100.00 shows 95.00. An empty integralAmt means no deduction.
        payAmt = PayParamUtils.formatAmount(computePayAmount(TextUtils.isEmpty(integralAmt) ? 0.0
                : formatPayAmount(Double.parseDouble(integralAmt))));
        amountTv.setText(payAmt + "元");
        integralTv.setText(integralAmt);

    }

    /* 查询分期信息 */
    private void queryInstallment(String merchantId, String amt) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("MerchantId", merchantId);
        params.put("TransAmt", amt);
        // InstallmentInfoCallback receives the plan list for this merchant and amount.
        netClient.queryInstallment(params, new InstallmentInfoCallback(this));

    }

    /* Deduct 算法 */
    private JSONArray buildDeductInstallments(double amt, JSONArray srcList) {
        // A null list yields null rather than an empty array.
        if (srcList == null)
            return null;
        JSONArray result = new JSONArray();
        for (int i = 0; i < srcList.size(); i++) {
            JSONObject one = srcList.getJSONObject(i);
            // num and rate arrive as strings, and a non-numeric value throws
            // NumberFormatException.
            int num = Integer.parseInt(one.getString("num"));
            /* 总费率 */
            double rate = Double.parseDouble(one.getString("rate"));
            // rate is a total percentage spread over the term. For example, amt 1000, rate 6 and
            // num 12 give payAmount 1060, a monthly rate of 0.5 and a monthly payment of 1060/12,
            // about 88.33.
            double payAmount = (amt * (1 + rate / 100.0));
            double mouthAmount = payAmount;
            /* 月费率 */
            double mouthRate = 0.0;
            // A zero term skips the division: the whole payAmount counts as a single payment and
            // the monthly rate stays 0.
            if (num != 0) {
                mouthRate = rate / num;
                mouthAmount = payAmount / num;
            }
            JSONObject target = new JSONObject();
            target.put("num", num + "");
            target.put("rate", PayParamUtils.formatDecimal2(rate));
            target.put("mouthRate", PayParamUtils.formatDecimal2(mouthRate));
            target.put("payAmount", PayParamUtils.formatAmount(payAmount));
            target.put("mouthPay", PayParamUtils.formatAmount(mouthAmount));
            result.add(target);
        }
        return result;
    }

    /* AllRet 算法 */
    final JSONArray buildAllRateInstallments(double amt, JSONArray srcList) {
        // A null list yields null rather than an empty array.
        if (srcList == null)
            return null;
        JSONArray result = new JSONArray();
        for (int i = 0; i < srcList.size(); i++) {
            JSONObject one = srcList.getJSONObject(i);
            int num = Integer.parseInt(one.getString("num"));
            double rate = Double.parseDouble(one.getString("rate"));
            // Takes the same inputs as the deduct variant but reports the fee separately as
            // allRate. For example, amt 1000 and rate 6 give a fee of 60 and a total of 1060.
            double amountRate = rate / 100.0;

        /* 总支付金额 */
            double payAmount = (amt * (1 + amountRate));

        /* 月费率 */
            double mouthRate = 0.0;

        /* 总手续费 */
            double allRate = amt * amountRate;

        /* 每月还款金额 */
            double mouthAmount = payAmount;

            if (num != 0) {
                mouthRate = rate / num;
                // Here the monthly payment spreads only the principal. For example, amt 1000 over
                // 12 months gives about 83.33, without the 60 fee; with num 0 the full total is
                // kept.
                mouthAmount = amt / num;
            }
            JSONObject target = new JSONObject();
            target.put("num", num + "");
            target.put("allRate", PayParamUtils.formatDecimal2(allRate));
            target.put("mouthRate", PayParamUtils.formatDecimal2(mouthRate));
            target.put("payAmount", PayParamUtils.formatAmount(payAmount));
            target.put("mouthPay", PayParamUtils.formatAmount(mouthAmount));
            result.add(target);
        }
        return result;
    }// end to buildAllRateInstallments


    /**
     * 显示错误信息
     *
     * @param message 错误信息
     */
    void showError(String message) {
        // An empty or null message hides the error view, and the text is set either way.
        if (TextUtils.isEmpty(message)) {
            errorInfoTv.setVisibility(View.GONE);
        } else {
            errorInfoTv.setVisibility(View.VISIBLE);
        }
        errorInfoTv.setText(message);
    }

    /**
     * 计算需要支付的金额
     *
     * @param integral 积分抵扣金额
     * @return 支付金额
     */
    private Double computePayAmount(Double integral) {
        // Also stores the unformatted difference in payAmt as a side effect.
        payAmt = "" + (transAmtValue - integral);
        return transAmtValue - integral;
    }


    String integralAmt;

    /**
     * 换算积分
     *
     * @param amt 金额
     * @return 积分
     */
    private Double computeIntegralAmount(Double amt) {
        // Multiplies the amount by the points limit for the order's points type and also stores
        // the result in integralAmt.
        integralAmt = "" + (amt * PointsUtils.getPointsLimit(PayConfig.order.JpType));
        return amt * PointsUtils.getPointsLimit(PayConfig.order.JpType);
    }

    /**
     * 积分换算为抵扣金额
     *
     * @param point 积分
     * @return 抵扣金额
     */
    private double formatPayAmount(Double point) {
        // Divides the points by the points limit for the order's type and rounds to two decimals
        // using DecimalFormat's default half-even mode. The string is kept in formatAmt.
        DecimalFormat df = new DecimalFormat("##0.00");
        formatAmt = df.format(point / PointsUtils.getPointsLimit(PayConfig.order.JpType));
        return Double.parseDouble(formatAmt);
    }

    private String formatAmt;
    private Double transAmtValue;

    /**
     * 更新支付金额
     */
    final void updateAmountDisplay() {
        // An empty input counts as 0, so the parse below does not fail.
        if (TextUtils.isEmpty(inputAmt)) {
            inputAmt = "0";
        }
        Double amt = Double.parseDouble(inputAmt);
        DecimalFormat df = new DecimalFormat("##0.00");
        // Unlike formatPayAmount, floorAmt rounds down, so a quotient of 1.579 becomes 1.57 rather
        // than 1.58.
        df.setRoundingMode(RoundingMode.FLOOR);
        floorAmt = df.format(amt / PointsUtils.getPointsLimit(PayConfig.order.JpType));
        DecimalFormat df1 = new DecimalFormat("##0");
        // The label shows the input as a whole number, using the default half-even rounding.
        payAmtTv.setText(df1.format(amt));
    }

    private String floorAmt;

    private String selectedNum;

    /* 分期选中事件 */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Marks the tapped plan, keeps its term in selectedNum and shows its total, which both
        // builders store under payAmount.
        installmentAdapter.setSelectedIndex(position);
        JSONObject selectedObj = installmentAdapter.getItemAt(position);
        selectedNum = selectedObj.getString("num");
        String pay = selectedObj.getString("payAmount");
        installmentTv.setText("实际支付为" + pay + "元");
    }


    /**
     * 点击下一步
     *
     * @param v 点击的控件
     */
    public void next(View v) {
        // With points, canProceed decides between clearing the error and querying the merchant, or
        // showing errorMsg in a toast. Without points the merchant query always runs.
        if (hasIntegral) {
            if (canProceed) {
                showError("");
                queryMerchant();
            } else {
                ToastUtils2.showShortToast(context, errorMsg);
            }


        } else {
            queryMerchant();

        }

    }

    String pendingMsg = "";


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Reloads the order and card data from the new intent and shows its cards.
        setIntent(intent);
        // loadIntent reads getIntent(), which is why setIntent must be called first.
        loadIntent();
        // Setting the adapter again makes the spinner reload acctNoList, which loadIntent refilled
        // in place.
        cardAccountSp.setAdapter(cardAdapter);
    }

    /**
     * 查询账号列表
     */
    final void queryAcctList() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("MerchantId", PayConfig.order.merchantId);/* 商户号 */
        params.put("UserId", PayConfig.cardNo);
        params.put("OperType", "1");
        netClient.showLoading();
        // Sends the merchant and user ids with OperType 1, and AddCardCallback handles the reply.
        netClient.queryAcctList(params, new AddCardCallback(this));

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return for request code 11 replaces the account lists.
        if (requestCode == REQUEST_CODE_ACCT && resultCode == Activity.RESULT_OK) {
            acctList.clear();
            acctList.addAll((List<AcctNo>)data.getSerializableExtra("PayAcctNoList"));
            if(hasBillNum){
                acctNoList.clear();
                for (int i = 0; i < acctList.size(); i++) {
                    if(acctList.get(i).getPayAcctType().equals("D")){
                        acctNoList.add(acctList.get(i).getPayAcctNo());
                    }else {
                        // Non-credit accounts are removed from acctList itself, and i steps back
                        // so the element shifted into slot i is not skipped. This keeps acctList
                        // and acctNoList aligned index for index.
                        acctList.remove(i);
                        i--;
                    }
                }
                // If no credit card remains, a toast explains that only credit cards support
                // instalments, and the list stays empty.
                if(acctNoList.size() == 0){
                    Toast.makeText(getApplicationContext(), "只有信用卡才支持分期",Toast.LENGTH_LONG).show();

                }
            }else {
                acctNoList.clear();
                for (int i = 0; i < acctList.size(); i++) {
                    acctNoList.add(acctList.get(i).getPayAcctNo());
                }
            }

            // The spinner adapter was built on acctNoList, so notifying it shows the refilled
            // numbers.
            notifyAdapterChanged();

        }
    }

    private void notifyAdapterChanged() {
        cardAdapter.notifyDataSetChanged();
    }

    /**
     * 获取意图数据
     */
    private void loadIntent() {
        // The order amount and points come from PayConfig.order. hasIntegral is true only when
        // payIntegral is non-empty and above 0.
        payAmt = PayConfig.order.transAmt;
        integralAmt = PayConfig.order.payIntegral;
        /* 是否可以使用积分 */
        hasIntegral = !TextUtils.isEmpty(integralAmt) && !(Double.parseDouble(integralAmt) <= 0);
        parameterJson = JSONObject.parseObject(getIntent()
                .getStringExtra("parameter"));
        acctList.clear();
        // The card list arrives as a serializable extra and replaces the contents of acctList.
        acctList.addAll((List<AcctNo>)getIntent().getSerializableExtra("PayAcctNoList"));
        int count = acctList.size();
        // A BillNum of null, "" or "0" means no instalments, so every account is listed.
        if (TextUtils.isEmpty(PayConfig.order.BillNum) || PayConfig.order.BillNum.toString().equals("0")) {
            //无分期
            acctNoList.clear();
            if (count != 0) {
                for (int i = 0; i < count; i++) {
                    acctNoList.add(acctList.get(i).getPayAcctNo());
                }
            } else {
                // With no accounts, a two-button dialog asks the user to add a card, and the two
                // listeners handle its buttons.
                DialogUtils.showTwoButtonDialog(this, "该账户没有卡号，请添加卡号",
                        "取消", "确定", new ServiceCallClickListener(this),
                        new ConfirmClickListener(this));
            }
        } else {
            //有分期
            hasBillNum = true;
            acctNoList.clear();
            cardNoList.clear();
            List<AcctNo> temp = new ArrayList<>();
            for (int i = 0; i < count; i++) {
                // Only accounts that have a number and type D are kept. acctList is then replaced
                // so it matches acctNoList index for index.
                if (acctList.get(i).getPayAcctNo() != null) {
                    if (acctList.get(i).getPayAcctType().equals("D")) {
                        cardNoList.add(acctList.get(i).getPayAcctNo());
                        temp.add(acctList.get(i));
                    }
                }
            }
            acctList.clear();
            acctList.addAll(temp);
            acctNoList.addAll(cardNoList);
            // If no credit card is found, the same kind of dialog asks for a credit card.
            if (cardNoList.size() == 0) {
                DialogUtils.showTwoButtonDialog(this, "该账户没有信用卡号，请添加信用卡号",
                        "取消", "确定", new HelpClickListener(this),
                        new ResubmitClickListener(this));
            }
        }

        // Parsed last. refreshView and computePayAmount subtract the deduction from it.
        transAmtValue = Double.parseDouble(PayConfig.order.transAmt);
    }
}
