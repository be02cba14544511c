/*
 * Forwards player events from the live program service to its client through the client's
 * Messenger. A stop sends code 924, while playing, next-buffer and interrupt events all send 925;
 * completion sends nothing. Each event is dropped while no client messenger is set, and a
 * RemoteException from the client is only printed.
 */
package com.valrorel.live;

import android.os.Message;
import android.os.RemoteException;
import android.util.Log;

final class ServiceClientNotifier implements BasePlayer.PlayerListener {
    final LiveProgramService service;

    ServiceClientNotifier(LiveProgramService liveProgramService) {
        service = liveProgramService;
    }

    @Override
    public final void onStopped() {
        Log.d("LiveProgramService", "onStopped");
        // ServiceHandler sets clientMessenger from the replyTo of a 1025 start message, so events
        // are dropped until a start request with a reply Messenger arrives.
        if (service.clientMessenger == null)
        return;
        else {
            Message message = new Message();
            message.what = 924;
            try {
                service.clientMessenger.send(message);
            } catch (RemoteException remoteexception) {
                remoteexception.printStackTrace();
            }
            return;
        }
    }

    @Override
    public final void onPlaying() {
        if (service.clientMessenger == null)
        return;
        else {
            Message message = new Message();
            message.what = 925;
            try {
                service.clientMessenger.send(message);
            } catch (RemoteException remoteexception) {
                remoteexception.printStackTrace();
            }
            return;
        }
    }

    @Override
    public final void onNextBuffer() {
        Log.d("LiveProgramService", "onNextBuffer");
        if (service.clientMessenger == null)
        return;
        else {
            Message message = new Message();
            // Next-buffer reuses the playing code 925, so the client sees the same signal for both
            // events.
            message.what = 925;
            try {
                service.clientMessenger.send(message);
            } catch (RemoteException remoteexception) {
                remoteexception.printStackTrace();
            }
            return;
        }
    }

    @Override
    public final void onCompleted() {
    }

    @Override
    public final void onInterrupt() {
        Log.d("LiveProgramService", "onInterrupt");
        if (service.clientMessenger == null)
        return;
        else {
            Message message = new Message();
            // An interrupt also sends 925, not the stop code 924.
            message.what = 925;
            try {
                service.clientMessenger.send(message);
            } catch (RemoteException remoteexception) {
                remoteexception.printStackTrace();
            }
            return;
        }
    }
}
