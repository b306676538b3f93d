/*
 * Shows a full-screen confirmation popup whose confirm button forwards the click to a listener the
 * caller supplies. The popup never dismisses itself on confirm, so the caller's listener decides
 * whether to close it; a touch outside also dismisses it.
 */
package com.lorbelix.bike.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.lorbelix.bike.R;

public class ExtractPopupWindow extends PopupWindow {

    private final String TAG = "ExtractPopupWindow";

    private Context context;
    /**
     * Null until setOnClickListener is called; a confirm click before that does nothing.
     */
    private View.OnClickListener onClickListener;

    public ExtractPopupWindow(Context context) {
        this.context = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        View inflate = inflater.inflate(R.layout.pop_extract, null);
        init(inflate);
    }

    public void init(View view) {
        setContentView(view);
        setWindowLayoutMode(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        setBackgroundDrawable(new BitmapDrawable());
        setOutsideTouchable(true);

        view.findViewById(R.id.extract_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The clicked confirm view is passed straight through to the caller's listener.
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
