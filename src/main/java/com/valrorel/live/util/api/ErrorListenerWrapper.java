/*
 * Wraps a Volley error listener together with its request URL. An error is passed to the delegate
 * first; then, for a non-empty URL without "NIMBUS_STATISTICS", the status code and header info
 * are read from the response.
 */
package com.valrorel.live.util.api;

import android.text.TextUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;

final class ErrorListenerWrapper implements Response.ErrorListener {
	private final Response.ErrorListener delegate;
	private final String url;

	ErrorListenerWrapper(Response.ErrorListener delegate, String url) {
		this.delegate = delegate;
		this.url = url;
	}

	/*
	 * @see
	 * com.android.volley.Response.ErrorListener#onErrorResponse(com.android
	 * .volley.VolleyError)
	 */
	@Override
	public final void onErrorResponse(VolleyError error) {

		// A null delegate is allowed.
		if (delegate != null) {
			delegate.onErrorResponse(error);
		}

		if (!TextUtils.isEmpty(url)
				&& !url.contains("NIMBUS_STATISTICS")) {
			// Volley leaves networkResponse null when no response arrived, such as on a timeout.
			if (error.networkResponse != null) {
				int code = error.networkResponse.statusCode;
				String serverInfo = ApiConfig.getServerInfo(error.networkResponse.headers);
			}
		}
	}

}
