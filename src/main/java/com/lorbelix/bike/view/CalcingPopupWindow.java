/*
 * Shows a full-screen waiting popup that closes itself once a Timing countdown started in init
 * runs out. The countdown begins when the object is constructed, not when the popup is shown, so
 * any delay before showing reduces the time the popup stays on screen.
 */
package com.lorbelix.bike.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.lorbelix.bike.R;
import com.lorbelix.bike.util.Timing;

public class CalcingPopupWindow extends PopupWindow {

    private final String TAG = "CalcingPopupWindow";

    private Context context;
    private Timing timing;

    public CalcingPopupWindow(Context context) {
        this.context = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        View inflate = inflater.inflate(R.layout.pop_calcing, null);
        init(inflate);
    }

    public void init(View view) {
        setContentView(view);
        setWindowLayoutMode(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        setBackgroundDrawable(new BitmapDrawable());
        setOutsideTouchable(true);

        // On time-up the timer is stopped and dropped before dismissing, so the callback does not
        // hold on to it afterward.
        timing = new Timing(context, new Timing.OnTimingListener() {
            @Override
            public void onTimeUp() {
                timing.stopTiming();
                timing = null;
                dismiss();
            }
        });
        // 8 * 1000L gives 8000, and the long literal keeps the multiplication in long.
        timing.startTiming(8 * 1000L);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }
}
