/*
 * Holds one Volley request queue for the whole process, created on first use and tied to the
 * application context.
 */
package com.selranex.task;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

public final class RequestManager {
    private static RequestManager instance = null;

    private RequestQueue requestQueue;
    private Context appContext;

    /**
     * Only the first caller's context is used, and contexts passed on later calls are ignored.
     */
    public static synchronized RequestManager getInstance(Context context) {
        if (instance == null)
            instance = new RequestManager(context);
        return instance;
    }

    private RequestManager(Context context) {
        // Keeping the application context rather than the caller's avoids holding an Activity past
        // its lifetime.
        this.appContext = context.getApplicationContext();
    }

    public final RequestQueue getRequestQueue() {
        if (this.requestQueue == null)
            this.requestQueue = Volley.newRequestQueue(this.appContext);
        return this.requestQueue;
    }
}
