/*
 * Maps the result of the key-based AudioRepository request to the listener: code 0 when the task
 * status is OK, 2 for any other status, and nothing when the listener is null.
 */
package com.valrorel.api;

import com.selranex.task.ObservableTask;
import com.selranex.task.TaskListener;
import com.selranex.task.TaskResult;
import com.selranex.task.TaskResultStatus;
import com.valrorel.request.RequestCallback;

final class KeyCallback implements TaskListener {
	final AudioRepository owner;
	private final RequestCallback /* nullable */listener;

	KeyCallback(AudioRepository owner, RequestCallback listener) {
		this.owner = owner;
		this.listener = listener;
	}

	@Override
	public final void onTaskResult(ObservableTask source, TaskResult result) {
		if (result.status == TaskResultStatus.OK) {
			if (listener != null) {
				listener.onEvent(0);
			}
		} else {
			if (listener != null) {
				listener.onEvent(2);
			}
		}
	}

	/**
	 * No work is done on completion; all reporting happens in onTaskResult.
	 */
	@Override
	public final void onTaskCompleted() {}

}
