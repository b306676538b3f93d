/*
 * Formats the current time and parses server time strings in either the 14-digit compact form or
 * the dashed trade form. Every parse goes through parse, which returns null for blank or
 * unparseable input. Each public method turns that null into 0 or into the original string.
 */
package com.lorbelix.bike.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具。骑行时间与服务器一致，格式为 yyyyMMddHHmmss。
 */
public class DateUtils {
	private static final String FORMAT_TIME = "yyyyMMddHHmmss";
	private static final String FORMAT_TRADE = "yyyy-MM-dd HH:mm:ss";

	/**
	 * A new SimpleDateFormat is built for each call because instances are not thread-safe.
	 */
	private static String format(String pattern, Date date) {
		return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
	}

	/** 当前时间 yyyyMMddHHmmss */
	public static String getNowDate2() {
		return format(FORMAT_TIME, new Date());
	}

	/** 当前日期 yyyy-MM-dd */
	public static String getNowDateYMD() {
		return format("yyyy-MM-dd", new Date());
	}

	/** 当前月份 yyyyMM */
	public static String getMonth() {
		return format("yyyyMM", new Date());
	}

	/** yyyyMMddHHmmss 转毫秒，无法解析时为0 */
	public static long getMillis(String time) {
		Date date = parse(time);
		return date == null ? 0 : date.getTime();
	}

	/** 两个时间（yyyyMMddHHmmss）相差的秒数 */
	public static int getDur(String start, String end) {
		Date s = parse(start);
		Date e = parse(end);
		if (s == null || e == null) {
			return 0;
		}
		// The result is negative when end is earlier than start, and the integer division drops
		// sub-second parts.
		return (int) ((e.getTime() - s.getTime()) / 1000);
	}

	/** 交易时间中的时分秒 */
	public static String getHHmmss(String time) {
		Date date = parse(time);
		return date == null ? time : format("HH:mm:ss", date);
	}

	/** 交易时间中的年月日 */
	public static String getYYYYMMDD(String time) {
		Date date = parse(time);
		return date == null ? time : format("yyyy-MM-dd", date);
	}

	private static Date parse(String time) {
		if (StringUtils.isBlank(time)) {
			return null;
		}
		// Exactly 14 digits selects the compact pattern; anything else is tried with the trade
		// pattern.
		String pattern = time.trim().matches("\\d{14}") ? FORMAT_TIME : FORMAT_TRADE;
		try {
			SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.CHINA);
			// Strict parsing rejects out-of-range fields such as month 13 instead of rolling them
			// over.
			f.setLenient(false);
			return f.parse(time.trim());
		} catch (ParseException e) {
			return null;
		}
	}
}
