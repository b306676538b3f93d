/*
 * Returns the 16-byte MD5 digest of data as 32 lowercase hex characters.
 */
package com.melvitix.Utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 摘要，小写十六进制。
 */
public class MD5Utils {

	public static String computeMd5(byte[] data) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
				// The & 0xff makes each byte a value from 0 to 255, so it prints as exactly two
				// digits.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
