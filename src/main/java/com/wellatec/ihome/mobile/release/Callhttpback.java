/*
 * Wraps Volley GET and JSON-body POST requests so that each answer or error reaches one
 * Htmlcallback together with the caller's requestType tag. That tag lets a single callback tell
 * several requests apart. Both request methods go through send, which creates the shared queue on
 * first use and reuses it after that.
 */
package com.wellatec.ihome.mobile.release;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

/**
 * Sends Volley requests and hands the body text, or the error, to the callback with the tag.
 */
public class Callhttpback {
    /**
     * Created by the first send call, then reused for every later request of this instance.
     */
    private RequestQueue queue;
    private final Htmlcallback mResultCallback;
    private final Context mContext;

    public Callhttpback(Htmlcallback resultCallback, Context context) {
        mResultCallback = resultCallback;
        // The queue is built from this application context, so it holds no reference to the
        // activity passed in.
        mContext = context.getApplicationContext();
    }

    public void getDataVolley(final String requestType, String url) {
        send(new StringRequest(Request.Method.GET, url,
                response -> mResultCallback.notifySuccess(requestType, response),
                error -> mResultCallback.notifyError(requestType, error)));
    }

    /**
     * The body is sendObj's JSON text in UTF-8, read from sendObj when Volley asks for it.
     */
    public void postDataVolley(final String requestType, String url, final JSONObject sendObj) {
        send(new StringRequest(Request.Method.POST, url,
                response -> mResultCallback.notifySuccess(requestType, response),
                error -> mResultCallback.notifyError(requestType, error)) {
            @Override
            public String getBodyContentType() {
                // Declares the body as JSON so the server parses it as such rather than as form
                // data.
                return "application/json; charset=utf-8";
            }

            @Override
            public byte[] getBody() {
                return sendObj.toString().getBytes(StandardCharsets.UTF_8);
            }
        });
    }

    /**
     * Every request of both kinds enters here, so the lazy queue creation covers them all.
     */
    private void send(StringRequest request) {
        if (queue == null) {
            queue = Volley.newRequestQueue(mContext);
        }
        queue.add(request);
    }
}
