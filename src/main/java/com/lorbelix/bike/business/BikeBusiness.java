/*
 * Extends BaseBusiness with a searchBike(LatLonPoint) method whose body is empty, so it sends no
 * request.
 */
package com.lorbelix.bike.business;

import android.content.Context;

import com.amap.api.services.core.LatLonPoint;
import com.lorbelix.bike.interfaces.IView;

public class BikeBusiness extends BaseBusiness {

	public BikeBusiness(IView iView, Context context) {
		super(iView, context);
	}

	public void searchBike(LatLonPoint p) {

	}
}
