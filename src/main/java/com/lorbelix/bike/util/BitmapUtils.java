/*
 * Caches bitmaps as PNG files in an images folder inside the app cache, and reads them back.
 * Saving and reading map a name to a file name through the same helper, so they hit the same file.
 * A null context, blank name or unusable folder makes a save do nothing and a read return null.
 */
package com.lorbelix.bike.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 图片文件缓存：以图片地址为名保存在应用缓存目录
 */
public class BitmapUtils {
	private static final String TAG = "BitmapUtils";
	private static final String DIR = "images";

	private static File getFile(Context context, String name) {
		if (context == null || StringUtils.isBlank(name)) {
			return null;
		}
		File dir = new File(context.getCacheDir(), DIR);
		// The folder is created on first use, and a failed creation gives no file.
		if (!dir.exists() && !dir.mkdirs()) {
			return null;
		}
		// Every character outside letters, digits, dot, underscore and hyphen becomes an
		// underscore, so "a/b:c.png" maps to "a_b_c.png". Different names can therefore share one
		// file.
		return new File(dir, name.replaceAll("[^A-Za-z0-9._-]", "_"));
	}

	public static void saveBitmapAsFile(Context context, Bitmap bitmap, String name) {
		File file = getFile(context, name);
		if (file == null || bitmap == null) {
			return;
		}
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			// PNG is lossless, so the quality value 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.flush();
		} catch (Exception e) {
			Logs.e(TAG, "saveBitmapAsFile: " + e);
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (Exception ignored) {
				}
			}
		}
	}

	/** 读取缓存文件，没有时返回null；sample为缩小倍数 */
	public static Bitmap getBitmapFromCache(Context context, String name, int sample) {
		File file = getFile(context, name);
		if (file == null || !file.exists()) {
			return null;
		}
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// Values below 1 are raised to 1, meaning full size. A sample of 4 decodes at a quarter of
		// the width and height.
		opts.inSampleSize = Math.max(1, sample);
		return BitmapFactory.decodeFile(file.getAbsolutePath(), opts);
	}
}
