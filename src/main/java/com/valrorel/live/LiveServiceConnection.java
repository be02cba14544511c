/*
 * Binds Act_Live to KaolaLiveService. On connect it stores the binder in the activity, registers
 * the activity's downloader listener and then its player listener on the service's downloader, and
 * starts downloading; on disconnect it clears the reference so the click handlers skip service
 * calls.
 */
package com.valrorel.live;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

final class LiveServiceConnection
        implements ServiceConnection {

    final Act_Live activity;

    LiveServiceConnection(Act_Live act_live) {
        activity = act_live;
    }

    @Override
    public final void onServiceConnected(ComponentName componentname, IBinder ibinder) {

        activity.service = (KaolaLiveService.LiveBinder) ibinder;
        KaolaLiveService.LiveBinder livebinder = activity.service;
        Downloader.DownloaderListener downloaderlistener = activity.otherListener;
        livebinder.owner.downloader.setCallback(downloaderlistener);
        livebinder = activity.service;
        BasePlayer.PlayerListener playerlistener = activity.callback;
        livebinder.owner.downloader.setCallback(playerlistener);
        try {
            // Downloading starts as soon as binding completes, without waiting for a button tap.
            activity.service.startDownload();
        } catch (RemoteException remoteexception) {
            remoteexception.printStackTrace();
        }
    }

    @Override
    public final void onServiceDisconnected(ComponentName componentname) {
        activity.service = null;
    }
}
