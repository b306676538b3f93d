/*
 * Spinner listener that keeps the activity's certificate type and its description in step with the
 * chosen identity type, looking both up by the same position.
 */
package com.melvitix.glbankpaysdk;

import android.view.View;
import android.widget.AdapterView;

class ForgetPwSpinnerListener implements AdapterView.OnItemSelectedListener {
    final GLPay_KJ_Forget_PWActivity activity;

    ForgetPwSpinnerListener(GLPay_KJ_Forget_PWActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long arg3) {
        // Position indexes both the keys of identityTypeSource and identityTypes, so the two lists
        // must keep the same order and length.
        this.activity.certType = this.activity.identityTypeSource.getKeys().get(position);
        this.activity.identityTypeDesc = this.activity.identityTypes.get(position);
    }

    @Override
    public void onNothingSelected(AdapterView<?> arg0) {
    }
}
