/*
 * View callbacks for sign and unsign outcomes, where unSignSucc carries a balance string, plus
 * deposit and location notices.
 */
package com.lorbelix.bike.interfaces;

public interface ISignView extends IView {
    void signSucc();

    void unSignSucc(String balance);

    void unSignFail();

    void setDeposit(String depositNum);
    void locationOpen();
    void unSignFailForPha();
}
