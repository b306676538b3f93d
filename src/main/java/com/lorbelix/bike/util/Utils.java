/*
 * Static helpers for signature and version lookup, device id, bank card and ID number checks,
 * location settings, distance and ride figures, duration text, and photo loading, scaling and
 * encoding. Each helper stands alone. Lookups that can fail return an empty string or null instead
 * of throwing.
 */
package com.lorbelix.bike.util;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Base64;

import com.lorbelix.bike.module.BikeApplication;
import com.melvitix.Utils.IdCardValidator;

import java.io.ByteArrayOutputStream;
import java.security.MessageDigest;
import java.text.DecimalFormat;

/**
 * 常用工具
 */
public class Utils {
	private static final String TAG = "Utils";
	private static final double EARTH_RADIUS = 6378137.0;

	/** 应用签名证书的MD5（登录时作为check上送） */
	@SuppressLint("PackageManagerGetSignatures")
	public static String getSingInfo(Context context) {
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(),
					PackageManager.GET_SIGNATURES);
			if (info.signatures == null || info.signatures.length == 0) {
				return "";
			}
			MessageDigest md = MessageDigest.getInstance("MD5");
			// Only the first signature is hashed; the 16-byte digest is written as 32 uppercase
			// hex characters.
			byte[] digest = md.digest(info.signatures[0].toByteArray());
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(String.format("%02X", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			Logs.e(TAG, "getSingInfo: " + e);
			return "";
		}
	}

	public static String getAppVersionName(Context context) {
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			return info.versionName == null ? "" : info.versionName;
		} catch (Exception e) {
			return "";
		}
	}

	/** 设备号：有电话权限时取IMEI，否则取ANDROID_ID */
	@SuppressLint({"MissingPermission", "HardwareIds"})
	public static String getDeviceId() {
		Context context = BikeApplication.getInstance();
		String id = null;
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			// Without the phone permission this throws SecurityException; the catch leaves id
			// null, so ANDROID_ID is used instead.
			id = tm.getDeviceId();
		} catch (Exception e) {
			Logs.i(TAG, "getDeviceId: " + e);
		}
		if (StringUtils.isBlank(id)) {
			id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		}
		return id == null ? "" : id;
	}

	/** 银行卡号校验（Luhn） */
	public static boolean checkBankCard(String cardNo) {
		// Only 12 to 19 digits qualify; spaces or dashes make the card invalid.
		if (cardNo == null || !cardNo.matches("\\d{12,19}")) {
			return false;
		}
		int sum = 0;
		boolean dbl = false;
		// Working from the rightmost digit, every second digit is doubled, and 9 is subtracted
		// when the result is above 9, which equals adding its two digits (16 gives 7). For
		// 4111111111111111 the sum is 30, so the number passes.
		for (int i = cardNo.length() - 1; i >= 0; i--) {
			int n = cardNo.charAt(i) - '0';
			if (dbl) {
				n *= 2;
				if (n > 9) n -= 9;
			}
			sum += n;
			dbl = !dbl;
		}
		return sum % 10 == 0;
	}

	public static boolean isLocationOpen(Context context) {
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		if (lm == null) {
			return false;
		}
		return lm.isProviderEnabled(LocationManager.GPS_PROVIDER)
				|| lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
	}

	/** 身份证号校验，有效返回""，否则返回错误提示 */
	public static String IDCardValidate(String idNo) {
		if (StringUtils.isBlank(idNo)) {
			return "请输入身份证号";
		}
		// The number is trimmed before validation, so surrounding spaces are accepted.
		return IdCardValidator.isValidIdCard(idNo.trim()) ? "" : "身份证号码无效";
	}

	/** 两点间距离（米） */
	public static Double Distance(double lon1, double lat1, double lon2, double lat2) {
		double radLat1 = Math.toRadians(lat1);
		double radLat2 = Math.toRadians(lat2);
		double a = radLat1 - radLat2;
		double b = Math.toRadians(lon1) - Math.toRadians(lon2);
		double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2)
				+ Math.cos(radLat1) * Math.cos(radLat2) * Math.pow(Math.sin(b / 2), 2)));
		return s * EARTH_RADIUS;
	}

	/** 骑行减少的碳排放（克），distance为米 */
	public static String getCarbon(String distance) {
		try {
			double meters = Double.parseDouble(distance);
			// The rate is 0.275 g per metre, so "1000" gives "275.0"; null or non-numeric input
			// gives "0".
			return new DecimalFormat("#0.0").format(meters * 0.275);
		} catch (Exception e) {
			return "0";
		}
	}

	/** 骑行消耗的卡路里（卡），distance为米，weight为公斤 */
	public static String getCaloriecsp(int distance, int weight) {
		// The result is truncated, not rounded: 60 kg over 1000 m gives 24000.
		return String.valueOf((long) (weight * distance * 0.4));
	}

	/** 秒数转成友好显示 */
	public static String getFriendlyDuration(long seconds) {
		// Leftover seconds are dropped once a minute is reached: 125 gives 2分钟 and 3725 gives
		// 1小时2分钟.
		if (seconds < 60) {
			return seconds + "秒";
		}
		long minutes = seconds / 60;
		if (minutes < 60) {
			return minutes + "分钟";
		}
		return minutes / 60 + "小时" + minutes % 60 + "分钟";
	}

	/** 按宽度缩放读取图片，degree不为0时旋转 */
	public static Bitmap getBitmapByWidth(String path, int width, int degree) {
		if (StringUtils.isBlank(path)) {
			return null;
		}
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		// This pass only reads the image size into opts, without allocating pixels.
		BitmapFactory.decodeFile(path, opts);
		int sample = 1;
		// Picks the largest power-of-two sample that keeps the width at or above the target width;
		// a 4000-pixel image with width 1000 gives a sample of 4. A width of 0 or less skips all
		// scaling.
		while (opts.outWidth / (sample * 2) >= width && width > 0) {
			sample *= 2;
		}
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeFile(path, opts);
		if (bitmap == null) {
			return null;
		}
		Matrix matrix = new Matrix();
		// Sampling only halves, so an exact scale finishes the job; a 3000-pixel image is sampled
		// to 1500, then scaled by about 0.667 to reach 1000.
		if (bitmap.getWidth() > width && width > 0) {
			float scale = (float) width / bitmap.getWidth();
			matrix.postScale(scale, scale);
		}
		if (degree != 0) {
			matrix.postRotate(degree);
		}
		// With no scale or rotation, the decoded bitmap itself is returned rather than a copy.
		if (matrix.isIdentity()) {
			return bitmap;
		}
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	public static String bitmapToBase64(Bitmap bitmap) {
		if (bitmap == null) {
			return "";
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
		// JPEG at quality 80, Base64-encoded without line breaks so the string stays on one line.
		return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
	}

	/** 相册返回的图片Uri */
	public static Uri getUri(Intent data, Context context) {
		return data == null ? null : data.getData();
	}

	/** Uri转文件路径 */
	public static String getPathNew(Context context, Uri uri) {
		if (uri == null) {
			return null;
		}
		// file: Uris carry the path directly. Other Uris are looked up through the media DATA
		// column, falling back to the Uri's own path when the query gives nothing.
		if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
			return uri.getPath();
		}
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(uri,
					new String[]{MediaStore.Images.Media.DATA}, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
			}
		} catch (Exception e) {
			Logs.e(TAG, "getPathNew: " + e);
		} finally {
			if (cursor != null) cursor.close();
		}
		return uri.getPath();
	}
}
