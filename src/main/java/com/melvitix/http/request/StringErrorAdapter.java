/*
 * Error listener for requestWithParams. Unlike ErrorLogListener, it hands the raw Volley error
 * message, possibly null, to onError without logging.
 */
package com.melvitix.http.request;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class StringErrorAdapter implements Response.ErrorListener {
    final HttpManager manager;
    private final ResponseCallback callback;

    StringErrorAdapter(HttpManager manager, ResponseCallback callback) {
        this.manager = manager;
        this.callback = callback;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        callback.onError(volleyError.getMessage());
    }
}
