/*
 * Thin wrappers over android.util.Log that write null messages as the text "null". The class also
 * provides a chunked writer for long text and a method that additionally hands messages to LogFile
 * for upload.
 */
package com.lorbelix.bike.util;

import android.util.Log;

/**
 * 日志工具
 */
public class Logs {

	public static void d(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}

	public static void e(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}

	public static void i(String tag, String msg) {
		Log.i(tag, String.valueOf(msg));
	}

	public static void w(String tag, String msg) {
		Log.w(tag, String.valueOf(msg));
	}

	/** 长日志：按段输出，避免被截断 */
	public static void l(String tag, String msg) {
		String text = String.valueOf(msg);
		// Long text is split into 3000-character pieces; for example, 7000 characters are logged
		// as 3000, 3000 and 1000.
		for (int i = 0; i < text.length(); i += 3000) {
			Log.i(tag, text.substring(i, Math.min(text.length(), i + 3000)));
		}
		if (text.length() == 0) {
			Log.i(tag, text);
		}
	}

	/** 需要上送的日志，记入日志文件缓冲 */
	public static void uploadLog(String msg) {
		Log.i("uploadLog", String.valueOf(msg));
		LogFile.append(msg);
	}
}
