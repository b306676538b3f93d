/*
 * Holds app-wide state in mutable static fields: the logged-in user, riding flags, location
 * settings, system parameters and the last station query. It also defines the broadcast actions,
 * preference keys and intent types that activities and services share. It builds a cached request
 * header from the current session and stored device id. It can also rewrite request URLs so their
 * scheme, host and port come from the bike.server system property. clearHeader must be called
 * whenever the session changes, or requests keep the old header.
 */
package com.lorbelix.bike.util;

import com.lorbelix.bike.model.BikeMessage;
import com.lorbelix.bike.model.UserInfo;
import com.lorbelix.bike.modelold.AppData;
import com.lorbelix.bike.modelold.StationInfo;
import com.lorbelix.bike.modelold.UserModel;
import com.lorbelix.bike.module.BikeApplication;

import java.util.ArrayList;

/**
 * 全局常量与运行状态
 */
public class Constants {

	/**
	 * 系统属性：服务器地址（如 http://127.0.0.1:7994）。设置后各请求地址的 协议://主机:端口
	 * 换成该值，路径不变；未设置时用代码里的地址。
	 */
	public static final String SERVER_PROPERTY = "bike.server";

	// 登录用户
	public static UserModel userModel;
	public static UserInfo userInfo;

	// 骑行状态
	public static String bikeNum;
	public static String borrowTime;
	/** 0 未借车，1 骑行中，3 临时停车 */
	public static String borrowStatus = "0";
	/**
	 * Set true by BleService once a lock opens.
	 */
	public static boolean isBleRiding;
	public static boolean isGoRiding;
	public static boolean isShowRidingView;
	public static boolean isShowTemplateParkingView;
	public static boolean isShowTipBefore;

	/** 定位城市编码 */
	public static String cityCode;
	/** 定位间隔（毫秒） */
	public static long locationInterval = 5000;

	// 系统参数（system/initData）
	public static int DEPOSIT_VALUE = 0;
	public static int BALANCE_LIMIT_VALUE = 0;
	public static int BORROW_MIN_VALUE = 0;
	public static int BALANCE_MIN_VLAUE = 0;
	public static String BANNER_HTML;
	public static ArrayList<AppData.BannerItem> bannerItems;
	public static AppData.AppItem appInfo;

	/** 最近一次查询到的站点 */
	public static ArrayList<StationInfo.StationItem> stationItems;

	// 广播
	public static final String ACTION_ACTIVITY = "com.lorbelix.bike.ACTION_ACTIVITY";
	public static final String ACTION_LEND_BIKE_FAIL = "com.lorbelix.bike.ACTION_LEND_BIKE_FAIL";
	public static final String ACTION_LEND_BIKE_SUCC = "com.lorbelix.bike.ACTION_LEND_BIKE_SUCC";
	public static final String ACTION_LOCK = "com.lorbelix.bike.ACTION_LOCK";
	public static final String ACTION_RETURN_BIKE_SUCC = "com.lorbelix.bike.ACTION_RETURN_BIKE_SUCC";
	public static final String ACTION_RETURN_SUCC = "com.lorbelix.bike.ACTION_RETURN_SUCC";
	public static final String ACTION_SCAN_TIMEOUT_CONN = "com.lorbelix.bike.ACTION_SCAN_TIMEOUT_CONN";
	public static final String ACTION_SEND_RIDING_MESSAGE = "com.lorbelix.bike.ACTION_SEND_RIDING_MESSAGE";
	/**
	 * BikeService, BleService and RidingService each stop themselves when they receive this
	 * action.
	 */
	public static final String ACTION_STOP_RIDING = "com.lorbelix.bike.ACTION_STOP_RIDING";
	public static final String ACTION_UNLOCK_FAIL = "com.lorbelix.bike.ACTION_UNLOCK_FAIL";
	public static final String ACTION_UNLOCK_SUCC = "com.lorbelix.bike.ACTION_UNLOCK_SUCC";
	public static final String ACTION_UNLOCK_TIMEOUT_CONN = "com.lorbelix.bike.ACTION_UNLOCK_TIMEOUT_CONN";
	public static final String ACTION_UPDATE_STATION_LIST = "com.lorbelix.bike.ACTION_UPDATE_STATION_LIST";

	// 蓝牙服务的 type
	public static final int BLE_TYPE_CONN = 1;
	/**
	 * BleService only compares the type extra against BLE_TYPE_OPEN; any other value just attaches
	 * to the lock.
	 */
	public static final int BLE_TYPE_OPEN = 2;

	// SharedPreferences 键
	public static final String DEVICE_ID = "DEVICE_ID";
	public static final String SP_BIKE_NUM = "SP_BIKE_NUM";
	public static final String SP_BORROSTATE = "SP_BORROSTATE";
	public static final String SP_IS_GO_RIDING = "SP_IS_GO_RIDING";
	public static final String SP_RIDING_DISTANCE = "SP_RIDING_DISTANCE";
	public static final String SP_SHOW_RIDING_VIEW = "SP_SHOW_RIDING_VIEW";
	public static final String SP_START_RIDING_TIME = "SP_START_RIDING_TIME";

	// 充值页面的 type
	public static final String INTENT_TYPE_RECHARGE = "recharge";
	public static final String INTENT_TYPE_RECHARGE_DEPOSIT = "recharge_deposit";
	public static final String INTENT_TYPE_RECHARGE_DEPOSIT_AUTH = "recharge_deposit_auth";
	public static final String INTENT_TYPE_RECHARGE_PACKAGE = "recharge_package";

	// 退押金
	public static final String TYPE_REFUND = "type_refund";
	public static final int INTENT_PHYSICAL = 1;
	public static final int INTENT_OUTTIME_REFUND = 2;

	/**
	 * Cached header shared by all requests; null means it is rebuilt on the next getHeader call.
	 */
	private static BikeMessage.Header header;

	/** 请求头：会话与设备号，登录或刷新用户后由 clearHeader 重建 */
	public static BikeMessage.Header getHeader() {
		// Built lazily on first use. If userModel or the application instance is missing at that
		// moment, the session or device id stays unset until clearHeader forces a rebuild.
		if (header == null) {
			BikeMessage.Header h = new BikeMessage.Header();
			if (userModel != null) {
				h.setSessionId(userModel.getSessionId());
			}
			if (BikeApplication.getInstance() != null) {
				// A device id that was never stored is sent as empty text.
				h.setDeviceId(new SharedPreferencesUtils(BikeApplication.getInstance()).getString(DEVICE_ID, ""));
			}
			header = h;
		}
		return header;
	}

	public static void clearHeader() {
		header = null;
	}

	/** 按 bike.server 设置改写请求地址的 协议://主机:端口 */
	public static String getServerUrl(String url) {
		// The property is read on every call, so a change applies to the next URL.
		String server = System.getProperty(SERVER_PROPERTY);
		if (StringUtils.isBlank(server) || url == null) {
			return url;
		}
		int scheme = url.indexOf("://");
		if (scheme < 0) {
			return url;
		}
		// The path starts at the first slash after the scheme separator. For example, a URL with
		// path /app/x.html becomes the server value followed by /app/x.html. A URL with no slash
		// after its host keeps only the server value.
		int path = url.indexOf('/', scheme + 3);
		String rest = path < 0 ? "" : url.substring(path);
		// Trailing slashes on the server value are stripped, so exactly one slash separates it
		// from the path.
		return server.replaceAll("/+$", "") + rest;
	}
}
