/*
 * Loads bitmaps asynchronously, keyed by an id. loadImage checks an in-memory LRU cache, then the
 * local store in BitmapUtils, and hands any hit straight to the listener. On a miss it builds a
 * Handler on the calling thread and runs a download on a fixed pool of threads. A decoded bitmap
 * is saved to memory and to file through addBitmap2Cache, then posted back to the listener through
 * that Handler. A failed download produces no callback.
 */
package com.lorbelix.bike.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.LruCache;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 异步加载图片
 */
public class ImageLoader {
	private final String TAG = "ImageLoader";
	//缓存图片
	private LruCache<String, Bitmap> bmCache = null;
	// 创建线程池对象
	private final int MAX_THREAD_NUM = 10;
	/**
	 * Created in the constructor; getThreadPool builds a new pool only if this is null.
	 */
	private ExecutorService imageThreadPool = null;
	private Context context;

	/**
	 * The cache budget is one eighth of the heap limit in bytes, e.g. a 256 MB limit gives a 32 MB
	 * cache.
	 */
	public ImageLoader(Context c) {
		context = c;
		imageThreadPool = Executors.newFixedThreadPool(MAX_THREAD_NUM);

		// 获取系统分配给应用程序的最大内存
		int maxMemory = (int) Runtime.getRuntime().maxMemory();
		// 开辟空间
		bmCache = new LruCache<String, Bitmap>(maxMemory / 8) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				// Sizes entries in bytes to match the budget, e.g. a 100x100 ARGB_8888 bitmap has
				// 400 row bytes × 100 rows = 40,000 bytes.
				return bitmap.getRowBytes() * bitmap.getHeight();
			}
		};
	}

	public ExecutorService getThreadPool() {
		if (imageThreadPool == null) {
			synchronized (this) {
				imageThreadPool = Executors.newFixedThreadPool(MAX_THREAD_NUM);
			}
		}
		return imageThreadPool;
	}

	// 添加到缓存
	public void addBitmap2Cache(String url, Bitmap bitmap) {
		// A key already in memory is neither replaced nor written to file again.
		if ((bitmap != null) && (getBitmapFromCache(url) == null)) {
			Logs.i(TAG, "ADD BITMAP TO CACHE :" + url);
			bmCache.put(url, bitmap);
			// 添加到文件
			BitmapUtils.saveBitmapAsFile(context, bitmap, url + "");
		}
	}

	/** 从缓存中获得已经下载好的图片资源 */
	public Bitmap getBitmapFromCache(String url) {
		Logs.i(TAG, "GET BITMAP FROM CACHE :" + url);
		return bmCache.get(url);
	}

	/**
	 * 加载图片 首先从本地或内存中获取 拿到就回调给view，没拿到就开始从网上获取 拿到后通知给view
	 */
	public void loadImage(final String id, final String url, final OnImageLoadListener imageListener) {
		Bitmap bitmap = null;
		// 内存获取
		bitmap = getBitmapFromCache(id);
		if (bitmap == null) {
			// 本地获取
			bitmap = BitmapUtils.getBitmapFromCache(context, id + "", 1);

		}
		if (bitmap != null) {
			// On a hit the callback runs on the caller's thread before loadImage returns.
			imageListener.onImageLoad(id, bitmap);
		} else {
			// 主线程传过来
			final Handler handler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					Bitmap bitmap = (Bitmap) msg.obj;
					imageListener.onImageLoad(id, bitmap);
				}

			};
			// 子线程执行
			getThreadPool().execute(new Runnable() {
				@Override
				public void run() {
					// Runs on a pool thread. The download uses url, but both caches are keyed by
					// id.
					Bitmap bitmap = null;
					bitmap = getDrawableFormUrl(url);
					// When the download fails, nothing is cached and the listener is never called.
					if (bitmap != null) {
						addBitmap2Cache(id, bitmap);
						// The message targets the handler, so handleMessage and the listener run
						// on the thread that called loadImage, which must therefore have a Looper.
						Message message = handler.obtainMessage();
						message.obj = bitmap;
						handler.sendMessage(message);
					}
				}
			});

		}
	}

	/** 从网上获取图片 */
	private Bitmap getBitmapFormUrl2(String urlStr) {
		// Reads the response body through HttpURLConnection with 10-second timeouts and decodes
		// it. Any exception is printed and yields null, and the connection is always disconnected.
		Logs.i(TAG, " GET BITMAP FROM URL :" + urlStr);
		Bitmap map = null;
		HttpURLConnection c = null;
		try {
			URL url = new URL(urlStr);
			c = (HttpURLConnection) url.openConnection();
			c.setConnectTimeout(10000);
			c.setReadTimeout(10000);
			c.setRequestMethod("GET");
			c.setDoInput(true);
			c.setDoOutput(true);
			InputStream stream = c.getInputStream();
			map = BitmapFactory.decodeStream(stream);
			Drawable.createFromStream(url.openStream(), null);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.disconnect();
			}
		}
		return map;
	}

	/**
	 * Appends urlStr to the fixed service base, passes the result through Constants.getServerUrl,
	 * and decodes the stream as a BitmapDrawable. Any exception, including a drawable that is not
	 * a BitmapDrawable, yields null. The stream is closed in finally.
	 */
	private Bitmap getDrawableFormUrl(String urlStr) {
		Logs.i(TAG, " GET drawable FROM URL :" + urlStr);
		Bitmap bm = null;
		URL aURL;
		InputStream is = null;
		try {
			aURL = new URL(Constants.getServerUrl("http://api.example:7994/BikeAppService" + urlStr));
			is = aURL.openStream();
			BitmapDrawable drawable = (BitmapDrawable) Drawable.createFromStream(is, null);
			bm = drawable.getBitmap();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return bm;
	}

	public interface OnImageLoadListener {
		public void onImageLoad(String tag, Bitmap bitmap);
	}


}
