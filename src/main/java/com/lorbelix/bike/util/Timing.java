/*
 * Repeating timer driven by a Handler on the thread that created it. startTiming schedules the
 * runnable, and each run reschedules itself with the same delay before calling onTimeUp. Ticks
 * continue until stopTiming.
 */
package com.lorbelix.bike.util;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

public class Timing {
	private Handler handler = new Handler();
	private long duration;
	private boolean isStop;
	private OnTimingListener listener;

	private Runnable runnable = new Runnable() {

		@Override
		public void run() {
			Log.d("骑行时间", "骑行时间：isStop:" + isStop);
			// Stops a run that had already been dispatched when stopTiming was called.
			if (isStop) {
				return;
			}
			// Rescheduling before the callback lets a listener that calls stopTiming cancel this
			// newly posted tick.
			handler.postDelayed(this, duration);

			if (listener != null) {
				listener.onTimeUp();
			}
		}
	};

	public Timing(Context context, OnTimingListener listener) {
		handler = new Handler();
		this.listener = listener;
	}

	/**
	 * millis is a delay in milliseconds. Restarting drops any pending tick first.
	 */
	public void startTiming(long millis) {
		// For example, startTiming(1000) fires about every second, with the first tick after one
		// second.
		this.duration = millis;
		isStop = false;
		handler.removeCallbacks(runnable);
		handler.postDelayed(runnable, millis);
	}

	public void stopTiming() {
		isStop = true;
		handler.removeCallbacks(runnable);
		Log.d("骑行时间", "stopTiming：isStop:" + isStop);
	}

	public void setOnTimingListener(OnTimingListener listener) {
		this.listener = listener;
	}

	public interface OnTimingListener {
		public void onTimeUp();
	}
}
