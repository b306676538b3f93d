/*
 * Spinner listener for the second registration screen that stores the chosen card type's id and
 * display name on the activity.
 */
package com.melvitix.glbankpaysdk;

import android.view.View;
import android.widget.AdapterView;

class RegisterTwoSpinnerListener implements AdapterView.OnItemSelectedListener {
    final GLPay_KJ_Register_Two_Activity activity;

    RegisterTwoSpinnerListener(GLPay_KJ_Register_Two_Activity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The same position indexes the keys of cardTypeStore and cardTypes, so both lists must
        // stay in matching order and length.
        this.activity.cardTypeId = this.activity.cardTypeStore.getKeys().get(position);
        this.activity.cardTypeName = this.activity.cardTypes.get(position);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
