/*
 * Success listener for the server-info request that only logs the body cast to String; it changes
 * no downloader state and fires no callback.
 */
package com.valrorel.live;

import android.util.Log;

import com.android.volley.Response;

final class ServerResponseListener implements Response.Listener {

	final KaolaLiveDownloader.ServerLoader listener;
	
	ServerResponseListener(KaolaLiveDownloader.ServerLoader listener) {
		this.listener = listener;
	}
	@Override
	public final void onResponse(Object response) {
		String result = (String) response;
		Log.d(KaolaLiveDownloader.TAG, "mGetServerListener onResponse:\n" + result);
	}
}
