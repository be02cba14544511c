/*
 * Listens for the result of the version check. On a success event it stores the daily check date
 * under its source id and compares the returned item's newest version with the installed version
 * code. For a newer version it either starts a download or shows an update notification.
 */
package com.valrorel;

import com.selranex.account.DeviceUtils;
import com.selranex.account.AppConfig;
import com.selranex.data.AppItem;
import com.selranex.util.ChannelUtil;
import com.valrorel.domain.Hot;
import com.valrorel.fragment.download.DownloadManager;
import com.valrorel.request.TaskListener;
import com.valrorel.util.NotificationHelper;

final class HotVersionCallback
  implements TaskListener
{
  final FlowActivity activity;
  private final String sourceId;

  HotVersionCallback(FlowActivity paramFlowActivity, String paramString)
  {
    this.activity = paramFlowActivity;
    this.sourceId = paramString;
  }

  @Override
  public final void onComplete()
  {
  }

  @Override
  public final void onEvent(int paramInt, Object... paramArrayOfObject)
  {
    // Any event code other than 0 is ignored, and onComplete does nothing.
    if (paramInt == 0)
    {
      // The date is stored before the result is read, so it is recorded even if the cast or
      // version lookup below throws.
      AppConfig.getInstance().setLastDailyDate(this.sourceId);
      try
      {
        AppItem localRecommendItem = (AppItem)paramArrayOfObject[0];
        int i = DeviceUtils.getVersionCode(this.activity);
        // Acts only on a newer version code: downloads on Wi-Fi with auto-download enabled,
        // otherwise offers it in the update notification.
        if (localRecommendItem.newestVersion > i)
        {
          if ((DeviceUtils.isWifi()) && (AppConfig.getInstance().isWifiUpdateEnabled()))
            DownloadManager.getInstance().startDownload(new Hot(localRecommendItem), false);
          else
            NotificationHelper.showUpdateNotification(this.activity, new Hot(localRecommendItem), false);
        }
      }
      catch (Exception localException)
      {
        localException.printStackTrace();
      }
    }
  }
}
