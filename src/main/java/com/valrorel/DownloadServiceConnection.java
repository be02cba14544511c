/*
 * Publishes the bound download service to two static holders when the binding connects, and clears
 * both when it drops. Other code then reads the service from DownloadServiceHolder or
 * PlaybackState rather than from this connection.
 */
package com.valrorel;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.valrorel.service.KlDownloadService;

final class DownloadServiceConnection
  implements ServiceConnection
{
  final FlowActivity activity;

  DownloadServiceConnection(FlowActivity paramFlowActivity)
  {
    this.activity = paramFlowActivity;
  }

  @Override
  public final void onServiceConnected(ComponentName paramComponentName, IBinder paramIBinder)
  {
    // The cast requires a KlDownloadService.DownloadBinder; any other binder throws
    // ClassCastException.
    DownloadServiceHolder.setService(((KlDownloadService.DownloadBinder)paramIBinder).getService());
    PlaybackState.setDownloadService(DownloadServiceHolder.getService());
  }

  @Override
  public final void onServiceDisconnected(ComponentName paramComponentName)
  {
    DownloadServiceHolder.setService(null);
    PlaybackState.setDownloadService(null);
  }
}
