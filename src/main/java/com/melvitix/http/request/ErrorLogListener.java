/*
 * Error listener for requestString. It logs the Volley error message, then calls the caller's
 * onError with that message, substituting an empty string when the message is null.
 */
package com.melvitix.http.request;

import com.melvitix.http.log.HttpLogger;
import com.android.volley.Response;
import com.android.volley.VolleyError;

class ErrorLogListener implements Response.ErrorListener {
    final HttpManager manager;
    private final ResponseCallback callback;

    ErrorLogListener(HttpManager manager, ResponseCallback callback) {
        this.manager = manager;
        this.callback = callback;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        HttpLogger.d(manager.context, "");
        HttpLogger.e(manager.context, volleyError.getMessage()+"");
        if(volleyError == null || volleyError.getMessage() == null) {
            // Callers of requestString therefore never receive a null error value.
            callback.onError("");
        } else {
            callback.onError(volleyError.getMessage());
        }
    }
}
