/*
 * Download button of the prompt raised by UrlPopupDownloadListener. It builds a notification with
 * a progress bar, starts an ApkDownloadTask for the URL and content length it was given together
 * with that notification and its manager, then calls finishSwipe on the popup.
 */
package com.valrorel.fragment.feedback;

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

	private final String url;
	private final long fileSize;
	final UrlPopupDownloadListener listener;

	DownloadConfirmListener(UrlPopupDownloadListener paramUrlPopupDownloadListener, String paramString, long paramLong) {
		this.listener = paramUrlPopupDownloadListener;
		this.url = paramString;
		this.fileSize = paramLong;
	}

	@Override
	public void onClick(DialogInterface paramDialogInterface, int paramInt) {
		UrlPopupFragment popup = this.listener.popup;
		String str = this.url;
		long fs = this.fileSize;
		NotificationManager localNotificationManager = (NotificationManager) popup.getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
		Intent localIntent = new Intent();
		// The content intent wraps an empty Intent with request code 0 and no flags, so it names
		// no component.
		PendingIntent localPendingIntent = PendingIntent.getActivity(popup.getActivity(), 0, localIntent, 0);
		RemoteViews localRemoteViews = new RemoteViews(popup.getActivity().getPackageName(), R.layout.notification_download);
		int progress = 100;
		// Maximum 100, current 0, not indeterminate, so the bar starts empty.
		localRemoteViews.setProgressBar(R.id.task_progress, progress, 0, false);
		Notification localNotification = new Notification(R.drawable.icon, "正在下载...", SystemClock.uptimeMillis());
		// FLAG_AUTO_CANCEL removes the notification when the user taps it.
		localNotification.flags = Notification.FLAG_AUTO_CANCEL;
		localNotification.contentIntent = localPendingIntent;
		localNotification.contentView = localRemoteViews;
		ApkDownloadTask apkDownloadTask = new ApkDownloadTask(popup.getActivity(), localNotificationManager, localNotification, str, fs);
		apkDownloadTask.execute();
		popup.finishSwipe();
		this.listener.popup.finishSwipe();
	}

}
