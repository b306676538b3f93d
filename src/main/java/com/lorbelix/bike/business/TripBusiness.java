/*
 * Requests one page of trips for an ITripView with action 1005. The loading indicator is dismissed
 * on every result, and failure text is passed to loadFail.
 */
package com.lorbelix.bike.business;

import android.content.Context;

import com.google.gson.JsonObject;
import com.lorbelix.bike.interfaces.ITripView;
import com.lorbelix.bike.interfaces.IView;
import com.lorbelix.bike.model.TripInfo;
import com.lorbelix.bike.util.ObjUtils;

public class TripBusiness extends BaseBusiness {

	private final String TAG = "TripBusiness";
	private ITripView iTripView;

	public TripBusiness(IView iView, Context context) {
		super(iView, context);
		iTripView = (ITripView) iView;
	}

	/**
	 * 获取行程列表
	 */
	public void getTripList(int pageSize, int pageNum) {
		JsonObject object = new JsonObject();
		// Both paging values are sent as decimal strings, for example page 2 of size 10 as "2" and
		// "10".
		object.addProperty("pageNo", pageNum + "");
		object.addProperty("pageSize", pageSize + "");
		post("https://203.0.113.10:20223/app/trip/queryTatol", object, 1005);
	}

	@Override
	public void handleBusinessSuccMsg(int action, String data) {
		iTripView.dismissLoading();
		super.handleBusinessSuccMsg(action, data);
		switch (action) {
		case 1005:
			TripInfo tripinfo = ObjUtils.json2Obj(data, TripInfo.class);
			break;
		}
	}

	@Override
	public void handleBusinessFailMsg(int action, String desc) {
		// Only the two-argument hook is overridden, so a retCode 126 failure, which BaseBusiness
		// sends only to the three-argument overload, does not reach loadFail.
		iTripView.dismissLoading();
		super.handleBusinessFailMsg(action, desc);
		iTripView.loadFail(desc);
	}
}
