/*
 * Shares one Volley RequestQueue across the app through a lazily created singleton, whose queue is
 * built on first use.
 */
package com.selranex.task;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

public class VolleyHelper {

    private static VolleyHelper instance = null;

    /**
     * Only the first caller's context is used; later arguments are ignored once the instance
     * exists.
     */
    public static synchronized VolleyHelper getInstance(Context context) {
        if (instance == null) {
            instance = new VolleyHelper(context);
        }
        return instance;
    }

    private RequestQueue requestQueue;
    private Context context;

    private VolleyHelper(Context context) {
        // Keeps the application context rather than the passed one, so the singleton does not hold
        // an activity.
        this.context = context.getApplicationContext();
    }

    public RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context);
        }
        return requestQueue;
    }

    public <T> void addToQueue(Request<T> req) {
        getRequestQueue().add(req);
    }
}
