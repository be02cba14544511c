/*
 * Receives the finished album-detail request, parses the response object into one Album and hands
 * it to the listener with code 0.
 */
package com.valrorel.api;

import com.selranex.task.ObservableTask;
import com.selranex.task.SimpleTaskListener;
import com.selranex.task.TaskResult;
import com.selranex.task.TaskResultStatus;
import com.valrorel.domain_v3.Album;
import com.valrorel.request.RequestCallback;

import org.json.JSONObject;

final class AlbumDetailLoader extends SimpleTaskListener {
	final HomeApi owner;
	private final RequestCallback /* nullable */listener;

	AlbumDetailLoader(HomeApi owner, RequestCallback listener) {
		this.owner = owner;
		this.listener = listener;
	}

	@Override
	public final void onResult(ObservableTask source, TaskResult result) {
		if (result.status == TaskResultStatus.OK) {
			JSONObject response = (JSONObject) result.data;
			try {
				Album album = new Album();
				// The return value of parseJson is ignored, so the Album is delivered even if
				// parsing reports failure. Any exception skips the listener, and a non-OK status
				// reports nothing at all.
				album.parseJson(response);

				if (listener != null) {
					listener.onEvent(0, album);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
