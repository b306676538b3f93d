/*
 * Binds a card number by posting it with action 10027, then reports the outcome to an
 * IBingDingCityCardView. On success the raw body JSON is passed to onBingdingCardSucc, and on
 * failure desc goes to onBingdingCarFail. The loading indicator is dismissed in both cases.
 */
package com.lorbelix.bike.business;

import android.content.Context;
import android.os.Message;

import com.google.gson.JsonObject;
import com.lorbelix.bike.interfaces.IBingDingCityCardView;
import com.lorbelix.bike.interfaces.IView;
import com.lorbelix.bike.util.Logs;
import com.lorbelix.bike.util.ObjUtils;

public class BingdingCityCardBusiness extends BaseBusiness {

	private IBingDingCityCardView iCityCardView;

	public BingdingCityCardBusiness(IView iview, Context context) {
		super(iview, context);
		// The view must implement IBingDingCityCardView, or this cast throws ClassCastException.
		iCityCardView = (IBingDingCityCardView) iview;
	}

	public void bingdingCityCard(String identityCard) {
		JsonObject object = new JsonObject();
		object.addProperty("cardNo", identityCard);
		post("http://bike-service.example:7994/BikeAppService/app/account/bindCard",
				object, 10027);
	}

	@Override
	public void handleBusinessSuccMsg(int action, String data) {
		Logs.d("handleBusinessSuccMsg", data);
		iCityCardView.dismissLoading();
		super.handleBusinessSuccMsg(action, data);
		switch (action) {

		case 10027:
			BingDingRsp rsp = ObjUtils.json2Obj(data, BingDingRsp.class);
			// The view receives the unparsed body string.
			iCityCardView.onBingdingCardSucc(data);
			break;
		default:
			break;
		}

	}

	@Override
	public void handleBusinessFailMsg(int action, String errCode, String desc) {
		// BaseBusiness calls the three-argument overload in every failure branch, including
		// retCode 126. For transport and format errors errCode is null.
		Logs.d("handleBusinessFailMsg", desc);
		iCityCardView.dismissLoading();
		super.handleBusinessFailMsg(action, errCode, desc);
		switch (action) {
		case 10027:
			iCityCardView.onBingdingCarFail(desc);
			break;
		default:
			break;
		}
	}

	@Override
	public void handleMsg(Message msg) {
		super.handleMsg(msg);
	}

	class BingDingRsp {

	}

}
