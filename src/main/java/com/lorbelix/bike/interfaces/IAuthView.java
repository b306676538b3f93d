/*
 * View callbacks for an auth outcome: a status string on success, or a response description on
 * failure.
 */
package com.lorbelix.bike.interfaces;

public interface IAuthView extends IView {
    public void authSucc(String status);
    public void authFailed(String rspDesc);
}
