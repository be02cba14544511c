/*
 * Singleton that starts the live-list request through FlowApi when the network is available,
 * letting LiveListCallback deliver the parsed result.
 */
package com.valrorel.api;

import com.selranex.account.DeviceUtils;
import com.selranex.task.NetTask;
import com.valrorel.api2.FlowApi;
import com.valrorel.request.TaskListener;

public final class LiveRepository {

  private static LiveRepository instance;

  private LiveRepository() {

  }

  public static synchronized LiveRepository getInstance() {
    if (instance == null) {
      instance = new LiveRepository();
    }
    return instance;
  }

  /**
   * With no network nothing is started, and the listener receives no event at all.
   */
  public final void loadLives(final TaskListener listener) {
    if (DeviceUtils.isNetworkAvailable(false)) {
      FlowApi flowApi = FlowApi.getInstance();
      NetTask netTask = flowApi.getLive();
      netTask.setListener(new LiveListCallback(this, listener));
      netTask.execute();
    }
  }
}
