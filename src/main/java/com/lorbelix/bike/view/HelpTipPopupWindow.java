/*
 * Shows the login-tip layout as a full-screen popup. Its login button starts LoginActivity but
 * leaves the popup open, so it is still showing when the user comes back; only the close button or
 * an outside touch dismisses it.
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
import com.lorbelix.bike.module.LoginActivity;

public class HelpTipPopupWindow extends PopupWindow {
    private final String TAG = "HelpTipPopupWindow";

    private Context context;

    public HelpTipPopupWindow(Context context) {
        this.context = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflates the same pop_login_tip layout as LoginTipPopupWindow, so both rely on the
        // tip_login and tip_close ids being present in it.
        View inflate = inflater.inflate(R.layout.pop_login_tip, null);
        init(inflate);
    }

    public void init(View view) {
        setContentView(view);
        setWindowLayoutMode(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        setBackgroundDrawable(new BitmapDrawable());
        setOutsideTouchable(true);

        view.findViewById(R.id.tip_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // No dismiss follows here, unlike LoginTipPopupWindow, so the popup stays visible
                // behind LoginActivity.
                Intent intent = new Intent(context,LoginActivity.class);
                context.startActivity(intent);

            }
        });
        view.findViewById(R.id.tip_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }
}
