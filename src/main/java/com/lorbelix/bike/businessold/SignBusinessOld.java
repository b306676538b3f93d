/*
 * Ends the user's deposit agreement and queries the deposit owed for a city, reporting both to an
 * ISignView. unSign posts an empty body under code 10013, and its reply, like the 10016 deposit
 * reply, is parsed with PayBusinessOld.DepositRsp. Failures with an error code are split by code
 * into separate view callbacks.
 */
package com.lorbelix.bike.businessold;

import android.content.Context;

import com.google.gson.JsonObject;
import com.lorbelix.bike.business.BaseBusiness;
import com.lorbelix.bike.interfaces.ISignView;
import com.lorbelix.bike.interfaces.IView;
import com.lorbelix.bike.util.Logs;
import com.lorbelix.bike.util.ObjUtils;
import com.lorbelix.bike.util.ToastUtils;

public class SignBusinessOld extends BaseBusiness {

    private ISignView iSignView;

    public SignBusinessOld(IView iView, Context context) {
        super(iView, context);
        iSignView = (ISignView) iView;
    }

    /**
     * The body is empty, so the server identifies the account from the request context handled in
     * BaseBusiness.
     */
    public void unSign(){
        JsonObject json = new JsonObject();
        post("http://www.bikeservice.example:7994/BikeAppService/app/account/terminate", json, 10013);
    }

    /**
     * 获取需要交纳的押金
     */
    public void getDeposit(String cityId) {
        JsonObject json = new JsonObject();
        json.addProperty("cityId", cityId);
        post("http://www.bikeservice.example:7994/BikeAppService/app/account/queryDeposit", json, 10016);
    }

    @Override
    public void handleBusinessSuccMsg(int what, String info) {
        iSignView.dismissLoading();
        super.handleBusinessSuccMsg(what, info);
        switch (what){
            case 10013:
                PayBusinessOld.DepositRsp depositRsp = ObjUtils.json2Obj(info, PayBusinessOld.DepositRsp.class);
                if (depositRsp != null) {
                    // The deposit value from the 10013 reply is passed to unSignSucc; nothing is
                    // called when parsing yields null.
                    iSignView.unSignSucc(depositRsp.getDeposit());
                }
                break;
            case 10016:
                PayBusinessOld.DepositRsp rsp = ObjUtils.json2Obj(info, PayBusinessOld.DepositRsp.class);
                if (rsp != null) {
                    iSignView.setDeposit(rsp.getDeposit());
                }
                break;
        }
    }

    @Override
    public void handleBusinessFailMsg(int what, String info) {

        // Logged under the tag 退款 (refund) before loading is dismissed.
        Logs.l("退款", info);
        iSignView.dismissLoading();
        super.handleBusinessFailMsg(what, info);
    }

    @Override
    public void handleBusinessFailMsg(int what, String errCode, String info) {
        super.handleBusinessFailMsg(what, errCode, info);
        switch (what){
            case 10013:
                // Every coded 10013 failure shows the server text; codes 130 and 132 also trigger
                // distinct view callbacks.
                ToastUtils.showToastLong(info);
                if("130".equals(errCode)){
                    iSignView.unSignFail();
                }else if("132".equals(errCode)){

                    iSignView.unSignFailForPha();
                }
                break;
            case 10016:
                // For the deposit query only errCode 128 leads to a callback, locationOpen; other
                // codes get just the base handling.
                if("128".equals(errCode)){
                    iSignView.locationOpen();
                }
                break;
        }
    }
}
