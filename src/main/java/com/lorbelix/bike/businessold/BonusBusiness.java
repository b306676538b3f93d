/*
 * Drives withdrawal from the account balance. Each request method builds a JSON body and posts it,
 * or gets a URL, with a numeric key, and the two handlers below switch on that same key to pass
 * parsed results or errors to the IBonusView taken from the constructor's view. fetchJudge asks
 * whether withdrawal is allowed. sendCodeExtract requests an SMS code, and getOpenId reads an
 * openid from a WeChat token reply. extract then sends the account details, amount, openid and
 * verify code.
 */
package com.lorbelix.bike.businessold;

import android.content.Context;

import com.google.gson.JsonObject;
import com.lorbelix.bike.business.BaseBusiness;
import com.lorbelix.bike.interfaces.IBonusView;
import com.lorbelix.bike.interfaces.IView;
import com.lorbelix.bike.modelold.FetchJudge;
import com.lorbelix.bike.modelold.WXToken;
import com.lorbelix.bike.util.ObjUtils;
import com.lorbelix.bike.util.StringUtils;
import com.lorbelix.bike.util.ToastUtils;

public class BonusBusiness extends BaseBusiness {

    private IBonusView iBonusView;

    public BonusBusiness(IView iView, Context context) {
        super(iView, context);
        // The cast means the view passed in must implement IBonusView, or construction throws
        // ClassCastException.
        this.iBonusView = (IBonusView) iView;
    }

    /**
     * 查询账户余额   是否允许提现
     */
    public void fetchJudge(){
        JsonObject jsons=new JsonObject();
        // The body is empty. The reply comes back under key 10021 and is parsed into FetchJudge.
        post("http://bike-api.example:7994/BikeAppService/app/account/fetch_judge", jsons, 10021);
    }

    /**
     * This sends the same SMS type "5" as sendCodeExtract but with key 10002, which no case in the
     * handlers here matches.
     */
    public void sendCodeOld(String telno) {
        JsonObject jsons = new JsonObject();
        jsons.addProperty("telno", telno);
        jsons.addProperty("type", "5");
        post("http://bike-api.example:7994/BikeAppService/app/sms/send", jsons, 10002);
    }

    public void sendCodeExtract(String telno){
        JsonObject jsons= new JsonObject();
        jsons.addProperty("telno", telno);
        jsons.addProperty("type", "5");
        post("http://bike-api.example:7994/BikeAppService/app/sms/send", jsons, 10024);
    };

    /**
     * All values are sent as the strings given, and tradeAmt is not parsed or checked here. Key
     * 10022 leads to onFetchSucc on success or to a toast of the server message on failure.
     */
    public void extract(String acctType,String acctName,String acctNo,String tradeAmt,String openid,String verifyCode){
        JsonObject jsons=new JsonObject();
        jsons.addProperty("acctType", acctType);//提现类型
        jsons.addProperty("acctName", acctName);//支付宝、微信 账户名
        jsons.addProperty("acctNo", acctNo);  //支付宝账号
        jsons.addProperty("tradeAmt", tradeAmt); //提现金额
        jsons.addProperty("openid", openid);
        jsons.addProperty("verifyCode", verifyCode);
        post("http://bike-api.example:7994/BikeAppService/app/account/fetch", jsons, 10022);
    }

    /**
     * getUrl is requested unchanged, and the reply under key 10023 is read as a WXToken.
     */
    public void getOpenId(String getUrl){

        get(getUrl,10023);

    }
    @Override
    public void handleBusinessSuccMsg(int key, String json) {
        // Loading is dismissed before dispatch for every key, including keys that no case handles.
        iBonusView.dismissLoading();
        switch (key) {

            case 10022:
                iBonusView.onFetchSucc();
                break;


            case 10024:
                // A null argument tells the view the code was sent, while the failure path passes
                // the error message instead.
                iBonusView.sendCode(null);
                break;

            case 10021:
                FetchJudge fetchJudge=ObjUtils.json2Obj(json,FetchJudge.class);
                iBonusView.onFetchJudge(fetchJudge);
                break;

            case 10023: //获取 openid
                WXToken wxToken = ObjUtils.json2Obj(json,WXToken.class);
                // A reply that yields no WXToken and one with a blank openid both end in the same
                // toast.
                if(wxToken!=null && StringUtils.isNotBlank(wxToken.getOpenid())){
                    if(iBonusView!=null)
                        iBonusView.onOpenid(wxToken.getOpenid());
                } else {
                    ToastUtils.showToastShort("获取微信授权失败");
                }
                break;
        }
    }

    @Override
    public void handleBusinessFailMsg(int key, String message) {
        iBonusView.dismissLoading();
        // The base handler runs first for every key, and the cases below then add the view's own
        // reactions.
        super.handleBusinessFailMsg(key, message);
        switch (key) {
            case 10024:
                iBonusView.sendCode(message);
                break;
            case 10021:
                // Passing null is how the view learns that the withdrawal check failed.
                iBonusView.onFetchJudge(null);
                break;
            case 10022:
                ToastUtils.showToastShort(message);
                break;
        }
    }
}
