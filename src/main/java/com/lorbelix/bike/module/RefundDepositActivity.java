/*
 * Collects a bank card number for a refund and submits it through RefundBusinessOld. confirm
 * checks the input before showing a progress dialog. dismissLoading closes that dialog, and
 * onRefundSucc reports success, finishes the open activities and starts MainActivity.
 */
package com.lorbelix.bike.module;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.lorbelix.bike.R;
import com.lorbelix.bike.businessold.RefundBusinessOld;
import com.lorbelix.bike.interfaces.IRefundView;
import com.lorbelix.bike.util.Constants;
import com.lorbelix.bike.util.StringUtils;
import com.lorbelix.bike.util.ToastUtils;
import com.lorbelix.bike.util.Utils;

/**
 * 退订退押金
 */
public class RefundDepositActivity extends BaseActivity implements IRefundView {
    private RefundBusinessOld refundBusinessOld;
    private EditText editText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result_refund_deposit);
        init();
    }

    private void init() {
        // The refund type picks the title: 2 and 1 each get their own title. Any other value,
        // including the default 0 when the extra is missing, sets no title here.
        int intent_type = getIntent().getIntExtra(Constants.TYPE_REFUND, 0);
        if (2 == intent_type) {
            setTitle("超时退款", "");
        } else if (1 == intent_type) {
            setTitle("实体卡退款", "");
        }
        refundBusinessOld = new RefundBusinessOld(this, this);
        editText = (EditText) findViewById(R.id.refund_deposit_et);
    }

    public void confirm(View view) {
        String cardNo = editText.getText().toString();
        // Blank input and input that fails Utils.checkBankCard each get their own toast, and only
        // a number passing both checks is sent to refund.
        if (StringUtils.isNotBlank(cardNo)) {
            if (!Utils.checkBankCard(cardNo)) {
                ToastUtils.showToastShort("请输入正确的银行卡号");
            } else {
                showProgressDialog();
                refundBusinessOld.refund(cardNo);
            }
        } else {
            ToastUtils.showToastShort("请输入您的银行卡号");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        refundBusinessOld.onDestory();
    }

    @Override
    public void dismissLoading() {
        dismissProgressDialog();
    }

    @Override
    public void onRefundSucc() {
        ToastUtils.showToastLong("提交成功");
        finishAllActivities();
        startActivity(new Intent(this, MainActivity.class));
    }
}
