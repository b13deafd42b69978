/*
 * Sends one POST request through Volley and only logs the outcome: a successful body goes to Log
 * at error level, and a failure's message goes to VolleyLog debug output. The RequestQueue field
 * is created lazily from the stored context, then reused by later calls on the same instance.
 * Nothing is returned, and results arrive later on the listeners.
 */
package com.bribelor.alsadqaapplication.util;

import android.content.Context;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.Map;

public class ApiCall {

    Context mContext;
    RequestQueue mQueue;

    public ApiCall(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * Each call adds a single POST to the one RequestQueue built from the context on first use.
     */
    public void makeStringReq() {

        String url = "";

        StringRequest req = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("RESPONSE", "" + response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        VolleyLog.d("Error", "Error: " + error.getMessage());
                    }
                }) {

            @Override
            protected Map<String, String> getParams() {
                // Null params means Volley sends the POST with no form body.
                return null;
            }

        };

        // Adding request to request queue
        if (mQueue == null)
            mQueue = Volley.newRequestQueue(mContext);

        // Sets an initial timeout of 0 ms and at most one retry, using Volley's default backoff
        // multiplier.
        req.setRetryPolicy(new DefaultRetryPolicy(0, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        mQueue.add(req);

    }

}
