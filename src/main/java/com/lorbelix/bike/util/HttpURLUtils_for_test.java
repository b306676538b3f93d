/*
 * Sends HTTP requests to the server on a new thread per call and reports every outcome to
 * BikeApplication.handleMessage as a Message. request uses POST with a JSON body when data is
 * non-null and GET otherwise. The Message carries the caller's what and mark unchanged, plus the
 * statusCode and data strings, so the receiver can match the reply to its request.
 */
package com.lorbelix.bike.util;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import com.lorbelix.bike.module.BikeApplication;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 服务器请求：在子线程中发出请求，结果以 Message（what=业务号，arg1=业务标记，
 * data: statusCode、data）交给 BikeApplication 分发。请求地址经 Constants.getServerUrl 改写。
 */
public class HttpURLUtils_for_test {
	private static final String TAG = "HttpURLUtils";
	/** HTTP 200 */
	public static final String CONN_OK = "200";
	/** 连接失败（无 HTTP 状态） */
	public static final String CONN_FAIL = "-1";
	private static final int CONNECT_TIMEOUT = 10 * 1000;
	private static final int READ_TIMEOUT = 20 * 1000;

	private Context context;

	public HttpURLUtils_for_test(Context context) {
		this.context = context;
	}

	public void post(final String url, final String data, final int what, final int mark, final BikeApplication app) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				request(url, data, what, mark, app);
			}
		}).start();
	}

	public void get(final String url, final int what, final int mark, final BikeApplication app) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				request(url, null, what, mark, app);
			}
		}).start();
	}

	private void request(String url, String data, int what, int mark, BikeApplication app) {
		String statusCode;
		String result;
		HttpURLConnection conn = null;
		String target = Constants.getServerUrl(url);
		try {
			Logs.i(TAG, "request " + target + " " + data);
			conn = (HttpURLConnection) new URL(target).openConnection();
			conn.setConnectTimeout(CONNECT_TIMEOUT);
			conn.setReadTimeout(READ_TIMEOUT);
			conn.setUseCaches(false);
			// Any non-null data, even an empty string, makes the request a POST.
			if (data != null) {
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
				OutputStream out = conn.getOutputStream();
				out.write(data.getBytes("UTF-8"));
				out.close();
			} else {
				conn.setRequestMethod("GET");
			}
			int code = conn.getResponseCode();
			statusCode = String.valueOf(code);
			// A status other than 200 still produces a reply: statusCode holds the real code and
			// data holds an error text instead of the body.
			result = code == HttpURLConnection.HTTP_OK ? readAll(conn.getInputStream()) : "服务器异常(" + code + ")";
			Logs.i(TAG, "response " + code + " " + result);
		} catch (Exception e) {
			Logs.e(TAG, "request failed " + target + ": " + e);
			// Timeouts, unreachable hosts and read errors all end here with CONN_FAIL.
			statusCode = CONN_FAIL;
			result = "网络连接失败，请检查网络";
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		Message msg = Message.obtain();
		msg.what = what;
		msg.arg1 = mark;
		Bundle bundle = new Bundle();
		bundle.putString("statusCode", statusCode);
		bundle.putString("data", result);
		msg.setData(bundle);
		// handleMessage is called directly on the request thread, not posted to the main thread,
		// so the receiver runs off the UI thread.
		app.handleMessage(msg);
	}

	private static String readAll(InputStream in) throws java.io.IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int len;
		// The loop reads until the stream reports its end, then decodes the whole body as UTF-8 at
		// once, so multi-byte characters split across buffers stay intact.
		while ((len = in.read(buf)) > 0) {
			out.write(buf, 0, len);
		}
		in.close();
		return out.toString("UTF-8");
	}
}
