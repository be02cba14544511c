/*
 * Singleton that starts the province download through ApiUrls.downloadOfflineData when connected,
 * with ProvinceListCallback parsing the reply for the given listener.
 */
package com.valrorel.api;

import com.selranex.account.DeviceUtils;
import com.selranex.task.ApiUrls;
import com.selranex.task.NetTask;
import com.valrorel.request.TaskListener;

public final class ProvinceRepository {

  private static ProvinceRepository instance;

  private ProvinceRepository() {
  }

  public static synchronized ProvinceRepository getInstance() {
    if (instance == null) {
      instance = new ProvinceRepository();
    }
    return instance;
  }

  /**
   * With no network nothing runs and the listener hears nothing, whereas the DialogRepository
   * loads report code 1 in that case.
   */
  public final void loadProvinces(final TaskListener listener) {
    if (DeviceUtils.isNetworkAvailable(false)) {
      ApiUrls apiUrls = ApiUrls.getInstance();
      NetTask netTask = apiUrls.downloadOfflineData();
      netTask.setListener(new ProvinceListCallback(this, listener));
      netTask.execute();
    }
  }
}
