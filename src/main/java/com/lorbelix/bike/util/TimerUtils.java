/*
 * Parses a time string with a caller-supplied pattern into epoch milliseconds, returning 0 for
 * blank input or any failure, including an invalid pattern.
 */
package com.lorbelix.bike.util;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * 时间字符串转换
 */
public class TimerUtils {

	/** 按给定格式把时间转成毫秒，无法解析时为0 */
	public static long stringToLong(String time, String format) {
		if (StringUtils.isBlank(time)) {
			return 0;
		}
		try {
			return new SimpleDateFormat(format, Locale.CHINA).parse(time).getTime();
		} catch (Exception e) {
			Logs.e("TimerUtils", "stringToLong: " + e);
			return 0;
		}
	}
}
