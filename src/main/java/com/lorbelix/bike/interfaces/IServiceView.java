/*
 * View callback that signals a successful submission, alongside the dismissLoading it inherits.
 */
package com.lorbelix.bike.interfaces;

public interface IServiceView extends IView {
    void submitSucc();
}
