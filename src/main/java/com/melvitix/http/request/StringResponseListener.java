/*
 * Success listener for requestString. It writes the full response body to the debug log, then
 * passes the same String to the caller's onSuccess.
 */
package com.melvitix.http.request;

import com.melvitix.http.log.HttpLogger;
import com.android.volley.Response;

class StringResponseListener implements Response.Listener<String> {
    final HttpManager manager;
    private final ResponseCallback callback;

    StringResponseListener(HttpManager manager, ResponseCallback callback) {
        this.manager = manager;
        this.callback = callback;
    }

    @Override
    public void onResponse(String s) {
        HttpLogger.d(manager.context, "");
        HttpLogger.d(manager.context, s + "");
        callback.onSuccess(s);
    }
}
