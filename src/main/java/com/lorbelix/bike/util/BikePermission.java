/*
 * Static helpers that check and request runtime permissions for the camera, fine location, phone
 * state and external storage. Each check tests one permission against the activity. Each request
 * asks asynchronously with its REQ_ code, and the result returns through the activity's
 * onRequestPermissionsResult with that code.
 */
package com.lorbelix.bike.util;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * 运行时权限。请求码：1 存储（升级），2 相机，3 电话，4 定位（见MainActivity.onRequestPermissionsResult）
 */
public class BikePermission {
	public static final int REQ_STORAGE = 1;
	public static final int REQ_CAMERA = 2;
	public static final int REQ_PHONE = 3;
	public static final int REQ_LOCATION = 4;

	private static boolean granted(Activity activity, String permission) {
		// True only when the permission is granted right now.
		return ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
	}

	public static boolean isCameraPermission(Activity activity) {
		return granted(activity, Manifest.permission.CAMERA);
	}

	public static boolean isLocationPermission(Activity activity) {
		// Only fine location is checked, although the request also asks for coarse location.
		// Holding coarse alone still returns false here.
		return granted(activity, Manifest.permission.ACCESS_FINE_LOCATION);
	}

	public static boolean isPhonePermission(Activity activity) {
		return granted(activity, Manifest.permission.READ_PHONE_STATE);
	}

	public static boolean isStorgetPermission(Activity activity) {
		return granted(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
	}

	public static void reqCameraPermission(Activity activity) {
		// The call returns at once, and the user's answer arrives later with REQ_CAMERA.
		ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, REQ_CAMERA);
	}

	public static void reqLocationPermission(Activity activity) {
		ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.ACCESS_COARSE_LOCATION}, REQ_LOCATION);
	}

	public static void reqPhonePermission(Activity activity) {
		ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_PHONE_STATE}, REQ_PHONE);
	}

	public static void reqStoragePermission(Activity activity) {
		ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQ_STORAGE);
	}
}
