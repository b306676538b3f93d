/*
 * Passes the response InputStream from requestStream to the caller's onSuccess after logging it.
 * The log shows the stream object's toString, not its contents, so the stream is still unread when
 * handed on.
 */
package com.melvitix.http.request;

import com.melvitix.http.log.HttpLogger;
import com.android.volley.Response;

import java.io.InputStream;

class StreamResponseListener implements Response.Listener<InputStream> {
    final HttpManager manager;
    private final ResponseCallback callback;

    StreamResponseListener(HttpManager manager, ResponseCallback callback) {
        this.manager = manager;
        this.callback = callback;
    }

    @Override
    public void onResponse(InputStream s) {
        HttpLogger.d(manager.context, "");
        HttpLogger.d(manager.context, s + "");
        callback.onSuccess(s);
    }
}
