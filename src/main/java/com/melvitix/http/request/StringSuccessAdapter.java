/*
 * Success listener for requestWithParams that passes the response String straight to onSuccess
 * with no logging.
 */
package com.melvitix.http.request;

import com.android.volley.Response;

class StringSuccessAdapter implements Response.Listener<String> {
    final HttpManager manager;
    private final ResponseCallback callback;

    StringSuccessAdapter(HttpManager manager, ResponseCallback callback) {
        this.manager = manager;
        this.callback = callback;
    }

    @Override
    public void onResponse(String s) {
        callback.onSuccess(s);
    }
}
