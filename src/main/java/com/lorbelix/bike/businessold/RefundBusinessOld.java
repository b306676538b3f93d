/*
 * Posts a refund request for a bank account under code 10020 and reports the outcome to an
 * IRefundView. Both handlers dismiss loading first, then run the base handling; success calls
 * onRefundSucc and failure shows the server text as a long toast.
 */
package com.lorbelix.bike.businessold;

import android.content.Context;

import com.google.gson.JsonObject;
import com.lorbelix.bike.business.BaseBusiness;
import com.lorbelix.bike.interfaces.IRefundView;
import com.lorbelix.bike.interfaces.IView;
import com.lorbelix.bike.util.ToastUtils;

public class RefundBusinessOld extends BaseBusiness {

    private IRefundView iRefundView;

    public RefundBusinessOld(IView iView, Context context) {
        super(iView, context);
        iRefundView = (IRefundView) iView;
    }

    /**
     * The account string is sent unchecked as bankAcct; any validation happens on the server or in
     * the caller.
     */
    public void refund(String bankAccount){
        JsonObject json = new JsonObject();
        json.addProperty("bankAcct", bankAccount);
        post("http://www.bikeservice.example:7994/BikeAppService/app/account/termination_payment", json,10020);
    }

    @Override
    public void handleBusinessSuccMsg(int what, String info) {
        iRefundView.dismissLoading();
        super.handleBusinessSuccMsg(what, info);
        switch (what){
            case 10020:
                // The reply body is not read; any success for 10020 counts as a completed refund.
                iRefundView.onRefundSucc();
                break;
        }
    }

    @Override
    public void handleBusinessFailMsg(int what, String info) {
        iRefundView.dismissLoading();
        super.handleBusinessFailMsg(what, info);
        switch (what){
            case 10020:
                ToastUtils.showToastLong(info);
                break;
        }
    }
}
