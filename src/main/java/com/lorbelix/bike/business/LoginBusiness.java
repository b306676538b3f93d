/*
 * Runs code-based and password-based login and sends verification codes for an ILoginView, using
 * actions 1001, 1002 and 1008 on one API and 10001 and 10002 on the other. Replies arrive through
 * the BaseBusiness hooks. On a successful login the last account is saved to
 * SharedPreferencesUtils, the user is saved to DBManager and the global in Constants is set.
 * autoLogin restores that stored user without any network call.
 */
package com.lorbelix.bike.business;

import android.content.Context;

import com.google.gson.JsonObject;
import com.lorbelix.bike.R;
import com.lorbelix.bike.interfaces.ILoginView;
import com.lorbelix.bike.interfaces.IView;
import com.lorbelix.bike.model.UserInfo;
import com.lorbelix.bike.modelold.UserModel;
import com.lorbelix.bike.util.Constants;
import com.lorbelix.bike.util.DBManager;
import com.lorbelix.bike.util.Logs;
import com.lorbelix.bike.util.ObjUtils;
import com.lorbelix.bike.util.SharedPreferencesUtils;
import com.lorbelix.bike.util.ToastUtils;
import com.lorbelix.bike.util.Utils;

public class LoginBusiness extends BaseBusiness {
	private ILoginView iLoginView;
	private SharedPreferencesUtils sp;
	private DBManager dbManager;

	public LoginBusiness(IView iView,Context context) {
		super(iView,context);
		// The view must implement ILoginView, or this cast throws ClassCastException.
		iLoginView = (ILoginView) iView;
		dbManager=new DBManager(context);
		sp=new SharedPreferencesUtils(context);
	}

	/**
	 * 验证码登录
	 */
	public void login(String phone, String code) {
		JsonObject object = new JsonObject();
		object.addProperty("phoneNum", phone);
		object.addProperty("verifyCode", code);
		post("https://203.0.113.10:20223/app/user/login", object, 1001);
	}

	/**
	 * 发送验证码
	 */
	public void sendCode(String phone) {
		JsonObject object = new JsonObject();
		object.addProperty("phoneNum", phone);
		post("https://203.0.113.10:20223/app/sms/send", object, 1002);
	}

	/**
	 * 老版本发送验证码
	 */
	public void sendCodeOld(String phone) {
		JsonObject object = new JsonObject();
		object.addProperty("telno", phone);
		object.addProperty("type", "4");
		post("http://bike-service.example:7994/BikeAppService/app/sms/send", object, 10002);
	}

	/**
	 * 密码登录
	 */
	public void loginByPsw(String phone, String password) {
		JsonObject object = new JsonObject();
		object.addProperty("telno", phone);
		object.addProperty("password", password);
		// Password login also sends the app's signing info and version name.
		object.addProperty("check", Utils.getSingInfo(context));
		object.addProperty("version", Utils.getAppVersionName(context));
		post("http://bike-service.example:7994/BikeAppService/app/user/login",
				object, 10001);
	}

	/**
	 * 获得最后一次登录账号
	 */
	public String getLastLoginAccount() {
		return sp.getLastAccount();
	}

	public void queryUserInfo() {
		JsonObject jsonObject = new JsonObject();
		post("https://203.0.113.10:20223/app/user/query", jsonObject, 1008);
	}

	/**
	 * Returns true only when DBManager has a stored UserInfo, and in that case also puts it in
	 * Constants.userInfo.
	 */
	public boolean autoLogin(){
		    UserInfo userInfo=dbManager.getUserInfo();
			if(userInfo!=null){
				Constants.userInfo=userInfo;
		    return true;
			}else{
				
		  return false;
			}
	}
	

	@Override
	public void handleBusinessSuccMsg(int action, String result) {
		// The loading indicator is dismissed for every action before the switch.
		iLoginView.dismissLoading();
		super.handleBusinessSuccMsg(action, result);
		Logs.d("login", ""+result);
		switch (action) {

		case 1001:
			// If the body cannot be parsed, Constants.userInfo is null and the view gets the
			// parse_fail string. Nothing is saved in that case.
			Constants.userInfo=ObjUtils.json2Obj(result,UserInfo.class);
			if(Constants.userInfo==null){
				iLoginView.onLoginFailed(context.getString(R.string.parse_fail));
			}else{
				sp.saveLastAccount(Constants.userInfo.getPhoneNum());
				dbManager.saveUserInfo(Constants.userInfo);
				iLoginView.onLoginSucc();
			}
			break;
		case 10001:
			// The same body is parsed twice: as a UserModel for Constants and the last account,
			// and as a UserInfo for the database.
			Constants.userModel = ObjUtils.json2Obj(result, UserModel.class);
			if (Constants.userModel==null) {
				iLoginView.onLoginFailed(context.getString(R.string.parse_fail));
			} else {
				sp.saveLastAccount(Constants.userModel.getTelno());
				dbManager.saveUserInfo(ObjUtils.json2Obj(result, UserInfo.class));
				iLoginView.onLoginSucc();
			}
			
			break;
		case 1002:
			// Success is reported as sendCode(null), while the failure hook passes the error text,
			// so null means the code was sent.
			iLoginView.sendCode(null);
			break;
		case 10002:
			iLoginView.sendCode(null);
			break;
		case 1008:
			// Constants.userInfo is replaced before clearHeader runs, and on a parse failure only
			// a toast is shown and nothing changes.
			UserInfo userInfo = ObjUtils.json2Obj(result, UserInfo.class);
			if(userInfo==null){
				ToastUtils.showToastShort(context.getString(R.string.parse_fail));
			}else{
				Constants.userInfo=userInfo;
				Constants.clearHeader();
				dbManager.saveUserInfo(userInfo);
			}
			break;

		}
	}

	@Override
	public void handleBusinessFailMsg(int action, String desc) {
		iLoginView.dismissLoading();
		super.handleBusinessFailMsg(action, desc);
		switch (action) {
		case 1001:
		case 10001:
			iLoginView.onLoginFailed(desc);
			break;
		case 1002:
			iLoginView.sendCode(desc);
			break;
		case 10002:
			iLoginView.sendCode(desc);
			break;
		}
	}

}
