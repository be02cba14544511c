/*
 * Handles the error response of the server-info request in KaolaLiveDownloader. A 404 is parsed
 * rather than treated as failure, and its reason picks the outcome. The stopped, latest and
 * notstart reasons set STATE_LOAD_SERVER_SUCCEED and fire the matching callback. Every failure
 * path sets STATE_LOAD_SERVER_FAILED, calls start2 and fires onError when a callback is set.
 */
package com.valrorel.live;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.json.JSONObject;

final class ServerErrorListener implements Response.ErrorListener {
	
	final KaolaLiveDownloader.ServerLoader listener;
	
	ServerErrorListener(KaolaLiveDownloader.ServerLoader listener) {
		this.listener = listener;
	}
	@Override
	public final void onErrorResponse(VolleyError error) {
		// A null error, a missing network response or any status other than 404 all take the
		// failure path.
		if (error == null || error.networkResponse == null || error.networkResponse.statusCode != 404) {
			Log.d(KaolaLiveDownloader.TAG, "Loading server response error.");
			listener.downloader.setState(KaolaLiveDownloader.DownloadState.STATE_LOAD_SERVER_FAILED);
			listener.downloader.start2();
			if (listener.downloader.callback != null) {
				listener.downloader.callback.onError();
			}
		} else {
			try {
				// the server reports the live state in the "Ret" header of a 404 response
				String str = error.networkResponse.headers.get("Ret");
				// A missing header, malformed JSON or a missing reason key throws, and the catch
				// below handles it as a failure.
				JSONObject json = new JSONObject(str);
				String reason = json.getString("reason");
				if ("stopped".equals(reason)) {
					listener.downloader.setState(KaolaLiveDownloader.DownloadState.STATE_LOAD_SERVER_SUCCEED);
					Log.d(KaolaLiveDownloader.TAG, "Loading server, the live show stopped");
					if (listener.downloader.callback != null) {
						listener.downloader.callback.onStopped();
					}
				} else if ("latest".equals(reason)) {
					listener.downloader.setState(KaolaLiveDownloader.DownloadState.STATE_LOAD_SERVER_SUCCEED);
					// The files string is turned into a string array by parseFileList, wrapped in
					// a ServerInfoEntry and stored via setServer before onLatest fires.
					String files = json.getString("files");
					String[] lastTwoLists = KaolaLiveDownloader.parseFileList(files);
					ServerInfoEntry serverInfo = new ServerInfoEntry(lastTwoLists);
					listener.downloader.setServer(serverInfo);
					if (listener.downloader.callback != null) {
						listener.downloader.callback.onLatest();
					}
				} else if ("none".equals(reason)) {
					Log.d(KaolaLiveDownloader.TAG, "Loading server, there is no files now.");
					listener.downloader.setState(KaolaLiveDownloader.DownloadState.STATE_LOAD_SERVER_FAILED);
					listener.downloader.start2();
					if (listener.downloader.callback != null) {
						listener.downloader.callback.onError();
					}
				} else if ("notstart".equals(reason)) {
					listener.downloader.setState(KaolaLiveDownloader.DownloadState.STATE_LOAD_SERVER_SUCCEED);
					Log.d(KaolaLiveDownloader.TAG, "Loading server, the live show isn't start");
					if (listener.downloader.callback != null) {
						listener.downloader.callback.onNotStarted();
					}
				} else {
					Log.d(KaolaLiveDownloader.TAG, "Loading server response 404, no reason.");
					listener.downloader.setState(KaolaLiveDownloader.DownloadState.STATE_LOAD_SERVER_FAILED);
					listener.downloader.start2();
					if (listener.downloader.callback != null) {
						listener.downloader.callback.onError();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				Log.d(KaolaLiveDownloader.TAG, "Loading server response parson json error.");
				listener.downloader.setState(KaolaLiveDownloader.DownloadState.STATE_LOAD_SERVER_FAILED);
				listener.downloader.start2();
				if (listener.downloader.callback != null) {
					listener.downloader.callback.onError();
				}
			}
		}
	}
}
