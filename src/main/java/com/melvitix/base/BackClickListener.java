/*
 * Handles taps on the title bar back arrow exactly as BaseActivity.onBackPressed does: the
 * activity's BackListener if one is set, otherwise ActivityStack.finishAll().
 */
package com.melvitix.base;

import android.view.View;

import com.melvitix.Utils.ActivityStack;

class BackClickListener implements View.OnClickListener {
    final BaseActivity activity;

    BackClickListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.backListener != null) {
            activity.backListener.onBack();
        } else {
            ActivityStack.getInstance().finishAll();
        }
    }
}
