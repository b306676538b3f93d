/*
 * Shows a full-screen refund confirmation popup. Cancel dismisses it, and confirm forwards the
 * click to a listener the caller supplies without dismissing, so the caller decides when to close
 * it.
 */
package com.lorbelix.bike.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.lorbelix.bike.R;

public class RefundPopupWindow extends PopupWindow {

    private final String TAG = "RefundPopupWindow";

    private Context context;
    /**
     * Null until setOnClickListener is called; a confirm click before then does nothing.
     */
    private View.OnClickListener onClickListener;

    public RefundPopupWindow(Context context) {
        this.context = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        View inflate = inflater.inflate(R.layout.pop_refund, null);
        init(inflate);
    }

    public void init(View view) {
        setContentView(view);
        setWindowLayoutMode(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        setBackgroundDrawable(new BitmapDrawable());
        setOutsideTouchable(true);

        view.findViewById(R.id.refund_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        view.findViewById(R.id.refund_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The popup stays open after confirm, so the caller's listener must call dismiss
                // if it should close.
                if ( onClickListener != null ) {
                    onClickListener.onClick(view);
                }
            }
        });
    }

    public void setOnClickListener(View.OnClickListener listener) {
        this.onClickListener = listener;
    }
}
