/*
 * Builds n digits, each drawn from 0 to 9 by one shared SecureRandom; n = 0 gives "" and a
 * negative n throws.
 */
package com.melvitix.Utils;

import java.security.SecureRandom;

/**
 * 随机数字串（密码控件的随机因子）。
 */
public class RandomUtils {
	private static final SecureRandom random = new SecureRandom();

	public static String randomDigits(int n) {
		StringBuilder sb = new StringBuilder(n);
		for (int i = 0; i < n; i++) {
			sb.append(random.nextInt(10));
		}
		return sb.toString();
	}
}
