/*
 * Converts the "ProvinceList" array of a download reply into ProvinceInfo objects for a
 * TaskListener. ProvinceRepository attaches it to the task it starts.
 */
package com.valrorel.api;

import com.selranex.task.ObservableTask;
import com.selranex.task.TaskObserver;
import com.selranex.task.TaskResult;
import com.selranex.task.TaskResultStatus;
import com.valrorel.domain.ProvinceInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class ProvinceListCallback implements TaskObserver {

  final ProvinceRepository repository;

  private final com.valrorel.request.TaskListener listener;

  ProvinceListCallback(ProvinceRepository repository, com.valrorel.request.TaskListener listener) {
    this.repository = repository;
    this.listener = listener;
  }

  /**
   * Sends code 0 with the list for an OK JSONObject reply. It sends code 2 for a non-OK status,
   * non-JSONObject data or a JSONException. Without "ProvinceList" the list passed is null.
   */
  @Override public final void onTaskResult(ObservableTask source, TaskResult result) {
    if (result.status == TaskResultStatus.OK) {
      if (result.data instanceof JSONObject) {
        try {
          JSONObject json = (JSONObject) result.data;
          List<ProvinceInfo> provincesInfo = null;
          if (json.has("ProvinceList")) {
            JSONArray provinceListJson = json.getJSONArray("ProvinceList");
            // The synchronizedList wrapper makes single calls such as add and get synchronized,
            // but iterating over it still requires the caller to hold the list's lock.
            provincesInfo = Collections.synchronizedList(new ArrayList<ProvinceInfo>());
            for (int i = 0; i < provinceListJson.length(); i++) {
              JSONObject provinceJson = provinceListJson.getJSONObject(i);
              ProvinceInfo item = new ProvinceInfo();
              if (item.parseJson(provinceJson)) {
                // Each accepted item has its label overwritten with the empty string before it is
                // added, replacing whatever parseJson set.
                item.label = "";
                provincesInfo.add(item);
              }
            }
          }
          if (listener != null) {
            listener.onEvent(0, provincesInfo);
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
    } else {
      if (listener != null) {
        listener.onEvent(2);
      }
    }
  }

  @Override public final void onTaskCompleted() {
  }
}
