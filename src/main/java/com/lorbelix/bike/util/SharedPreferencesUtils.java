/*
 * Wraps one private preference file holding login, location, guide, beacon and ride flags. The
 * file handle is static and opened by the first instance, so every instance reads and writes the
 * same store. Each setter builds an edit and commits it synchronously, writing paired values such
 * as latitude and longitude in a single commit. The getters fall back to fixed defaults when a key
 * was never written, mostly "" for strings and false for booleans.
 */
package com.lorbelix.bike.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.amap.api.maps2d.model.LatLng;

/**
 * SharedPreferences管理器
 */
public class SharedPreferencesUtils {
	private final String SP_NAME = "sys_bike";
	private final String KEY_LAST_ACCOUNT = "last_account";
	private final String KEY_LAST_LON = "last_longitude";
	private final String KEY_LAST_LAT = "last_latitude";
	private final String JPUSH_ID = "JPUSH_ID";

	private final String KEY_IS_OPENED = "is_opened_before";
	private final String KEY_IS_BLE_TIP = "is_ble_tip";
	private final String SP_IS_FIRST_ENTER = "is_first_enter";// 第一次进入
	private final String CITY_CODE = "city_code";
	private final String RETURN_LAT = "RETURN_LAT";// 最后一次还车点lat
	private final String RETURN_LON = "RETURN_LON";
	private final String LEND_LAT = "LEND_LAT";// 最后一次借车点lat
	private final String LEND_LON = "LEND_LON";
	private final String LOCK_TYPE = "LOCK_TYPE";
	private final String IS_RED_BIKE = "IS_RED_BIKE";
	private final String RED_RULE = "RED_RULE";
	private final String RED_BIKE_NUM = "RED_BIKE_NUM";
	private final String LEND_FLAG = "LEND_FLAG";
	private final String RETURN_FLAG = "RETURN_FLAG";
	private final String BANNER = "IS_SHOW_BANNER";
	private final String BEACON_INFO = "BEACON_INFO";
	private final String BEACON_INFO_BIKE = "BEACON_INFO_BIKE";
	private final String BEACON_FLAG = "BEACON_FLAG";
	private final String TEMP_PARK_FLAG = "TEMP_PARK_FLAG";

	/**
	 * Shared by all instances; it stays set after the first constructor runs.
	 */
	private static SharedPreferences sp;

	public SharedPreferencesUtils(Context context) {
		// Only the first construction opens the file; later Context arguments are ignored.
		if (sp == null) {
			sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
		}
	}

	public void putBoolean(String key, boolean value) {
		Editor editor = sp.edit();
		editor.putBoolean(key, value);
		// commit writes to disk before returning; its success result is not checked here.
		editor.commit();
	}

	public void putString(String key, String value) {
		Editor editor = sp.edit();
		editor.putString(key, value);
		editor.commit();
	}

	/**
	 * The generic accessors accept any key, including the named keys below.
	 */
	public String getString(String key, String defaultValues) {
		return sp.getString(key, defaultValues);
	}

	public boolean getBoolean(String key, boolean defaultValue) {
		return sp.getBoolean(key, defaultValue);
	}

	/** 上一次登录账号 */
	public void saveLastAccount(String account) {
		Editor editor = sp.edit();
		editor.putString(KEY_LAST_ACCOUNT, account);
		editor.commit();
	}

	/** 上一次登录账号 */
	public String getLastAccount() {
		return sp.getString(KEY_LAST_ACCOUNT, "");
	}

	/** 上次位置的经纬度 */
	public void saveLastLocPosition(LatLng position) {
		Editor editor = sp.edit();
		// Stores both coordinates as decimal strings, e.g. 116.4 becomes "116.4". A null position
		// throws.
		editor.putString(KEY_LAST_LON, position.longitude + "");
		editor.putString(KEY_LAST_LAT, position.latitude + "");
		editor.commit();
	}

	/** 上次位置的经纬度 */
	public LatLng getLastLocPosition() {
		String lonStr = sp.getString(KEY_LAST_LON, "");
		String latStr = sp.getString(KEY_LAST_LAT, "");
		// Returns null when either value is blank or fails to parse. Note that LatLng takes
		// latitude first, e.g. "39.9" and "116.4" give LatLng(39.9, 116.4).
		if (!StringUtils.isBlank(lonStr) && !StringUtils.isBlank(latStr)) {
			try {
				return new LatLng(Double.parseDouble(latStr), Double.parseDouble(lonStr));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/** 指引页是否点击开始体验 */
	public void setOpened(boolean isOpened) {
		Editor edit = sp.edit();
		edit.putBoolean(KEY_IS_OPENED, isOpened);
		edit.commit();
	}

	/** 指引页是否点击开始体验 */
	public boolean isOpened() {
		return sp.getBoolean(KEY_IS_OPENED, false);
	}

	/** app是否第一次进入 */
	public void setFirstEnter(boolean isFirstEnter) {
		Editor edit = sp.edit();
		edit.putBoolean(SP_IS_FIRST_ENTER, isFirstEnter);
		edit.commit();
	}

	/** 是否第一次进入 */
	public boolean isFirstEnter() {
		// Defaults to true, so a fresh install reads as a first entry until setFirstEnter(false)
		// is called.
		return sp.getBoolean(SP_IS_FIRST_ENTER, true);
	}

	/** 蓝牙提示框 */
	public void setBleTip(boolean isBleTip) {
		Editor edit = sp.edit();
		edit.putBoolean(KEY_IS_BLE_TIP, isBleTip);
		edit.commit();
	}

	/** 是否开启提示开启蓝牙的框 */
	public boolean isBleTip() {
		// Defaults to true, so the Bluetooth tip shows until it is turned off.
		return sp.getBoolean(KEY_IS_BLE_TIP, true);
	}

	public void setCityCode(String cityCode) {
		Editor edit = sp.edit();
		edit.putString(CITY_CODE, cityCode);
		edit.commit();
	}

	public String getCityCode() {
		return sp.getString(CITY_CODE, "");
	}

	/**
	 * Stored as given with no parsing; the getters return "" until this is called.
	 */
	public void setReturnLatLon(String lat, String lon) {
		Editor edit = sp.edit();
		edit.putString(RETURN_LAT, lat);
		edit.putString(RETURN_LON, lon);
		edit.commit();
	}

	public String getReturnLat() {
		return sp.getString(RETURN_LAT, "");
	}

	public String getReturnLon() {
		return sp.getString(RETURN_LON, "");
	}

	public void setLendLatLon(String lat, String lon) {
		Editor edit = sp.edit();
		edit.putString(LEND_LAT, lat);
		edit.putString(LEND_LON, lon);
		edit.commit();
	}

	public String getLendLat() {
		return sp.getString(LEND_LAT, "");
	}

	public String getLendLon() {
		return sp.getString(LEND_LON, "");
	}

	public void setJPushId(String jId) {
		Editor edit = sp.edit();
		edit.putString(JPUSH_ID, jId);
		edit.commit();
	}

	public String getJPushId() {
		return sp.getString(JPUSH_ID, "");
	}

	/**
	 * Stored as an int and read back with a default of 0.
	 */
	public void setIsRedBike(int isred) {
		Editor edit = sp.edit();
		edit.putInt(IS_RED_BIKE, isred);
		edit.commit();
	}

	public int isRedBike() {
		return sp.getInt(IS_RED_BIKE, 0);
	}

	public void setRedRule(String redrule) {
		Editor edit = sp.edit();
		edit.putString(RED_RULE, redrule);
		edit.commit();
	}

	public String getRedRule() {
		return sp.getString(RED_RULE, "");
	}

	public void setRedBikeNum(String redbikenum) {
		Editor edit = sp.edit();
		edit.putString(RED_BIKE_NUM, redbikenum);
		edit.commit();
	}

	public String getRedBikeNum() {
		return sp.getString(RED_BIKE_NUM, "");
	}

	/**
	 * Kept as an opaque string and compared by callers, not parsed here.
	 */
	public void setBannerShowDate(String date) {
		Editor edit = sp.edit();
		edit.putString(BANNER, date);
		edit.commit();
	}

	public String getBannerShowDate() {
		return sp.getString(BANNER, "");
	}

	public void setLockType(String lockType) {
		Editor edit = sp.edit();
		edit.putString(LOCK_TYPE, lockType);
		edit.commit();
	}

	public String getLockType() {
		return sp.getString(LOCK_TYPE, "");
	}

	public void setLendFlag(boolean lendUsing) {
		Editor edit = sp.edit();
		edit.putBoolean(LEND_FLAG, lendUsing);
		// Setting the lend flag to true clears the return flag in the same commit. Setting it to
		// false leaves the return flag as it is.
		if (lendUsing) {
			edit.putBoolean(RETURN_FLAG, false);
		}
		edit.commit();
	}

	public boolean getLendFlag() {
		return sp.getBoolean(LEND_FLAG, false);
	}

	/**
	 * Writes only the return flag, despite the parameter name; the lend flag is untouched.
	 */
	public void setReturnFlag(boolean lendUsing) {
		Editor edit = sp.edit();
		edit.putBoolean(RETURN_FLAG, lendUsing);
		edit.commit();
	}

	public boolean getReturnFlag() {
		return sp.getBoolean(RETURN_FLAG, false);
	}

	/**
	 * Both values go in one commit. getBeaconInfoNum reads the first value and getBeaconInfo reads
	 * the second.
	 */
	public void setBeaconInfo(String beaconBike, String beaconInfo) {
		Editor edit = sp.edit();
		edit.putString(BEACON_INFO_BIKE, beaconBike);
		edit.putString(BEACON_INFO, beaconInfo);
		edit.commit();
	}

	public String getBeaconInfo() {
		return sp.getString(BEACON_INFO, "");
	}

	public String getBeaconInfoNum() {
		return sp.getString(BEACON_INFO_BIKE, "");
	}

	public void setBeaconFlag(String flag) {
		Editor edit = sp.edit();
		edit.putString(BEACON_FLAG, flag);
		edit.commit();
	}

	public String getBeaconFlag() {
		// Unlike the other string getters, this one defaults to "0".
		return sp.getString(BEACON_FLAG, "0");
	}


}
