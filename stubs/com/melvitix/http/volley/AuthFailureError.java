// Stand-in for the SDK's repackaged Volley (com.melvitix.http.volley.AuthFailureError).
package com.melvitix.http.volley;

public class AuthFailureError extends VolleyError {
    public AuthFailureError(String message) {
        super(message);
    }
}
