// Stand-in for the SDK's repackaged Volley (com.melvitix.http.volley.DefaultRetryPolicy): the served
// Volley's policy with the same arguments.
package com.melvitix.http.volley;

public class DefaultRetryPolicy extends com.android.volley.DefaultRetryPolicy {
    public DefaultRetryPolicy(int timeoutMs, int maxRetries, float backoffMultiplier) {
        super(timeoutMs, maxRetries, backoffMultiplier);
    }
}
