/*
 * Declares one click callback that receives the clicked View, two command strings and a list
 * position.
 */
package com.lorbelix.bike.interfaces;

import android.view.View;

public interface IAddDeleteInterface {
    void click(View v, String cmdtype, String type, int position);
}
