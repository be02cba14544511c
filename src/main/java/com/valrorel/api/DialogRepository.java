/*
 * Singleton entry point for feedback-dialog requests. Each load method checks connectivity, asks
 * FlowApi for a NetTask, attaches a callback that parses the reply and starts the task. Without
 * network it reports code 1 straight to the listener, so the listener must be non-null on that
 * path.
 */
package com.valrorel.api;

import com.selranex.account.DeviceUtils;
import com.selranex.task.NetTask;
import com.valrorel.api2.FlowApi;
import com.valrorel.request.TaskListener;

public final class DialogRepository {

  private static DialogRepository instance;

  private DialogRepository() {

  }

  /**
   * Being synchronized, concurrent first calls still create only one instance.
   */
  public static synchronized DialogRepository getInstance() {
    if (instance == null) {
      instance = new DialogRepository();
    }
    return instance;
  }

  public final void loadDialogs(final TaskListener listener, final boolean forceRefresh) {
    if (DeviceUtils.isNetworkAvailable(false)) {
      FlowApi flowApi = FlowApi.getInstance();
      NetTask netTask = flowApi.getFeedbackDialog(forceRefresh);
      netTask.setListener(new DialogListCallback(this, listener));
      netTask.execute();
    } else {
      listener.onEvent(1);
    }
  }

  /**
   * The reply goes to ReceiveStatusCallback, which reports a single integer instead of a list.
   */
  public final void loadReceiveStatus(String userId, final TaskListener listener,
      boolean forceRefresh) {
    if (DeviceUtils.isNetworkAvailable(false)) {
      FlowApi flowApi = FlowApi.getInstance();
      NetTask netTask = flowApi.addUserFeedback(userId, forceRefresh);
      netTask.setListener(new ReceiveStatusCallback(this, listener));
      netTask.execute();
    } else {
      listener.onEvent(1);
    }
  }
}
