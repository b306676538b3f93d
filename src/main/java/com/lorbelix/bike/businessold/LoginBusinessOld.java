/*
 * Handles sign-in. Code login and password login post to the same endpoint under key 10001. A
 * successful reply is parsed into UserModel, stored in Constants.userModel, saved through
 * DBManagerOld and SharedPreferencesUtils, and reported through ILoginView. sendCodeOld requests
 * an SMS code (key 10002), and queryUserInfo refreshes Constants.userInfo (key 1008). autoLogin
 * restores the user from the local database without a network call.
 */
package com.lorbelix.bike.businessold;

import android.content.Context;

import com.google.gson.JsonObject;
import com.lorbelix.bike.R;
import com.lorbelix.bike.business.BaseBusiness;
import com.lorbelix.bike.interfaces.ILoginView;
import com.lorbelix.bike.interfaces.IView;
import com.lorbelix.bike.model.UserInfo;
import com.lorbelix.bike.modelold.UserModel;
import com.lorbelix.bike.util.Constants;
import com.lorbelix.bike.util.DBManagerOld;
import com.lorbelix.bike.util.Logs;
import com.lorbelix.bike.util.ObjUtils;
import com.lorbelix.bike.util.SharedPreferencesUtils;
import com.lorbelix.bike.util.ToastUtils;
import com.lorbelix.bike.util.Utils;

public class LoginBusinessOld extends BaseBusiness {
    private ILoginView iLoginView;
    private DBManagerOld dbManager;
    private SharedPreferencesUtils sp;

    public LoginBusinessOld(IView iView, Context context) {
        super(iView, context);
        if (iView instanceof ILoginView)
            iLoginView = (ILoginView) iView;
        dbManager = new DBManagerOld(context);
        sp = new SharedPreferencesUtils(context);
    }

    public void sendCodeOld(String telno) {
        JsonObject jsons = new JsonObject();
        jsons.addProperty("telno", telno);
        // SMS type "4" is used here, where the withdrawal screen sends "5".
        jsons.addProperty("type", "4");
        post("http://bike-api.example:7994/BikeAppService/app/sms/send", jsons, 10002);
    }

    public void loginByCode(String telno, String code) {
        JsonObject jsons = new JsonObject();
        jsons.addProperty("telno", telno);
        jsons.addProperty("verifyCode", code);
        // Type "1" marks a code login. The password login sends no type but adds the check and
        // version fields.
        jsons.addProperty("type", "1");
        post("http://bike-api.example:7994/BikeAppService/app/user/login", jsons, 10001);
    }

    public void loginByPsw(String telno, String psw) {
        JsonObject jsons = new JsonObject();
        jsons.addProperty("telno", telno);
        jsons.addProperty("password", psw);
        // check carries the value from Utils.getSingInfo and version the app version name, both
        // read from context at call time.
        jsons.addProperty("check", Utils.getSingInfo(context));
        jsons.addProperty("version", Utils.getAppVersionName(context));
        post("http://bike-api.example:7994/BikeAppService/app/user/login", jsons, 10001);
    }

    /**
     * Returns the account saved by the last successful login (see key 10001) or by
     * saveLastLoginAccount.
     */
    public String getLastLoginAccount() {
        return sp.getLastAccount();
    }

    public void saveLastLoginAccount(String account) {
        sp.saveLastAccount(account);
    }

    public void queryUserInfo() {
        JsonObject jsons = new JsonObject();
        // The body is empty, and the reply under key 1008 fills Constants.userInfo.
        post("http://bike-api.example:7994/BikeAppService/app/account/info", jsons, 1008);
    }

    /**
     * This returns true only if a user row was saved earlier. It sets the shared
     * Constants.userModel without contacting the server.
     */
    public boolean autoLogin() {
        UserModel user = dbManager.getUserInfo();
        if (user != null) {
            Constants.userModel = user;
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void handleBusinessSuccMsg(int key, String json) {
        // Loading is dismissed and the base class sees the reply before any key-specific handling.
        iLoginView.dismissLoading();
        super.handleBusinessSuccMsg(key, json);
        switch (key) {
            case 10001:
                Logs.e("qixing", " 登录 json");
                // Constants.userModel is overwritten even when json2Obj returns null, so a failed
                // parse also replaces any earlier user with null.
                Constants.userModel = ObjUtils.json2Obj(json, UserModel.class);
                if (Constants.userModel != null) {
                    // The telno of the new user becomes the last account, so getLastLoginAccount
                    // returns it next time.
                    sp.saveLastAccount(Constants.userModel.getTelno());
                    dbManager.saveUserInfo(Constants.userModel);
                    Constants.clearHeader();
                    iLoginView.onLoginSucc();
                } else {
                    // A reply that cannot be parsed is reported as a login failure with the
                    // parse_fail string.
                    iLoginView.onLoginFailed(context.getString(R.string.parse_fail));
                }
                break;
            case 10002:
                iLoginView.sendCode(null);
                break;
            case 1008:
                UserInfo info = ObjUtils.json2Obj(json, UserInfo.class);
                if (info == null) {
                    // A null parse leaves the previous Constants.userInfo in place and only shows
                    // a toast.
                    ToastUtils.showToastShort(context.getString(R.string.parse_fail));
                } else {
                    Constants.userInfo = info;
                    Constants.clearHeader();
                }
                break;
        }
    }

    @Override
    public void handleBusinessFailMsg(int key, String message) {
        iLoginView.dismissLoading();
        super.handleBusinessFailMsg(key, message);
        switch (key) {
            case 10001:
                // A failed login appends a fixed phone-permission prompt to the server message and
                // then asks for that permission.
                iLoginView.onLoginFailed(message + "请允许电话权限，否则无法正常使用app功能");
                iLoginView.reqPhonePermission();
                break;
            case 10002:
                // The error message goes to sendCode, whereas success passes null.
                iLoginView.sendCode(message);
                break;
            default:
                break;
        }
    }
}
