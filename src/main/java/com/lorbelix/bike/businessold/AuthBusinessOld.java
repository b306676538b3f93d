/*
 * Submits a user's identity certification and reports the outcome to an IAuthView. auth posts the
 * name, certificate number and city under result code 10005. The base class then calls the success
 * or failure handler, and each dismisses loading and forwards either the parsed signStatus or the
 * error text.
 */
package com.lorbelix.bike.businessold;

import android.content.Context;
import android.os.Message;

import com.google.gson.JsonObject;
import com.lorbelix.bike.business.BaseBusiness;
import com.lorbelix.bike.interfaces.IAuthView;
import com.lorbelix.bike.interfaces.IView;
import com.lorbelix.bike.util.ObjUtils;

public class AuthBusinessOld extends BaseBusiness {
    private IAuthView iAuthView;
    public AuthBusinessOld(IView iView, Context context) {
        super(iView, context);
        iAuthView = (IAuthView) iView;
    }

    public void auth(String userName, String certNum, String cityId){
        JsonObject body = new JsonObject();
        body.addProperty("cusName", userName);
        // The certificate type is fixed to "00"; the other three fields come straight from the
        // arguments.
        body.addProperty("certType", "00");
        body.addProperty("certId", certNum);
        body.addProperty("cityId", cityId);
        post("http://bike-api.example:7994/BikeAppService/app/account/certificate", body, 10005);
    }

    @Override
    public void handleMsg(Message msg) {
        super.handleMsg(msg);

    }

    @Override
    public void handleBusinessSuccMsg(int resultCode, String msg) {
        iAuthView.dismissLoading();
        super.handleBusinessSuccMsg(resultCode, msg);
        if (resultCode == 10005){
            // Only signStatus is read from the reply. A body that does not parse skips authSucc,
            // so the view gets nothing beyond the dismissed loading state.
            AutoRsp rsp = ObjUtils.json2Obj(msg, AutoRsp.class);
            if(rsp != null){
                iAuthView.authSucc(rsp.getSignStatus());
            }
        }
    }

    @Override
    public void handleBusinessFailMsg(int resultCode, String errorMsg) {
        iAuthView.dismissLoading();
        super.handleBusinessFailMsg(resultCode, errorMsg);
        // Failures with other codes only dismiss loading and reach the base handler.
        if(resultCode == 10005) {
            iAuthView.authFailed(errorMsg);
        }
    }

    class AutoRsp{
        private String signStatus;

        public String getSignStatus() {
            return signStatus;
        }

        public void setSignStatus(String signStatus) {
            this.signStatus = signStatus;
        }
    }
}
