/*
 * View callbacks named refreshUserModel, bindCard and notLogin; none of them takes arguments.
 */
package com.lorbelix.bike.interfaces;

public interface IUserView extends IView {
    void refreshUserModel();
    void bindCard();
    void notLogin();
}
