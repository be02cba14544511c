/*
 * Receives the channel-list request result and, only for an OK status carrying a JSONObject,
 * passes it to the owning manager for parsing.
 */
package com.valrorel.channel;

import com.selranex.task.ObservableTask;
import com.selranex.task.SimpleTaskListener;
import com.selranex.task.TaskResult;
import com.selranex.task.TaskResultStatus;

import org.json.JSONObject;

final class ChannelLoadCallback extends SimpleTaskListener {

	final ChannelManager owner;

	ChannelLoadCallback(ChannelManager owner) {
		this.owner = owner;
	}

	@Override
	public final void onResult(ObservableTask task, TaskResult taskResult) {
		if (taskResult.status == TaskResultStatus.OK) {
			if (taskResult.data instanceof JSONObject) {
				owner.loadChannels((JSONObject) taskResult.data);
				// Set only after parsing, so a failed or non-JSON result leaves ensureLoaded free
				// to request again.
				owner.loaded = true;
			}
		}
	}
}
