/*
 * View callbacks that receive a list of StationInfo station items, a list of BikesInfo bike items,
 * a Bitmap to show, and an unlocking notice. The interface extends IView, so implementers must
 * also handle dismissLoading.
 */
package com.lorbelix.bike.interfaces;

import android.graphics.Bitmap;

import com.lorbelix.bike.modelold.BikesInfo;
import com.lorbelix.bike.modelold.StationInfo;

import java.util.ArrayList;

public interface IMainView extends IView {
    /**
     * 站点的回调
     */
    public void loadStation(ArrayList<StationInfo.StationItem> stations);
    /**
     * 单车的回调
     */
    public void loadBike(ArrayList<BikesInfo.BikeItem> bikes);

    public void showBike(Bitmap bitmap);

    public void unlockingBike();
}
