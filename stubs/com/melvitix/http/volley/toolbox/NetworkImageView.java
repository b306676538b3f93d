// Stand-in for the SDK's repackaged Volley (com.melvitix.http.volley.toolbox.NetworkImageView): the
// served Volley's view, which takes this package's ImageLoader.
package com.melvitix.http.volley.toolbox;

import android.content.Context;
import android.util.AttributeSet;

public class NetworkImageView extends com.android.volley.toolbox.NetworkImageView {
    public NetworkImageView(Context context) {
        super(context);
    }

    public NetworkImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
