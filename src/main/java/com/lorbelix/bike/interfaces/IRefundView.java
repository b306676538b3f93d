/*
 * View callback that signals a successful refund, alongside the dismissLoading it inherits.
 */
package com.lorbelix.bike.interfaces;

public interface IRefundView extends IView {
    void onRefundSucc();
}
