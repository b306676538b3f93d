/*
 * Single callback with no arguments. Unlike most interfaces here, it does not extend IView.
 */
package com.lorbelix.bike.interfaces;

public interface IOpenUnLockSucc {
    void receiverUnLockSucc();
}
