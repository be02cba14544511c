/*
 * Turns a finished network task's JSON reply into a list of FeedbackMessage objects and hands it
 * to a TaskListener. DialogRepository creates one per request and registers it on the NetTask, and
 * the result then arrives in onTaskResult.
 */
package com.valrorel.api;

import com.selranex.task.ObservableTask;
import com.selranex.task.TaskObserver;
import com.selranex.task.TaskResult;
import com.selranex.task.TaskResultStatus;
import com.valrorel.domain.FeedbackMessage;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class DialogListCallback implements TaskObserver {

  final DialogRepository repository;

  private final com.valrorel.request.TaskListener listener;

  DialogListCallback(DialogRepository repository, com.valrorel.request.TaskListener listener) {
    this.repository = repository;
    this.listener = listener;
  }

  /**
   * Reports code 0 with the parsed list only when the status is OK and the data is a JSONObject.
   * Every other path reports code 2 with no list, including a JSONException partway through
   * parsing. If "dialogList" is absent, the list passed is null rather than empty.
   */
  @Override public final void onTaskResult(ObservableTask source, TaskResult result) {
    if (result.status == TaskResultStatus.OK) {
      if (result.data instanceof JSONObject) {
        try {
          JSONObject json = (JSONObject) result.data;
          List<FeedbackMessage> feedbackMessages = null;
          if (json.has("dialogList")) {
            JSONArray dataList = json.getJSONArray("dialogList");
            feedbackMessages = new ArrayList<FeedbackMessage>();
            for (int i = 0; i < dataList.length(); i++) {
              JSONObject dataJson = dataList.getJSONObject(i);
              FeedbackMessage feedbackMessage = new FeedbackMessage();
              // Entries whose parseJson returns false are dropped, so the list can be shorter than
              // the array; three entries with one rejected yield two.
              if (feedbackMessage.parseJson(dataJson)) {
                feedbackMessages.add(feedbackMessage);
              }
            }
          }
          if (listener != null) {
            listener.onEvent(0, feedbackMessages);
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
