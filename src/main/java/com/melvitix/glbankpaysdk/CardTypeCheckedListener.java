/*
 * Sets the add-card activity's cardType from the radio choice. The button whose id resolves from
 * gl_add_decard_rb gives 1 and shows the password layout. Any other checked id gives D and shows
 * the credit hint.
 */
package com.melvitix.glbankpaysdk;

import android.widget.RadioGroup;

/**
 * 选择卡类型：借记卡输入取款密码，信用卡输入CVC2和有效期
 */
class CardTypeCheckedListener implements RadioGroup.OnCheckedChangeListener {
    final GLPay_AddCard_One_Activity activity;

    CardTypeCheckedListener(GLPay_AddCard_One_Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (checkedId == ResourceUtil.getIdentifier(this.activity.context, "id", "gl_add_decard_rb")) {
            this.activity.cardType = "1";
            this.activity.showPwdLayout();
        } else {
            this.activity.cardType = "D";
            this.activity.showCreditHint();
        }
    }
}
