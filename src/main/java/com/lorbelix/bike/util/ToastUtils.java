/*
 * Shows short or long toasts using the application instance as context, so no Activity is needed.
 * The _Debug variants have no effect.
 */
package com.lorbelix.bike.util;

import android.widget.Toast;

import com.lorbelix.bike.module.BikeApplication;

public class ToastUtils {
	/**
	 * 短吐司
	 * 
	 * @param txt
	 */
	public static void showToastShort(String txt) {
		Toast.makeText(BikeApplication.getInstance(), txt, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 长吐司
	 * 
	 * @param txt
	 */
	public static void showToastLong(String txt) {
		Toast.makeText(BikeApplication.getInstance(), txt, Toast.LENGTH_LONG).show();
	}

	public static void showToastShort_Debug(String txt) {
	}

	public static void showToastLong_Debug(String txt) {
	}
}
