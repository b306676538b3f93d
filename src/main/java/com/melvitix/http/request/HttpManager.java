/*
 * Front for a Volley request queue that sends string, stream, bitmap and parameter-object requests
 * and loads images into views. Each request method builds a header-aware request whose success and
 * error listeners forward to the caller's ResponseCallback. It then disables Volley caching, sets
 * a 30 second timeout with no retries, and queues the request. Cookie state lives in static fields
 * shared by all instances, while requestHeaders belongs to one instance.
 */
package com.melvitix.http.request;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.util.LruCache;
import android.widget.ImageView;

import com.melvitix.http.log.HttpLogger;
import com.melvitix.http.params.ApiRequest;
import com.melvitix.http.params.RequestParams;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HttpManager {
	/**
	 * Static and shared. The request classes add each entry to the Cookie header as key=value,
	 * cutting the value at its first semicolon.
	 */
	public volatile static  Map<String,String> extraHeaders = new HashMap<String, String>();
	public volatile static List<String> cookieList = new ArrayList<String>();
	/**
	 * Session cookie read by every request's getHeaders. It is written by setSessionCookie,
	 * clearSession and, below API level 9, by response parsing.
	 */
	public volatile static String sessionCookie;
	public static int MODE_NONE = 0;
	public static int MODE_SESSION = 1;
	public static int CACHE_SIZE = 4 * 1024 * 1024;//4M
	public static int TIMEOUT_MS = 30000;
	public static List<X509Certificate> certificates = new ArrayList<X509Certificate>();
	public static List<String> hostNames = new ArrayList<String>();

	private RequestQueue requestQueue;
	
	Context context;
	public HttpManager(Context context){
		super();
		this.context = context.getApplicationContext();
		requestQueue = Volley.newRequestQueue(context);
		requestQueue.start();
	}
	
	public void shutdown(){
		if(null != requestQueue){
			requestQueue.stop();
			// After this the request methods must not be called on this instance, because the
			// queue field is null.
			requestQueue = null;
		}
	}

	public List<X509Certificate> getCertificates(){
		return certificates;
	}

	public List<String> getHostNames(){
		return hostNames;
	}
	
	public void setDebugEnabled(boolean isEnable){
		HttpLogger.debugEnabled = isEnable;
	}
	
	public void clearSession(){

		HttpLogger.d(context, "");
		// Sets the session to an empty string, which CookieStringRequest and HeaderStreamRequest
		// treat as no session.
		HttpManager.sessionCookie = "";
		if(null != cookieList){
			cookieList.clear();
		}
		
		if(null != extraHeaders){
			extraHeaders.clear();
		}
	}
	
	/**
	 * 设置requestHeaders
	 * @param headers
	 */
	public void setExtraHeaders(Map<String, String> headers){
		// Stores the per-instance requestHeaders, which are copied into every outgoing request's
		// headers. The static extraHeaders map is left unchanged.
		requestHeaders = headers;
	}
	
	/**
	 * 设置sessionCookie
	 * @param cookie
	 */
	public void setSessionCookie(String cookie){
		HttpManager.sessionCookie = cookie;
	}
	
	/**
	 * 获取sessionCookie
	 * @return
	 */
	public String getSessionCookie(){
		return HttpManager.sessionCookie;
	}
	
	public void requestString(String url, int method, Map<String ,String> params, ResponseCallback callback){
		HttpLogger.d(context, "http数据请求开始！");
		HttpLogger.d(context, url+"");
		StringRequest stringRequest = new HeaderStringRequest(this, method, url,
				new StringResponseListener(this, callback), 
				new ErrorLogListener(this, callback), 
				params);
		try {
			// getHeaders is called here only for logging, and an AuthFailureError just skips the
			// log line.
			HttpLogger.d(context, "sRequest请求headers："+stringRequest.getHeaders());
		} catch (AuthFailureError e) {
		}
		stringRequest.setShouldCache(false);
		// The policy uses TIMEOUT_MS, zero retries and a backoff multiplier of 1. A request that
		// times out after 30 seconds goes straight to the error listener.
		stringRequest.setRetryPolicy(new DefaultRetryPolicy(TIMEOUT_MS, 0, 1.0f));
		requestQueue.add(stringRequest);
	}
	
	public void requestStream(String url, int method, Map<String ,String> params, ResponseCallback callback){
		HttpLogger.d(context, "Stream数据请求开始！");
		HttpLogger.d(context, url+"");
		StreamRequest streamRequest = new HeaderStreamRequest(this, method, url,
				new StreamResponseListener(this, callback), 
				new StreamErrorListener(this, callback), 
				params);
		streamRequest.setShouldCache(false);
		streamRequest.setRetryPolicy(new DefaultRetryPolicy(TIMEOUT_MS, 0, 1.0f));
		requestQueue.add(streamRequest);
	}
	
	public void loadImage(String imageUrl,final ImageView imageView, int defaultImageResId, int errorImageResId){
		// A new cache is built per call, so bitmaps cached by one call are not reused by the next.
		ImageLoader.ImageCache imageCache = createImageCache();
		new ImageLoader(requestQueue, imageCache).get(imageUrl, ImageLoader.getImageListener(imageView, defaultImageResId, errorImageResId));
	}
	
	public void loadNetworkImage(String imageUrl,final NetworkImageView imageView, int defaultImageResId, int errorImageResId){
		ImageLoader.ImageCache imageCache = createImageCache();
		imageView.setDefaultImageResId(defaultImageResId);
		imageView.setErrorImageResId(errorImageResId);
		
		// The view starts the load itself, showing the default image while loading and the error
		// image on failure.
		imageView.setImageUrl(imageUrl, new ImageLoader(requestQueue, imageCache));
	}

	public void requestBitmap(String url, Map<String ,String> params, ResponseCallback callback){
		HttpLogger.d(context, "http数据请求开始！");
		HttpLogger.d(context, url+"");
		ImageRequest request = new HeaderBitmapRequest(this, url,
				new BitmapResponseListener(this, callback), 
				0, 0,
				null,
				new BitmapErrorListener(this, callback),
				params);
		request.setShouldCache(false);
		request.setRetryPolicy(new DefaultRetryPolicy(TIMEOUT_MS, 0, 1.0f));
		requestQueue.add(request);
	}

	public void requestWithParams(String url, RequestParams params, ResponseCallback callback){
		HttpLogger.d(context, "http数据请求开始！");
		HttpLogger.d(context, url+"");
		ApiRequest jsonRequest = new CookieStringRequest(this, url,
				params,
				new StringSuccessAdapter(this, callback),
				new StringErrorAdapter(this, callback)
		);
		jsonRequest.setShouldCache(false);
		jsonRequest.setRetryPolicy(new DefaultRetryPolicy(TIMEOUT_MS, 0, 1.0f));
		requestQueue.add(jsonRequest);
	}

	private ImageLoader.ImageCache createImageCache(){
		final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(CACHE_SIZE);

		return new BitmapCache(this, cache);
	}
	
	Map<String, String> requestHeaders = null;
	
	/*tool method*/
	String extractCookieValue(String cookie, String rule, String endsWith){
		// Returns the text after the first occurrence of rule up to the next endsWith, or to the
		// end if endsWith is absent. An empty rule starts at index 0; for example, a=1; Path=/
		// with an empty rule and endsWith ; gives a=1.
		String value = null;
		int beginIndex = 0;
		if(null != rule && rule.length() > 0){
			beginIndex = cookie.indexOf(rule)+rule.length();
		}
		int endIndex = cookie.indexOf(endsWith, beginIndex);
		value = endIndex == -1 ? cookie.substring(beginIndex) : cookie.substring(beginIndex, endIndex);
		return value;
	}
}
