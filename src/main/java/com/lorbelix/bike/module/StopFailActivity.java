/*
 * Lets the rider report a failed parking. The bike number is prefilled from the value saved in
 * preferences, and submitting sends it with a fixed report type and the free-text reason through
 * the service business. A progress dialog stays up while the request runs. The business calls
 * dismissLoading to hide the dialog and submitSucc to close the screen.
 */
package com.lorbelix.bike.module;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.lorbelix.bike.R;
import com.lorbelix.bike.businessold.ServiceBusiness;
import com.lorbelix.bike.interfaces.IServiceView;
import com.lorbelix.bike.util.Constants;
import com.lorbelix.bike.util.SharedPreferencesUtils;
import com.lorbelix.bike.util.StringUtils;
import com.lorbelix.bike.util.ToastUtils;

/**
 * 停车失败上报：骑行中的车辆编号和原因
 */
public class StopFailActivity extends BaseActivity implements IServiceView {

    /** 上报类型：停车失败（站点网络故障 9，车辆故障 8） */
    private static final String TYPE_STOP_FAIL = "10";

    private EditText bikeNum;
    private EditText reason;
    private ServiceBusiness serviceBusiness;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stop_fail);
        setTitle("停车失败", "");
        serviceBusiness = new ServiceBusiness(this, this);
        bikeNum = (EditText) findViewById(R.id.stopfail_bikeNum);
        reason = (EditText) findViewById(R.id.stopfail_reason);
        // Prefills the bike number stored under SP_BIKE_NUM, or empty text when none is saved. The
        // user can still edit it before submitting.
        bikeNum.setText(new SharedPreferencesUtils(this).getString(Constants.SP_BIKE_NUM, ""));
    }

    public void submit(View view) {
        String bikeNo = bikeNum.getText().toString();
        // Only the bike number is required. An empty reason is sent as empty text.
        if (StringUtils.isBlank(bikeNo)) {
            ToastUtils.showToastShort("请输入车辆编号");
            return;
        }
        // The dialog opens before the request and is closed only by the business calling
        // dismissLoading.
        showProgressDialog();
        serviceBusiness.submit(bikeNo, TYPE_STOP_FAIL, reason.getText().toString(), "");
    }

    @Override
    public void submitSucc() {
        finish();
    }

    @Override
    public void dismissLoading() {
        dismissProgressDialog();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        serviceBusiness.onDestory();
    }
}
