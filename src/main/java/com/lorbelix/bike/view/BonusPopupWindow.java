/*
 * Shows a full-screen bonus popup. Its open button starts OpenBonusActivity with the amount held
 * in amt and then dismisses the popup. setBonusValue must be called before the user taps open, or
 * the activity receives the default amt of 0.
 */
package com.lorbelix.bike.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.lorbelix.bike.R;
import com.lorbelix.bike.module.OpenBonusActivity;
import com.lorbelix.bike.util.SharedPreferencesUtils;

public class BonusPopupWindow extends PopupWindow {

    private final String TAG = "BonusPopupWindow";

    private Context context;
    /**
     * Starts at 0 and is set only by setBonusValue. It is read when the open button is clicked,
     * not when the popup is built.
     */
    private int amt;

    public BonusPopupWindow(Context context) {
        this.context = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        View inflate = inflater.inflate(R.layout.pop_bonus, null);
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
                SharedPreferencesUtils sharedPreferencesUtils = new SharedPreferencesUtils(context);
                sharedPreferencesUtils.setBleTip(false);
                dismiss();
            }
        });
        view.findViewById(R.id.pop_bonus_open).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, OpenBonusActivity.class);
                // Sent as an int extra under the key "amt".
                intent.putExtra("amt", amt);
                context.startActivity(intent);
                dismiss();
            }
        });
    }

    public void setBonusValue(int value) {
        this.amt = value;
    }
}
