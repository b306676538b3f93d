// Stand-in for the SDK's repackaged Volley class com.melvitix.http.volley.a.e (a stream request): the
// reply body as an InputStream; its getHeaders() throws nothing.
package com.melvitix.http.volley.a;

import com.melvitix.http.volley.NetworkResponse;
import com.melvitix.http.volley.Request;
import com.melvitix.http.volley.Response;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class e extends Request<InputStream> {
    private final Response.Listener<InputStream> listener;

    public e(int method, String url, Response.Listener<InputStream> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.listener = listener;
    }

    @Override
    public Map<String, String> getHeaders() {
        return new HashMap<String, String>();
    }

    @Override
    protected Response<InputStream> parseNetworkResponse(NetworkResponse response) {
        return Response.success((InputStream) new ByteArrayInputStream(response.data));
    }

    @Override
    protected void deliverResponse(InputStream response) {
        listener.onResponse(response);
    }
}
