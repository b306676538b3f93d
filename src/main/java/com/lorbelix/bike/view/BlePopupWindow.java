/*
 * Shows a full-screen Bluetooth tip popup with two ways to close it. The close button also stores
 * setBleTip(false) through SharedPreferencesUtils before dismissing, while the dismiss button only
 * hides the popup and leaves the stored flag unchanged.
 */
package com.lorbelix.bike.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.lorbelix.bike.R;
import com.lorbelix.bike.util.SharedPreferencesUtils;

public class BlePopupWindow extends PopupWindow {

    private final String TAG = "BlePopupWindow";

    private Context context;

    public BlePopupWindow(Context context) {
        this.context = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        View inflate = inflater.inflate(R.layout.pop_ble_tip, null);
        init(inflate);
    }

    public void init(View view) {
        setContentView(view);
        setWindowLayoutMode(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        setBackgroundDrawable(new BitmapDrawable());
        setOutsideTouchable(true);

        view.findViewById(R.id.ble_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new SharedPreferencesUtils is built on each click from the context held since
                // construction.
                SharedPreferencesUtils sharedPreferencesUtils = new SharedPreferencesUtils(context);
                sharedPreferencesUtils.setBleTip(false);
                dismiss();
            }
        });
        view.findViewById(R.id.ble_dismiss).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }
}
