/*
 * Callback to signal that a query succeeded, plus dismissLoading inherited from IView.
 */
package com.lorbelix.bike.interfaces;

public interface IAppView extends IView {
    public void querySucc();
}
