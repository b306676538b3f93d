/*
 * Adapts a support LruCache to Volley's ImageLoader cache interface, storing and fetching bitmaps
 * by the key that ImageLoader supplies.
 */
package com.melvitix.http.request;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

class BitmapCache implements ImageLoader.ImageCache {
    final HttpManager manager;
    private final LruCache cache;

    BitmapCache(HttpManager manager, LruCache cache) {
        this.manager = manager;
        this.cache = cache;
    }

    @Override
    public void putBitmap(String url, Bitmap bitmap) {
        cache.put(url, bitmap);
    }

    @Override
    public Bitmap getBitmap(String url) {
        // A miss returns null, which makes ImageLoader fetch the image from the network.
        return (Bitmap) cache.get(url);
    }
}
