// Part of the stand-in for the SDK's repackaged Volley: carries one com.melvitix.http.volley.Request
// through the served Volley (headers, form params, parsing and delivery stay the wrapped request's).
// The served Volley 1.0.19 uses org.apache.http classes of httpcore, which android-all no longer has.
package com.melvitix.http.volley;

import java.util.Map;

class ServedRequest<T> extends com.android.volley.Request<T> {
    private final Request<T> request;

    ServedRequest(final Request<T> request) {
        super(request.getMethod(), request.getUrl(), new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(com.android.volley.VolleyError error) {
                request.deliverError(toOwnError(error));
            }
        });
        this.request = request;
        setShouldCache(request.shouldCache);
        if (request.retryPolicy != null) {
            setRetryPolicy(request.retryPolicy);
        }
    }

    static VolleyError toOwnError(com.android.volley.VolleyError error) {
        if (error.getCause() instanceof VolleyError) {
            return (VolleyError) error.getCause();
        }
        String message = error.getMessage();
        if (message == null && error.networkResponse != null) {
            message = "HTTP " + error.networkResponse.statusCode;
        }
        return new VolleyError(message != null ? message : error.toString());
    }

    @Override
    public Map<String, String> getHeaders() throws com.android.volley.AuthFailureError {
        try {
            return request.getHeaders();
        } catch (AuthFailureError e) {
            throw new com.android.volley.AuthFailureError(e.getMessage());
        }
    }

    @Override
    protected Map<String, String> getParams() throws com.android.volley.AuthFailureError {
        try {
            return request.getParams();
        } catch (AuthFailureError e) {
            throw new com.android.volley.AuthFailureError(e.getMessage());
        }
    }

    @Override
    protected com.android.volley.Response<T> parseNetworkResponse(com.android.volley.NetworkResponse response) {
        Response<T> parsed = request.parseNetworkResponse(new NetworkResponse(response.statusCode, response.data, response.headers));
        if (!parsed.isSuccess()) {
            return com.android.volley.Response.error(new com.android.volley.VolleyError(parsed.error));
        }
        // no cache entry: the SDK's requests are all made with setShouldCache(false)
        return com.android.volley.Response.success(parsed.result, null);
    }

    @Override
    protected void deliverResponse(T response) {
        request.deliverResponse(response);
    }
}
