/*
 * Both methods apply the same 14-digit check, so only the digit count is tested, not whether the
 * values form a real date or time.
 */
package com.melvitix.Utils;

/**
 * 订单时间（yyyyMMddHHmmss）拆成日期 yyyy-MM-dd 与时间 HH:mm:ss；格式不符时原样返回。
 */
public class DateUtils2 {

	public static String toDateString(String transDateTime) {
		if (!isDateTime(transDateTime)) {
			return transDateTime == null ? "" : transDateTime;
		}
		// Example: "12345678901234" gives "1234-56-78" here and "90:12:34" from toTimeString,
		// while null gives "".
		return transDateTime.substring(0, 4) + "-" + transDateTime.substring(4, 6) + "-" + transDateTime.substring(6, 8);
	}

	public static String toTimeString(String transDateTime) {
		if (!isDateTime(transDateTime)) {
			return transDateTime == null ? "" : transDateTime;
		}
		return transDateTime.substring(8, 10) + ":" + transDateTime.substring(10, 12) + ":" + transDateTime.substring(12, 14);
	}

	private static boolean isDateTime(String value) {
		return value != null && value.matches("\\d{14}");
	}
}
