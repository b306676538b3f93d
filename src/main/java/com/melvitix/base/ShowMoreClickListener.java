/*
 * Opposite of HideMoreClickListener: shows the extra order rows, hides the down arrow while
 * keeping its space, and shows the up arrow.
 */
package com.melvitix.base;

import android.view.View;

class ShowMoreClickListener implements View.OnClickListener {
    final BaseActivity activity;

    ShowMoreClickListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.down.setVisibility(View.INVISIBLE);
        activity.orderInfo_ll_more.setVisibility(View.VISIBLE);
        activity.up.setVisibility(View.VISIBLE);
    }
}
