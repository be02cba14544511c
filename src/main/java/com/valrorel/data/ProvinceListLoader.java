/*
 * Downloads the province list through a request task and hands it to a RequestListener when the
 * task reports its result. Code 0 carries the parsed list, which is null if the response lacks
 * "ProvinceList". Code 2 reports a non-OK status, a non-object payload or a JSON error.
 */
package com.valrorel.data;

import com.selranex.account.DeviceUtils;
import com.selranex.task.ApiUrls;
import com.selranex.task.BaseApiTask;
import com.selranex.task.BaseTask;
import com.selranex.task.TaskListener;
import com.selranex.task.TaskResult;
import com.selranex.task.TaskResultStatus;
import com.valrorel.callback.RequestListener;
import com.valrorel.domain.ProvinceInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProvinceListLoader {

	private static ProvinceListLoader instance;

	private ProvinceListLoader() {

	}

	/**
	 * Lazily builds the shared instance under the class lock, so concurrent first calls get the
	 * same object.
	 */
	public static synchronized ProvinceListLoader getInstance() {
		if (null == instance) {
			instance = new ProvinceListLoader();
		}
		return instance;
	}

	/**
	 * 加载省份列表
	 */
	public void loadProvinces(final RequestListener listener) {
		// No network means an early return with no callback, so a caller waiting on the listener
		// hears nothing.
		if (!DeviceUtils.isNetworkAvailable(false))
			return;
		BaseApiTask task = ApiUrls.getInstance().downloadOfflineData();
		task.setListener(new TaskListener() {
			@Override
			public void onTaskFinished(BaseTask task) {
			}

			@Override
			public void onTaskResult(BaseTask task, TaskResult result) {
				if (result.status == TaskResultStatus.OK
						&& result.data instanceof JSONObject) {
					try {
						JSONObject json = (JSONObject) result.data;
						List<ProvinceInfo> dataList = null;
						if (json.has("ProvinceList")) {
							JSONArray arr = json.getJSONArray("ProvinceList");
							ProvinceInfo info = null;
							JSONObject obj = null;
							if (null != arr) {
								// Wrapped as synchronized so single calls from different threads
								// are locked; iterating it still needs the caller to hold the
								// list's own lock.
								dataList = Collections
										.synchronizedList(new ArrayList<ProvinceInfo>());
								for (int i = 0; i < arr.length(); i++) {
									obj = arr.getJSONObject(i);
									info = new ProvinceInfo();
									if (info.parseJson(obj)) {
										// Each accepted province has its label reset to an empty
										// string before it is added; entries whose parseJson fails
										// are skipped.
										info.label = "";
										dataList.add(info);
									}
								}
							}
						}
						if (null != listener)
							listener.onEvent(0, dataList);
					} catch (JSONException e) {
						e.printStackTrace();
						if (null != listener)
							listener.onEvent(2);
					}
				} else {
					if (null != listener)
						listener.onEvent(2);
				}
			}
		});
		task.start();
	}
}
