/*
 * Downloader listener for the Act_Live screen that writes each download state change (latest file,
 * not started, stopped, error) to the debug log under the activity's tag and takes no other
 * action.
 */
package com.valrorel.live;

import android.util.Log;

final class DownloaderLogListener
        implements Downloader.DownloaderListener
{

    final Act_Live activity;

    DownloaderLogListener(Act_Live act_live)
    {
        activity = act_live;
    }

    @Override
    public final void onLatest()
    {
        Log.d(Act_Live.TAG, "KaolaLiveDownloader onLatest.");
    }

    @Override
    public final void onStopped()
    {
        Log.d(Act_Live.TAG, "KaolaLiveDownloader onStopped.");
    }

    @Override
    public final void onNotStarted()
    {
        Log.d(Act_Live.TAG, "KaolaLiveDownloader onNotStarted.");
    }

    @Override
    public final void onError()
    {
        Log.d(Act_Live.TAG, "KaolaLiveDownloader onError.");
    }
}
