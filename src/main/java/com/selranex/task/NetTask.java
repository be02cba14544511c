package com.selranex.task;

import com.android.volley.Request;

import java.util.Map;

/**
 * The older name of BaseApiTask, with its members under the names its callers use; the request
 * itself runs through BaseApiTask.start.
 */
public abstract class NetTask extends BaseApiTask {

	public NetTask(String url, Map<String, String> params, int method) {
		super(url, params, method);
	}

	public NetTask(String url, Map<String, String> params) {
		this(url, params, Request.Method.GET);
	}

	public NetTask(String url) {
		super(url);
	}

	public static boolean isRunning(NetTask task) {
		return isTaskActive(task);
	}

	public static void cancel(NetTask task) {
		cancelTask(task);
	}

	public void execute() {
		start();
	}

	/** Sets the listener and starts the request. */
	public void attachListener(TaskListener listener) {
		execute2(listener);
	}
}
