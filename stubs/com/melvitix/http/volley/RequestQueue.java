// Stand-in for the SDK's repackaged Volley (com.melvitix.http.volley.RequestQueue): the served Volley
// queue, taking this package's requests through ServedRequest.
package com.melvitix.http.volley;

import com.android.volley.Cache;
import com.android.volley.Network;

public class RequestQueue extends com.android.volley.RequestQueue {
    public RequestQueue(Cache cache, Network network) {
        super(cache, network);
    }

    public <T> Request<T> add(Request<T> request) {
        add(new ServedRequest<T>(request));
        return request;
    }
}
