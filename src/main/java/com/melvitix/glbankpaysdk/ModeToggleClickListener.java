/*
 * Switches GLPay_KM_Activity between picking a card from the spinner and typing the card number,
 * reading the toggle button's own text as the state. The button shows the mode a click will switch
 * to: a click on manualInputText shows the text field and relabels the button dropdownText, and
 * the reverse restores the spinner.
 */
package com.melvitix.glbankpaysdk;

import android.view.View;

/**
 * 切换卡号手动输入与下拉选择
 *
 */
class ModeToggleClickListener implements View.OnClickListener {
    final GLPay_KM_Activity activity;

    ModeToggleClickListener(GLPay_KM_Activity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // If the button text matches neither label, the click changes nothing.
        if (this.activity.selectWayButton.getText().equals(this.activity.manualInputText)) {
            this.activity.selectWayButton.setText(this.activity.dropdownText);
            this.activity.cardAccountSpinner.setVisibility(View.GONE);
            this.activity.phoneNumLayout.setVisibility(View.GONE);
            this.activity.phoneNumView.setText("");
            this.activity.cardNumEdit.setVisibility(View.VISIBLE);
            this.activity.cardNumEdit.setText("");
            // Entering manual mode clears the phone and card fields and turns SMS off through
            // setSmsEnabled(false).
            this.activity.setSmsEnabled(false);
        } else if (this.activity.selectWayButton.getText().equals(this.activity.dropdownText)) {
            this.activity.selectWayButton.setText(this.activity.manualInputText);
            this.activity.cardAccountSpinner.setVisibility(View.VISIBLE);
            this.activity.cardNumEdit.setVisibility(View.GONE);
            // Returning to the spinner reuses its current position, which must be a valid
            // payAcctList index, and requests an SMS code for that card straight away.
            this.activity.cardNum = this.activity.payAcctList.get(this.activity.cardAccountSpinner
                    .getSelectedItemPosition());
            this.activity.requestSmsCode();
        }
    }
}
