/*
 * Receives a request's body or its VolleyError, tagged with the requestType that was given to
 * Callhttpback.
 */
package com.wellatec.ihome.mobile.release;

import com.android.volley.VolleyError;

public interface Htmlcallback {
    void notifySuccess(String requestType, String response);

    void notifyError(String requestType, VolleyError error);
}
