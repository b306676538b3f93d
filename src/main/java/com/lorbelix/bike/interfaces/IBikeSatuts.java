/*
 * View callbacks for a changed bike status code and for receiving the last RecordInfo.
 */
package com.lorbelix.bike.interfaces;

import com.lorbelix.bike.modelold.RecordInfo;

public interface IBikeSatuts extends IView {
    public void onBikeStatusChanged(String code);
    public void loadLastRecordMsg(RecordInfo borrowRsp);
}
