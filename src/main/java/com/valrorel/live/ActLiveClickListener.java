/*
 * Routes button taps on the Act_Live screen to its bound live service. Two buttons start or stop
 * downloading, and a third first stores the text typed into the screen's input field as the live
 * channel ID, then starts downloading. Each action is skipped while the activity has no service
 * reference, and a RemoteException from the service is only printed.
 */
package com.valrorel.live;

import android.os.RemoteException;
import android.view.View;

import com.selranex.R;

/**
 * Activity按钮点击监听器
 */
final class ActLiveClickListener
        implements View.OnClickListener {

    final Act_Live activity;

    ActLiveClickListener(Act_Live act_live) {
        activity = act_live;
    }

    @Override
    public final void onClick(View view) {
        switch (view.getId()) {
            case R.id.button1:
                // The service reference is null until LiveServiceConnection stores the binder and
                // again after a disconnect, so taps in that time do nothing.
                if (activity.service != null)
                    try {
                        activity.service.startDownload();
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                break;
            case R.id.button2:
                if (activity.service != null)
                    try {
                        activity.service.stop();
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                break;
            case R.id.Button01:
                if (activity.service != null) {
                    // The static channel ID is written before startDownload is called, and the
                    // input text is used as typed.
                    ServerUrls.channelId = activity.inputText.getText()
                            .toString();
                    try {
                        activity.service.startDownload();
                    } catch (RemoteException remoteException) {
                        remoteException.printStackTrace();
                    }
                }
                break;
        }
    }
}
