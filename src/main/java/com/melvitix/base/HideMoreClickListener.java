/*
 * Collapses the extra order rows in BaseActivity: the rows hide, the up arrow turns invisible but
 * keeps its space, and the down arrow returns.
 */
package com.melvitix.base;

import android.view.View;

class HideMoreClickListener implements View.OnClickListener {
    final BaseActivity activity;

    HideMoreClickListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.orderInfo_ll_more.setVisibility(View.GONE);
        activity.up.setVisibility(View.INVISIBLE);
        activity.down.setVisibility(View.VISIBLE);
    }
}
