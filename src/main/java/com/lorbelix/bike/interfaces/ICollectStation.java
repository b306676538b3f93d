/*
 * View callbacks for collected stations. One delivers the loaded list of StationInfo.StationItem
 * entries, and the other signals that a delete succeeded.
 */
package com.lorbelix.bike.interfaces;

import com.lorbelix.bike.modelold.StationInfo;

import java.util.ArrayList;

public interface ICollectStation extends IView {

    void getCollectStationSuc(ArrayList<StationInfo.StationItem> list);

    void getCollectDeleteSuc();
}
