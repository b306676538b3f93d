/*
 * Reads a whole asset into memory and decodes it as UTF-8; an asset that cannot be opened or read
 * throws IOException.
 */
package com.melvitix.Utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 读取 assets 里的 JSON 文件（UTF-8 文本）。
 */
public class JsonAssetLoader {

	public static String load(Context context, String fileName) throws IOException {
		InputStream in = context.getAssets().open(fileName);
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			// Decoding all the bytes at once keeps multibyte characters intact even when a
			// 4096-byte read splits them.
			return out.toString("UTF-8");
		} finally {
			in.close();
		}
	}
}
