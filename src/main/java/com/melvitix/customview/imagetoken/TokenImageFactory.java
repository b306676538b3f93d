/*
 * Makes four-character image captchas through one shared instance. createBitmap picks the
 * characters, stores them in code, and draws them on a new 120x48 bitmap. getCode returns the
 * characters of the most recent image. getCode returns an empty string until createBitmap has run
 * once, and each later call replaces the stored code.
 */
package com.melvitix.customview.imagetoken;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.Random;

/**
 * 图形验证码：createBitmap 生成 4 位随机字母数字及其图片，getCode 返回最近一张图片的验证码。
 */
public class TokenImageFactory {
	/**
	 * The alphabet leaves out 0, 1, I, O, i, l and o, which are easily mistaken for other
	 * characters.
	 */
	private static final String CHARS = "23456789ABCDEFGHJKLMNPQRSTUVWXYZabcdefghjkmnpqrstuvwxyz";
	private static final int WIDTH = 120;
	private static final int HEIGHT = 48;
	private static final int LENGTH = 4;
	private static TokenImageFactory instance;
	private final Random random = new Random();
	private String code = "";

	private TokenImageFactory() {
	}

	public static synchronized TokenImageFactory getInstance() {
		if (instance == null) {
			instance = new TokenImageFactory();
		}
		return instance;
	}

	public Bitmap createBitmap() {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < LENGTH; i++) {
			sb.append(CHARS.charAt(random.nextInt(CHARS.length())));
		}
		code = sb.toString();

		Bitmap bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.rgb(238, 238, 238));
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setTextSize(HEIGHT * 0.6f);
		paint.setFakeBoldText(true);
		for (int i = 0; i < LENGTH; i++) {
			paint.setColor(Color.rgb(random.nextInt(120), random.nextInt(120), random.nextInt(120)));
			// The integer spacing is (120 - 20) / 4 = 25, so characters sit at x = 10, 35, 60 and
			// 85. The baseline is 48 * 0.7 = 33.6, moved by -4 to +3.
			canvas.drawText(String.valueOf(code.charAt(i)), 10 + i * (WIDTH - 20) / LENGTH,
					HEIGHT * 0.7f + random.nextInt(8) - 4, paint);
		}
		paint.setStrokeWidth(2);
		for (int i = 0; i < 3; i++) {
			paint.setColor(Color.rgb(random.nextInt(200), random.nextInt(200), random.nextInt(200)));
			canvas.drawLine(random.nextInt(WIDTH), random.nextInt(HEIGHT), random.nextInt(WIDTH), random.nextInt(HEIGHT), paint);
		}
		return bitmap;
	}

	public String getCode() {
		return code;
	}
}
