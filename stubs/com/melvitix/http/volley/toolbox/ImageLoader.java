// Stand-in for the SDK's repackaged Volley (com.melvitix.http.volley.toolbox.ImageLoader): the served
// Volley's image loader on this package's queue and cache.
package com.melvitix.http.volley.toolbox;

import com.melvitix.http.volley.RequestQueue;

public class ImageLoader extends com.android.volley.toolbox.ImageLoader {
    public interface ImageCache extends com.android.volley.toolbox.ImageLoader.ImageCache {
    }

    public ImageLoader(RequestQueue queue, ImageCache imageCache) {
        super(queue, imageCache);
    }
}
