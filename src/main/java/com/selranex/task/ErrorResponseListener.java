/*
 * Handles a failed Volley request for a NetTask: it clears the task's busy flag, dispatches a
 * TaskResult with HTTP_ERROR status, then logs the error.
 */
package com.selranex.task;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;

final class ErrorResponseListener implements Response.ErrorListener {
	final NetTask task;

	ErrorResponseListener(NetTask task) {
		this.task = task;
	}

	@Override
	public final void onErrorResponse(VolleyError error) {
		task.busy = false;
		TaskResult backResult = new TaskResult();
		backResult.status = TaskResultStatus.HTTP_ERROR;
		task.dispatchResult(backResult);
		Log.e(NetTask.TAG, "onErrorResponse msg=" + error.toString());
	}
}
