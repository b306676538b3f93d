/*
 * Sends the bike search and scan-to-lend requests for an IMainView. A successful lend shows the
 * returned body as a toast and calls unlockingBike. getTestList returns four fixed points without
 * contacting the server, and searchStation is empty.
 */
package com.lorbelix.bike.business;

import android.content.Context;

import com.google.gson.JsonObject;
import com.lorbelix.bike.interfaces.IMainView;
import com.lorbelix.bike.interfaces.IView;
import com.lorbelix.bike.model.BikeInfo;
import com.lorbelix.bike.util.StringUtils;
import com.lorbelix.bike.util.ToastUtils;

import java.util.ArrayList;

public class MainBusiness extends BaseBusiness {

	private IMainView iMainView;
	/**
	 * Holds the same Context that BaseBusiness.context already stores.
	 */
	private Context context;

	public MainBusiness(IView iView, Context context) {
		super(iView, context);
		iMainView = (IMainView) iView;
		this.context = context;
	}

	public void searchBike() {
		JsonObject object = new JsonObject();
		// The search distance is sent as the string "20000", not as a number.
		object.addProperty("distance", "20000");
		post("https://203.0.113.10:20223/app/query/bikeTatol", object, 1003);
	}

	public void searchStation() {
	}

	public void lendBike(String scanCode) {
		JsonObject object = new JsonObject();
		object.addProperty("scanCode", scanCode);
		post("https://203.0.113.10:20223/app/bike/ShareLendByScan", object, 1004);
	}

	@Override
	public void handleBusinessSuccMsg(int action, String data) {
		// The base hook is not called here, and neither failure hook is overridden, so failures go
		// to BaseBusiness's empty defaults.
		iMainView.dismissLoading();
		switch (action) {
		case 1003:
			if (StringUtils.isNotBlank(data)) {
			}
			break;
		case 1004:
			// A blank body gives no toast and no unlockingBike call.
			if (StringUtils.isNotBlank(data)) {
				ToastUtils.showToastShort(data);
				iMainView.unlockingBike();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Builds four BikeInfo items whose latitude and longitude are fixed decimal strings.
	 */
	public ArrayList<BikeInfo> getTestList() {
		ArrayList<BikeInfo> list = new ArrayList<BikeInfo>();

		BikeInfo info = new BikeInfo();
		info.setLatitude("26.102712");
		info.setLongitude("119.261321");
		list.add(info);

		BikeInfo info1 = new BikeInfo();
		info1.setLatitude("26.104712");
		info1.setLongitude("119.291321");
		list.add(info1);

		BikeInfo info2 = new BikeInfo();
		info2.setLatitude("26.101712");
		info2.setLongitude("119.263321");
		list.add(info2);

		BikeInfo info3 = new BikeInfo();
		info3.setLatitude("26.102712");
		info3.setLongitude("119.265321");
		list.add(info3);

		return list;
	}

}
