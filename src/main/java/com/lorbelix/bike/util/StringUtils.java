/*
 * Blank checks that treat null, empty and whitespace-only strings alike.
 */
package com.lorbelix.bike.util;

/**
 * 字符串工具
 */
public class StringUtils {

	/** null、空串或只有空白字符 */
	public static boolean isBlank(String str) {
		return str == null || str.trim().length() == 0;
	}

	public static boolean isNotBlank(String str) {
		return !isBlank(str);
	}
}
