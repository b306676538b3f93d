/*
 * Login view callbacks for success, failure with a description, code sending by type, and a phone
 * permission request.
 */
package com.lorbelix.bike.interfaces;

public interface ILoginView extends IView {
    void onLoginSucc();

    void onLoginFailed(String rspDesc);

    void sendCode(String type);

    void reqPhonePermission();
}
