/*
 * Sends a Volley POST whose form body comes from the given RequestParams. Volley calls getParams
 * to encode the body and parseNetworkResponse to turn the reply bytes into a string. It then calls
 * deliverResponse, which hands that string to the listener.
 */
package com.melvitix.http.params;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

/**
 * POST 请求：RequestParams 作为表单发送，应答按 UTF-8 文本交给 listener。
 */
public class ApiRequest extends Request<String> {
    private final RequestParams params;
    private final Response.Listener<String> listener;

    public ApiRequest(String url, RequestParams params, Response.Listener listener, Response.ErrorListener errorListener) {
        super(Method.POST, url, errorListener);
        this.params = params;
        this.listener = listener;
    }

    @Override
    protected Map<String, String> getParams() {
        // A null params gives an empty map, so no form fields are sent instead of the request
        // failing.
        return params == null ? new HashMap<String, String>() : params;
    }

    @Override
    public Map<String, String> getHeaders() {
        return new HashMap<String, String>();
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        try {
            return Response.success(new String(response.data, "UTF-8"), HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            // The platform default charset is used only if UTF-8 is reported as unsupported.
            return Response.success(new String(response.data), HttpHeaderParser.parseCacheHeaders(response));
        }
    }

    @Override
    protected void deliverResponse(String response) {
        listener.onResponse(response);
    }
}
