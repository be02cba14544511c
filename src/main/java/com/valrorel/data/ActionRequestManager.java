/*
 * Sends an appointment request, or its cancellation, for a program id through a lazily created
 * singleton and reports the outcome to an optional RequestListener. Both methods check the network
 * first, attach a listener that maps the task status to an event code, and then start the task.
 * Without a network nothing is sent and no event fires.
 */
package com.valrorel.data;

import com.selranex.account.DeviceUtils;
import com.selranex.task.BaseTask;
import com.selranex.task.TaskListener;
import com.selranex.task.TaskResult;
import com.selranex.task.TaskResultStatus;
import com.valrorel.api.ApiRequestFactory;
import com.valrorel.callback.ApiRequest;
import com.valrorel.callback.RequestListener;

/**
 * 操作请求管理类
 */
public class ActionRequestManager {

	private static ActionRequestManager instance = null;

	private ActionRequestManager() {

	}

	/**
	 * Synchronized so that concurrent first calls cannot create two instances.
	 */
	public synchronized static ActionRequestManager getInstance() {
		if (instance == null) {
			instance = new ActionRequestManager();
		}

		return instance;
	}

	public void sendRequest(String programId, final RequestListener listener) {
		// 网络检测
		if (DeviceUtils.isNetworkAvailable(false)) {
			ApiRequest request = ApiRequestFactory.getInstance().getAppointmentLiveRequest(programId);
			request.setListener(new TaskListener() {
				@Override
				public void onTaskResult(BaseTask arg0, TaskResult taskResult) {
					// OK maps to event 0 and every other status maps to 2. A null listener simply
					// drops the result.
					if (taskResult.status == TaskResultStatus.OK) {
						if (listener != null) {
							listener.onEvent(0);
						}
					} else {
						if (listener != null) {
							listener.onEvent(2);
						}
					}
				}
				@Override
				public void onTaskFinished(BaseTask arg0) {
					
				}
			});

			request.start();
		}
	}
	
	
	/**
	 * Follows the same flow as sendRequest but builds the cancel request, and its callbacks use
	 * the same 0 and 2 codes.
	 */
	public void sendRequestAlt(String programId, final RequestListener listener) {
		// 网络检测
		if (DeviceUtils.isNetworkAvailable(false)) {
			ApiRequest request = ApiRequestFactory.getInstance().getCancelAppointmentLiveRequest(programId);
			request.setListener(new TaskListener() {
				@Override
				public void onTaskResult(BaseTask arg0, TaskResult taskResult) {
					if (taskResult.status == TaskResultStatus.OK) {
						if (listener != null) {
							listener.onEvent(0);
						}
					} else {
						if (listener != null) {
							listener.onEvent(2);
						}
					}
				}
				@Override
				public void onTaskFinished(BaseTask arg0) {
					
				}
			});

			request.start();
		}
	}
	
}
