/*
 * Scan view callbacks: lendSucc receives a LockInfo, and lendFail receives a response description.
 */
package com.lorbelix.bike.interfaces;

import com.lorbelix.bike.model.LockInfo;

public interface IScanView extends IView {
    void lendSucc(LockInfo lockInfo);

    void lendFail(String rspDesc);
}
