package com.melvitix.http.request;

import com.melvitix.http.volley.Response;
import com.melvitix.http.volley.VolleyError;

class BitmapErrorListener implements Response.ErrorListener {
    final HttpManager manager;
    private final ResponseCallback callback;

    BitmapErrorListener(HttpManager manager, ResponseCallback callback) {
        this.manager = manager;
        this.callback = callback;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        callback.onError(volleyError.getMessage());
    }
}
