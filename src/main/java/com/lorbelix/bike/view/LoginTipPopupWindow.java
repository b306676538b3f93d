/*
 * Shows a full-screen prompt asking the user to log in. The login button starts LoginActivity and
 * then dismisses the popup, and the close button only dismisses it.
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

public class LoginTipPopupWindow extends PopupWindow {

    private final String TAG = "LoginTipPopupWindow";

    private Context context;

    public LoginTipPopupWindow(Context context) {
        this.context = context;
        LayoutInflater inflater = LayoutInflater.from(context);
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
                // The activity is started before dismiss, and the popup's context is used to
                // launch it.
                context.startActivity(new Intent(context, LoginActivity.class));
                dismiss();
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
