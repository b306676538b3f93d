/*
 * Keeps one static StringBuilder for the whole process; clean empties it in place so the same
 * buffer is reused.
 */
package com.lorbelix.bike.util;

import android.content.Context;

public class LogFile {
	private static StringBuilder buffer = new StringBuilder();

	public static void clean() {
		buffer.delete(0, buffer.length());
	}

	public static void append(String msg) {
	}

	public static void appendln(String msg, Context context) {
	}

	public static void writeFile(Context context) throws Exception {
	}
}
