/*
 * Keeps the activity's remoteService field in step with the binding. On connect it wraps the
 * binder in the IRemoteService proxy, stores it on the activity and logs the service state. On
 * disconnect it clears the field.
 */
package com.valrorel;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.selranex.remote.IRemoteService;
import com.galradex.util.Logger;

final class RemoteServiceConnection
  implements ServiceConnection
{
  final FlowActivity activity;

  RemoteServiceConnection(FlowActivity paramFlowActivity)
  {
    this.activity = paramFlowActivity;
  }

  @Override
  public final void onServiceConnected(ComponentName paramComponentName, IBinder paramIBinder)
  {
    Logger.log(this.activity.tag, "Start on Service Connected now");
    this.activity.remoteService = IRemoteService.RemoteServiceStub.asInterface(paramIBinder);
    try
    {
      Logger.log(this.activity.tag, "on serivce connected, count is " + this.activity.remoteService.getState());
      return;
    }
    catch (RemoteException localRemoteException)
    {
      // A failing getState call is rethrown unchecked from the callback, after remoteService has
      // already been assigned.
      throw new RuntimeException(localRemoteException);
    }
  }

  @Override
  public final void onServiceDisconnected(ComponentName paramComponentName)
  {
    Logger.log(this.activity.tag, "Start on Service Disconnected now");
    this.activity.remoteService = null;
  }
}
