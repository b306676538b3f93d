/*
 * Wraps the account-related HTTP calls and reacts to their replies for a view that implements
 * IUserView. queryUserInfo and queryPhyCard post an empty JSON body through the inherited post
 * with a request id, and the base class later calls handleBusinessSuccMsg or handleBusinessFailMsg
 * with that same id. A user-info success merges server fields into the shared Constants.userModel,
 * stores it through DBManagerOld, rebuilds a local riding record when one is needed, then notifies
 * the view and an optional HttpResult listener. Every reply, success or failure, first closes the
 * view's loading indicator.
 */
package com.lorbelix.bike.businessold;

import android.content.Context;

import com.google.gson.JsonObject;
import com.lorbelix.bike.R;
import com.lorbelix.bike.business.BaseBusiness;
import com.lorbelix.bike.interfaces.IUserView;
import com.lorbelix.bike.interfaces.IView;
import com.lorbelix.bike.model.UserInfo;
import com.lorbelix.bike.modelold.RidingInfo;
import com.lorbelix.bike.modelold.UserModel;
import com.lorbelix.bike.util.Constants;
import com.lorbelix.bike.util.DBManagerOld;
import com.lorbelix.bike.util.ObjUtils;
import com.lorbelix.bike.util.SharedPreferencesUtils;
import com.lorbelix.bike.util.StringUtils;
import com.lorbelix.bike.util.ToastUtils;

public class UserBusinessOld extends BaseBusiness {
    private IUserView iUserView;
    private DBManagerOld dbManager;
    private SharedPreferencesUtils sp;

    public UserBusinessOld(IView iView, Context mContext) {
        super(iView, mContext);
        // The cast throws ClassCastException unless the view passed in also implements IUserView;
        // the untyped reference goes to the base class as well.
        this.iUserView = (IUserView) iView;
        dbManager = new DBManagerOld(mContext);
        sp = new SharedPreferencesUtils(mContext);
    }

    /**
     * Reads the account that saveLastLoginAccount wrote to SharedPreferences.
     */
    public String getLastLoginAccount() {
        return sp.getLastAccount();
    }

    public void saveLastLoginAccount(String account) {
        sp.saveLastAccount(account);
    }

    public void queryUserInfo() {
        // The reply comes back to the 10011 cases of the success and failure handlers below.
        post("http://www.bike.example:7994/BikeAppService/app/account/info", new JsonObject(), 10011);
    }

    public void queryPhyCard() {
        // Success calls the view's bindCard; error number "126" triggers a fresh user-info query
        // instead.
        post("http://www.bike.example:7994/BikeAppService/app/account/refreshCard", new JsonObject(), 10030);
    }

    @Override
    public void handleBusinessSuccMsg(int businessId, String data) {
        // The indicator is closed before the switch, so it also closes for ids that have no case
        // here.
        iUserView.dismissLoading();
        super.handleBusinessSuccMsg(businessId, data);
        switch (businessId) {
            case 10011:
                // Only the fields set below are copied; the others, such as the card code read
                // further down, keep the values already held.
                UserModel userModel = ObjUtils.json2Obj(data, UserModel.class);
                // With no user held, the reply is dropped: nothing is saved, the view is not
                // refreshed and the listener is not called.
                if (Constants.userModel != null) {
                    Constants.userModel.setPhysicalCard(userModel.getPhysicalCard());
                    Constants.userModel.setBorrowStatus(userModel.getBorrowStatus());
                    Constants.userModel.setBalance(userModel.getBalance());
                    Constants.userModel.setDeposit(userModel.getDeposit());
                    Constants.userModel.setSignStatus(userModel.getSignStatus());
                    Constants.userModel.setRfid(userModel.getRfid());
                    Constants.userModel.setDeviceId(userModel.getDeviceId());
                    Constants.userModel.setConKey(userModel.getConKey());
                    Constants.userModel.setBoothKey(userModel.getBoothKey());
                    Constants.userModel.setOrderId(userModel.getOrderId());
                    Constants.userModel.setLendTime(userModel.getLendTime());
                    Constants.userModel.setRedEnvelope(userModel.getRedEnvelope());
                    Constants.userModel.setUserType(userModel.getUserType());
                    // Saved after the merge so the stored copy matches the in-memory user.
                    dbManager.saveUserInfo(Constants.userModel);
                    Constants.clearHeader();

                    //借车中但本地无骑行记录时恢复骑行记录
                    if ("1".equals(Constants.userModel.getBorrowStatus())) {
                        if (dbManager.getRidingInfo() == null) {
                            if (StringUtils.isNotBlank(Constants.userModel.getRfid())) {
                                RidingInfo info = new RidingInfo();
                                info.setBikeNum(Constants.userModel.getRfid());
                                info.setMac(Constants.userModel.getDeviceId());
                                info.setKey(Constants.userModel.getConKey());
                                info.setPsw(Constants.userModel.getBoothKey());
                                info.setCardCode(Constants.userModel.getCardCode());
                                info.setLendTime(Constants.userModel.getLendTime());
                                dbManager.saveRidingInfo(info);
                            }
                        }
                    }

                    // The view refreshes first, then any listener set through setHttpResult
                    // receives the raw JSON.
                    iUserView.refreshUserModel();
                    if (mHttpResult != null) {
                        mHttpResult.ResultSuccess(data);
                    }
                }
                break;
            case 1008:
                UserInfo userInfo = ObjUtils.json2Obj(data, UserInfo.class);
                // A failed parse only shows the parse_fail toast and keeps the previous
                // Constants.userInfo.
                if (userInfo == null) {
                    ToastUtils.showToastShort(context.getString(R.string.parse_fail));
                } else {
                    Constants.userInfo = userInfo;
                    Constants.clearHeader();
                }
                break;
            case 10030://刷新实体卡
                iUserView.bindCard();
                break;
        }
    }

    @Override
    public void handleBusinessFailMsg(int businessId, String message) {
        iUserView.dismissLoading();
        super.handleBusinessFailMsg(businessId, message);
    }

    /**
     * This overload carries the server's error number, and the switch acts only on specific
     * numbers.
     */
    @Override
    public void handleBusinessFailMsg(int businessId, String errNumber, String errMsg) {
        iUserView.dismissLoading();
        super.handleBusinessFailMsg(businessId, errNumber, errMsg);
        switch (businessId) {
            case 10011:
                // Error "100" on the user-info query drops the shared user and tells the view the
                // user is not logged in.
                if ("100".equals(errNumber)) {
                    Constants.userModel = null;
                    iUserView.notLogin();
                    return;
                }
                break;
            case 10030://刷新实体卡
                if ("126".equals(errNumber)) {//此处更新用户信息操作
                    // The new query's reply is then handled by the 10011 cases above.
                    queryUserInfo();
                }
                break;
        }
    }

    /**
     * Holds one listener at a time; each call to setHttpResult replaces the previous one, and null
     * disables the callback.
     */
    HttpResult mHttpResult;
    public void setHttpResult(HttpResult mHttpResult) {
        this.mHttpResult = mHttpResult;
    }

    /**
     * Receives the raw JSON of a successful user-info reply, after the shared user has been
     * updated.
     */
    public interface HttpResult {
        void ResultSuccess(String result);
    }
}
