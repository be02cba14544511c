/*
 * Reads the "isReceive" integer from the reply to DialogRepository's addUserFeedback request and
 * passes it to a TaskListener. It also forwards task completion to the listener's onComplete.
 */
package com.valrorel.api;

import com.selranex.task.ObservableTask;
import com.selranex.task.TaskObserver;
import com.selranex.task.TaskResult;
import com.selranex.task.TaskResultStatus;

import org.json.JSONObject;

final class ReceiveStatusCallback implements TaskObserver {

  final DialogRepository repository;

  private final com.valrorel.request.TaskListener listener;

  ReceiveStatusCallback(DialogRepository repository, com.valrorel.request.TaskListener listener) {
    this.repository = repository;
    this.listener = listener;
  }

  /**
   * Sends code 0 with isReceive for an OK JSONObject reply, using -1 when the key is absent. Every
   * other case, including any exception while reading, falls through to code 2. The early return
   * keeps code 2 from following a success.
   */
  @Override public final void onTaskResult(ObservableTask source, TaskResult result) {
    if (result.status == TaskResultStatus.OK) {
      if (result.data instanceof JSONObject) {
        try {
          JSONObject json = (JSONObject) result.data;
          int isReceive = -1;
          if (json.has("isReceive")) {
            isReceive = json.getInt("isReceive");
          }
          listener.onEvent(0, isReceive);
          return;
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    }
    listener.onEvent(2);
  }

  @Override public final void onTaskCompleted() {
    listener.onComplete();
  }
}
