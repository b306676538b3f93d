/*
 * Click handler that returns to the first quick-pay screen.
 */
package com.melvitix.glbankpaysdk;

import android.content.Intent;
import android.view.View;

class OpenKjOneListener implements View.OnClickListener {
    final ActivityHolder holder;

    OpenKjOneListener(ActivityHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(this.holder.activity.context, GLPay_KJ_One_Activity.class);
        // FLAG_ACTIVITY_CLEAR_TOP closes the activities above an existing instance rather than
        // stacking a new copy.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        this.holder.activity.startActivity(intent);
    }
}
