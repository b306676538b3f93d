package com.melvitix.http.request;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * 流请求：应答体以 InputStream 交给 listener；默认不带请求头。
 */
public class StreamRequest extends Request<InputStream> {
    private final Response.Listener<InputStream> listener;

    public StreamRequest(int method, String url, Response.Listener<InputStream> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.listener = listener;
    }

    @Override
    public Map<String, String> getHeaders() {
        // A new empty map on every call, so this request sends no headers.
        return new HashMap<String, String>();
    }

    @Override
    protected Response<InputStream> parseNetworkResponse(NetworkResponse response) {
        // The whole body is already in memory in response.data. The stream only wraps it, so
        // reading it does no network I/O.
        return Response.success(new ByteArrayInputStream(response.data), HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(InputStream response) {
        listener.onResponse(response);
    }
}
