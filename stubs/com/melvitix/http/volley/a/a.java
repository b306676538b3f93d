// Stand-in for the SDK's repackaged Volley class com.melvitix.http.volley.a.a (an image request): GETs
// the url and decodes the body into a Bitmap, scaled down to fit maxWidth x maxHeight when they are > 0.
package com.melvitix.http.volley.a;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.melvitix.http.volley.NetworkResponse;
import com.melvitix.http.volley.Request;
import com.melvitix.http.volley.Response;
import com.melvitix.http.volley.VolleyError;

public class a extends Request<Bitmap> {
    private final Response.Listener<Bitmap> listener;
    private final int maxWidth;
    private final int maxHeight;
    private final Bitmap.Config config;

    public a(String url, Response.Listener<Bitmap> listener, int maxWidth, int maxHeight, Bitmap.Config config, Response.ErrorListener errorListener) {
        super(Method.GET, url, errorListener);
        this.listener = listener;
        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;
        this.config = config;
    }

    @Override
    protected Response<Bitmap> parseNetworkResponse(NetworkResponse response) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        if (config != null) {
            options.inPreferredConfig = config;
        }
        Bitmap bitmap = BitmapFactory.decodeByteArray(response.data, 0, response.data.length, options);
        if (bitmap == null) {
            return Response.error(new VolleyError("not an image"));
        }
        float scale = 1f;
        if (maxWidth > 0) {
            scale = Math.min(scale, (float) maxWidth / bitmap.getWidth());
        }
        if (maxHeight > 0) {
            scale = Math.min(scale, (float) maxHeight / bitmap.getHeight());
        }
        if (scale < 1f) {
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                    Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
        }
        return Response.success(bitmap);
    }

    @Override
    protected void deliverResponse(Bitmap response) {
        listener.onResponse(response);
    }
}
