/*
 * Parses a live-list JSON reply into LiveItem objects for a TaskListener. LiveRepository attaches
 * one of these to each NetTask it starts, and the parsed result arrives through onTaskResult.
 */
package com.valrorel.api;

import com.selranex.task.ObservableTask;
import com.selranex.task.TaskObserver;
import com.selranex.task.TaskResult;
import com.selranex.task.TaskResultStatus;
import com.valrorel.domain.LiveItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class LiveListCallback implements TaskObserver {

  final LiveRepository repository;

  private final com.valrorel.request.TaskListener listener;

  LiveListCallback(LiveRepository repository, com.valrorel.request.TaskListener listener) {
    this.repository = repository;
    this.listener = listener;
  }

  /**
   * Sends code 0 with the list only for an OK status carrying a JSONObject. A non-OK status, other
   * data types and a JSONException each yield code 2. A reply without "lives" passes null, not an
   * empty list.
   */
  @Override public final void onTaskResult(ObservableTask source, TaskResult result) {
    if (result.status == TaskResultStatus.OK) {
      if (result.data instanceof JSONObject) {
        try {
          JSONObject json = (JSONObject) result.data;
          List<LiveItem> liveItems = null;
          if (json.has("lives")) {
            JSONArray livesJson = json.getJSONArray("lives");
            liveItems = new ArrayList<LiveItem>();
            for (int i = 0; i < livesJson.length(); i++) {
              JSONObject liveItemJson = livesJson.getJSONObject(i);
              LiveItem item = new LiveItem();
              // Items whose updateFromJson returns false are skipped, and the loop moves on to the
              // next element.
              if (item.updateFromJson(liveItemJson)) {
                liveItems.add(item);
              }
            }
          }
          if (listener != null) {
            listener.onEvent(0, liveItems);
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
