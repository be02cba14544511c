/*
 * Starts an APK download when the user confirms the dialog opened by BrowserDownloadListener. It
 * builds a status-bar notification with a custom progress layout. The NotificationManager, the
 * notification, the URL and the file size then go to ApkDownloadTask, and the browser activity is
 * closed.
 */
package com.selranex.activity;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.widget.RemoteViews;

import com.selranex.R;
import com.selranex.task.ApkDownloadTask;

final class DownloadConfirmListener implements DialogInterface.OnClickListener {

    final BrowserDownloadListener owner;
    private final String url;
    private final long fileSize;

    DownloadConfirmListener(BrowserDownloadListener owner, String url, long fileSize) {
        this.owner = owner;
        this.url = url;
        this.fileSize = fileSize;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        BrowserActivity activity = owner.activity;
        String url = this.url;
        long fileSize = this.fileSize;
        String ns = Context.NOTIFICATION_SERVICE;
        final NotificationManager mn = (NotificationManager) activity.getSystemService(ns);
        final Notification ntf = new Notification();
        // The PendingIntent wraps an empty Intent, and FLAG_AUTO_CANCEL removes the notification
        // when it is tapped.
        PendingIntent pit =
                PendingIntent.getActivity(activity, 0, new Intent(), 0);
        RemoteViews rvs = new RemoteViews(activity.getPackageName(), R.layout.notification_download);
        // The layout's bar starts determinate at 0 of 100.
        rvs.setProgressBar(R.id.task_progress, 100, 0, false);
        int ico = R.drawable.icon;
        CharSequence ticker = "正在下载...";
        long when = SystemClock.uptimeMillis();
        ntf.icon = ico;
        ntf.tickerText = ticker;
        ntf.when = when;
        ntf.flags = Notification.FLAG_AUTO_CANCEL;
        ntf.contentIntent = pit;
        ntf.contentView = rvs;

        // execute() is called before finish(), and the task gets the activity as its context along
        // with the notification it is to show.
        ApkDownloadTask rt = new ApkDownloadTask(activity, mn, ntf, url, fileSize);
        rt.execute();
        activity.finish();
        owner.activity.finish();
    }
}
