// Stand-in for the SDK's repackaged Volley (com.melvitix.http.volley.VolleyError).
package com.melvitix.http.volley;

public class VolleyError extends Exception {
    public VolleyError() {
    }

    public VolleyError(String message) {
        super(message);
    }

    public VolleyError(Throwable cause) {
        super(cause);
    }
}
