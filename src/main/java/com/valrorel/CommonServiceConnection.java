/*
 * Logs connect and disconnect of the bound service under the activity's tag. The binder passed on
 * connect is not kept, so this connection changes no activity state.
 */
package com.valrorel;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.galradex.util.Logger;

final class CommonServiceConnection
  implements ServiceConnection
{
  /**
   * Used only to read the activity's log tag.
   */
  final FlowActivity activity;

  CommonServiceConnection(FlowActivity paramFlowActivity)
  {
    this.activity = paramFlowActivity;
  }

  @Override
  public final void onServiceDisconnected(ComponentName paramComponentName)
  {
    Logger.log(this.activity.tag, "CommonService disconnected!");
  }

  @Override
  public final void onServiceConnected(ComponentName paramComponentName, IBinder paramIBinder)
  {
    Logger.log(this.activity.tag, "CommonService connected!");
  }
}
