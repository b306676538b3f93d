/*
 * A full-screen popup shown while unlocking, with an animated image, cycling dots and a progress
 * bar. A Timing callback increments count and updates the dots and the bar. showAtLocation resets
 * both and starts the timer with 350, and dismiss stops it, so the timer runs only between those
 * two calls.
 */
package com.lorbelix.bike.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lorbelix.bike.R;
import com.lorbelix.bike.util.Timing;

/**
 * 开锁中弹框：等待借车成功广播时显示动画和进度
 */
public class UnlockingPopupWindow extends PopupWindow {

    private Context context;
    private Timing timing;
    private TextView points;
    private ProgressBar progressBar;
    private int count;

    public UnlockingPopupWindow(Context context) {
        this.context = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        View inflate = inflater.inflate(R.layout.pop_unlocking, null);
        init(inflate);
    }

    public void init(View view) {
        setContentView(view);
        setWindowLayoutMode(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        setBackgroundDrawable(new BitmapDrawable());
        setOutsideTouchable(false);
        points = (TextView) view.findViewById(R.id.unlocking_points);
        progressBar = (ProgressBar) view.findViewById(R.id.unlocking_progress);
        Drawable drawable = ((ImageView) view.findViewById(R.id.unlocking_img)).getDrawable();
        // The animation starts only when the layout's image is an AnimationDrawable.
        if (drawable instanceof AnimationDrawable) {
            ((AnimationDrawable) drawable).start();
        }
        timing = new Timing(context, new Timing.OnTimingListener() {
            @Override
            public void onTimeUp() {
                count++;
                String values = "";
                // count % 4 cycles the dots through none, one, two and three; for example, count 5
                // shows one dot.
                for (int i = 0; i < count % 4; i++) {
                    values = values + ".";
                }
                points.setText(values);
                // Progress stops changing once count passes 90.
                if (count <= 90) {
                    progressBar.setProgress(count);
                }
            }
        });
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        // Resetting on each show makes a reopened popup start from zero.
        count = 0;
        progressBar.setProgress(0);
        timing.startTiming(350);
    }

    @Override
    public void dismiss() {
        // Stopping the timer first ends the callbacks before the window goes away.
        timing.stopTiming();
        super.dismiss();
    }
}
