/*
 * Recharge view callbacks. They receive an order string for wcPay, a deposit amount string, a
 * GLBankPayInfo result, the current card type after a bind, and a pay-finished signal.
 */
package com.lorbelix.bike.interfaces;

import com.lorbelix.bike.model.GLBankPayInfo;

public interface IRechargeView extends IView {
    void wcPay(String order);
    void setDeposit(String depositNum);

    void setGLBankResult(GLBankPayInfo glBankPayInfo);
    void bindCardSuccess(String currentType);
    void onPayFinished();
}
