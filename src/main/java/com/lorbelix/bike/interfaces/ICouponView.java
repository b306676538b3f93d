/*
 * View callbacks that deliver a loaded CouponInfo or a failure description.
 */
package com.lorbelix.bike.interfaces;

import com.lorbelix.bike.model.CouponInfo;

public interface ICouponView extends IView {
    void loadList(CouponInfo couponInfo);
    void loadFail(String rspDesc);
}
