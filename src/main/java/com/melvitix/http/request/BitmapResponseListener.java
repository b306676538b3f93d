/*
 * Hands the decoded Bitmap from a requestBitmap call to the caller's callback unchanged, so
 * onSuccess receives a Bitmap object.
 */
package com.melvitix.http.request;

import android.graphics.Bitmap;

import com.android.volley.Response;

class BitmapResponseListener implements Response.Listener<Bitmap> {
    final HttpManager manager;
    private final ResponseCallback callback;

    BitmapResponseListener(HttpManager manager, ResponseCallback callback) {
        this.manager = manager;
        this.callback = callback;
    }

    @Override
    public void onResponse(Bitmap s) {
        callback.onSuccess(s);
    }
}
