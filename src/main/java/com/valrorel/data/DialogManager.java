/*
 * Loads the user's feedback dialog list and submits new feedback through a singleton, both as
 * asynchronous API tasks. Each method checks the network and reports event 1 when it is down.
 * Otherwise it starts a task whose listener parses the JSON reply and reports event 0 with the
 * parsed data, or 2 on a bad status, non-object data or a JSON error. Only checkReceiveStatus also
 * signals onComplete when its task finishes.
 */
package com.valrorel.data;

import com.selranex.account.DeviceUtils;
import com.selranex.task.BaseApiTask;
import com.selranex.task.BaseTask;
import com.selranex.task.TaskListener;
import com.selranex.task.TaskResult;
import com.selranex.task.TaskResultStatus;
import com.valrorel.api.ApiRequestFactory;
import com.valrorel.callback.RequestListener;
import com.valrorel.domain.Message;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息管理
 *
 */
public class DialogManager {

	private static DialogManager instance = null;

	private DialogManager() {

	}

	public synchronized static DialogManager getInstance() {
		if (instance == null) {
			instance = new DialogManager();
		}

		return instance;
	}

	public void loadDialogs(final RequestListener listener, boolean isInBackground) {
		// 网络检测
		if (DeviceUtils.isNetworkAvailable(false)) {
			BaseApiTask request = ApiRequestFactory.getInstance().getAllUserFeedbackDialogRequest(isInBackground);
			request.setListener(new TaskListener() {
				@Override
				public void onTaskResult(BaseTask arg0, TaskResult result) {
					// Requires both an OK status and a JSONObject payload. Anything else, such as
					// OK with non-object data, reports 2.
					if (result.status == TaskResultStatus.OK && (result.data instanceof JSONObject)) {
						try {
							JSONObject jobj = (JSONObject) result.data;
							// msgList stays null when the reply has no dialogList key, so in that
							// case listeners receive null rather than an empty list.
							List<Message> msgList = null;
							if (jobj.has("dialogList")) {
								JSONArray jarray = jobj.getJSONArray("dialogList");
								msgList = new ArrayList<Message>();
								for (int i = 0; i < jarray.length(); i++) {
									JSONObject temp = jarray.getJSONObject(i);
									Message msg = new Message();
									boolean isOk = msg.parseJson(temp);
									// Entries whose parseJson returns false are dropped. For
									// example, three entries with one failing yield a list of two.
									if (isOk) {
										msgList.add(msg);
									}
								}
							}
							if (listener != null) {
								listener.onEvent(0, msgList);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							if (listener != null) {
								listener.onEvent(2);
							}
						}
					} else {
						if (listener != null) {
							listener.onEvent(2);
						}
					}
				}

				@Override
				public void onTaskFinished(BaseTask task) {

				}
			});
			request.start();
		}else {
			if (listener != null) {
				listener.onEvent(1);
			}
		}
	}

	/**
	 * 填写反馈信息
	 * 
	 * @param feedbackContent
	 * @param listener
	 */
	public void checkReceiveStatus(String feedbackContent, final RequestListener listener, boolean isInBackground) {
		// 网络检测
		if (DeviceUtils.isNetworkAvailable(false)) {
			BaseApiTask request = ApiRequestFactory.getInstance().addUserFeedbackRequest(feedbackContent, isInBackground);
			request.setListener(new TaskListener() {
				@Override
				public void onTaskResult(BaseTask arg0, TaskResult result) {
					if (result.status == TaskResultStatus.OK && (result.data instanceof JSONObject)) {
						try {
							JSONObject jobj = (JSONObject) result.data;
							// Passes -1 on when the reply lacks isReceive, otherwise the server's
							// integer value.
							int isReceive = -1;
							if (jobj.has("isReceive")) {
								isReceive = jobj.getInt("isReceive");
							}
							listener.onEvent(0, isReceive);
						} catch (Exception e) {
							e.printStackTrace();
							listener.onEvent(2);
						}
					} else {
						listener.onEvent(2);
					}
				}

				@Override
				public void onTaskFinished(BaseTask arg0) {
						// Runs from the task's finish callback, separately from the result event
						// sent in onTaskResult.
						listener.onComplete();
				}
			});
			request.start();
		}else {
			if (listener != null) {
				listener.onEvent(1);
			}
		}
	}

}
