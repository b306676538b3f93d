/*
 * Loads an image through Volley's ImageRequest, with the params appended to the URL as a query
 * string. getHeaders builds a fresh map on each call. It adds HttpManager's static sessionCookie
 * as Cookie when that is non-empty, then copies the manager's requestHeaders, which overwrite any
 * Cookie entry they also contain.
 */
package com.melvitix.http.request;

import android.graphics.Bitmap;
import android.net.Uri;

import com.android.volley.Response;
import com.android.volley.toolbox.ImageRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * 图片请求：参数拼在 url 上（GET），带上会话 cookie。
 */
class HeaderBitmapRequest extends ImageRequest {
    final HttpManager manager;

    HeaderBitmapRequest(HttpManager manager, String url, Response.Listener<Bitmap> listener, int maxWidth, int maxHeight,
                        Bitmap.Config config, Response.ErrorListener errorListener, Map<String, String> params) {
        super(withQuery(url, params), listener, maxWidth, maxHeight, config, errorListener);
        this.manager = manager;
    }

    private static String withQuery(String url, Map<String, String> params) {
        // Null or empty params leave the URL unchanged. Otherwise each pair is encoded and
        // appended, so url?a=1 with {b: 2} becomes url?a=1&b=2.
        if (params == null || params.isEmpty()) {
            return url;
        }
        Uri.Builder builder = Uri.parse(url).buildUpon();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            builder.appendQueryParameter(entry.getKey(), entry.getValue());
        }
        return builder.build().toString();
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = new HashMap<String, String>();
        if (HttpManager.sessionCookie != null && HttpManager.sessionCookie.length() > 0) {
            headers.put("Cookie", HttpManager.sessionCookie);
        }
        if (manager.requestHeaders != null) {
            headers.putAll(manager.requestHeaders);
        }
        return headers;
    }
}
