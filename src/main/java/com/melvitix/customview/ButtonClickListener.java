/*
 * Forwards a click on SMSAuthCode's send button to its OnGetSmsListener and does nothing while no
 * listener is set.
 */
package com.melvitix.customview;

import android.view.View;

class ButtonClickListener implements View.OnClickListener {

    private final SMSAuthCode outer;

    ButtonClickListener(SMSAuthCode outer) {
        this.outer = outer;
    }
    @Override
    public void onClick(View v) {
        if (outer.onGetSmsListener!=null){
            outer.onGetSmsListener.onGetSms();
        }
    }

}
