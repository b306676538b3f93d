// Stand-in for the SDK's repackaged Volley class com.melvitix.http.volley.a.f (a string request): the
// reply body as text in the charset its headers name; POST sends getParams() as a form.
package com.melvitix.http.volley.a;

import com.android.volley.toolbox.HttpHeaderParser;
import com.melvitix.http.volley.NetworkResponse;
import com.melvitix.http.volley.Request;
import com.melvitix.http.volley.Response;

import java.io.UnsupportedEncodingException;

public class f extends Request<String> {
    private final Response.Listener<String> listener;

    public f(int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.listener = listener;
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        try {
            return Response.success(new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8")));
        } catch (UnsupportedEncodingException e) {
            return Response.success(new String(response.data));
        }
    }

    @Override
    protected void deliverResponse(String response) {
        listener.onResponse(response);
    }
}
