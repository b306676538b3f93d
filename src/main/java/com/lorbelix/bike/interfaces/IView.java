/*
 * Base callback interface. All the other interfaces here except IAddDeleteInterface and
 * IOpenUnLockSucc extend it and so inherit dismissLoading.
 */
package com.lorbelix.bike.interfaces;

public interface IView {

    void dismissLoading();
}
