/*
 * Routes messages posted to the activity's handler to activity work by message code. The work
 * covers background and post-start tasks, the online config refresh, binding the remote service,
 * the dog state fetch, daily refresh checks and network-state handling.
 */
package com.valrorel;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.selranex.account.DeviceUtils;
import com.selranex.remote.RemoteService;
import com.umeng.analytics.MobclickAgent;

final class FlowMessageHandler extends Handler
{
  final FlowActivity activity;

  FlowMessageHandler(FlowActivity paramFlowActivity)
  {
    this.activity = paramFlowActivity;
  }

  @Override
  public final void dispatchMessage(Message paramMessage)
  {
    // The default dispatch runs first, so any posted Runnable or handleMessage still executes
    // while the activity is finishing; only the switch below is skipped.
    super.dispatchMessage(paramMessage);
    if (!this.activity.isFinishing())
    {
      switch (paramMessage.what)
      {
      default:
        break;
      case 113:
        this.activity.startPostTasks();
        break;
      case 112:
        this.activity.startBackgroundTasks();
        break;
      case 114:
        MobclickAgent.updateOnlineConfig(this.activity);
        break;
      case 115:
        // Flag 1 is Context.BIND_AUTO_CREATE, so the remote service is created if it is not
        // already running.
        this.activity.bindService(new Intent(this.activity, RemoteService.class), this.activity.commonServiceConnection, 1);
        break;
      case 117:
        FlowActivity.fetchDogState(this.activity);
        FlowActivity.scheduleDelayedTasks(this.activity);
        break;
      case 118:
        this.activity.checkDailyRefresh();
        break;
      case 111:
        FlowActivity.handleNetworkState(this.activity, DeviceUtils.getNetworkType());
      }
    }
  }
}
