/*
 * Shows the result of a pay-password change. onCreate sets the layout, initViews writes the
 * ResCode and ResMsg intent extras into two text views, and submit closes the screen.
 */
package com.melvitix.glbankpaysdk;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.melvitix.base.BaseActivity;

public class GLPay_KJ_modifyPw_ResultActivity extends BaseActivity {
    private TextView statusTv;
    private TextView messageTv;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getIdentifier(getApplication(), "layout","gl_activity_modify_pay_pwresult"));
        initViews();
    }

    /**
     * 初始化UI
     */
    private void initViews() {
        initTitleBar("修改密码结果", 0, false);
        // The result code and message come from the launching intent and are shown exactly as
        // given.
        Intent result = getIntent();
        statusTv = (TextView) findViewById(ResourceUtil.getIdentifier(context, "id",
                "tv_transaction_status"));
        messageTv = (TextView) findViewById(ResourceUtil.getIdentifier(context, "id",
                "tv_represent_message"));
        /* 结果码 */
        statusTv.setText(result.getStringExtra("ResCode"));
        /* 结果信息 */
        messageTv.setText(result.getStringExtra("ResMsg"));
    }

    /**
     * 关闭页面
     *
     * @param v 点击的控件
     */
    public void submit(View v) {
        // Closing returns to the activity below this one in the task.
        finish();
    }
}
