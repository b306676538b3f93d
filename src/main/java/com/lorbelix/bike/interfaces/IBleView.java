/*
 * View callbacks for lend and return results. Successes carry a BorrowRsp, and a failed return
 * carries a response description string.
 */
package com.lorbelix.bike.interfaces;

import com.lorbelix.bike.modelold.BorrowRsp;

public interface IBleView extends IView {
    public void lendSucc(BorrowRsp borrowRsp);
    public void returnSucc(BorrowRsp borrowRsp);
    public void returnFail(String rspDesc);
}
