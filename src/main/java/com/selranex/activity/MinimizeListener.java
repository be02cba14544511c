/*
 * Sends the app to the background instead of exiting. It moves the task back and posts a
 * notification that reopens FlowActivity when tapped. It then records the minimize in both
 * analytics trackers.
 */
package com.selranex.activity;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.selranex.DogApp;
import com.selranex.R;
import com.valrorel.FlowActivity;
import com.galradex.analytics.SdAnalyticHelper;
import com.galradex.analytics.UmengTracker;

final class MinimizeListener implements DialogInterface.OnClickListener {
	final SetActivity activity;
	MinimizeListener(final SetActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onClick(final DialogInterface dialog, final int which) {
		// Passing true lets this work even when SetActivity is not the root activity of its task.
		activity.moveTaskToBack(true);
		final NotificationManager mNotificationManager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
		final String name = activity.getString(R.string.app_name);
		final long currentTimeMillis = System.currentTimeMillis();
		@SuppressWarnings("deprecation")
		final Notification notification = new Notification(R.drawable.icon, "电子狗正在后台为您服务！", currentTimeMillis);
		// FLAG_AUTO_CANCEL removes the notification once the user taps it.
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		Intent intent = new Intent(activity, FlowActivity.class);
		// FLAG_ONE_SHOT lets the pending intent fire only once; FLAG_UPDATE_CURRENT replaces the
		// extras of a matching pending intent that already exists.
		final PendingIntent contentIntent = PendingIntent.getActivity(activity, 0, intent,
				PendingIntent.FLAG_ONE_SHOT
						| PendingIntent.FLAG_UPDATE_CURRENT);
		notification.setLatestEventInfo(DogApp.appContext, name, "电子狗正在后台为您服务！",
				contentIntent);
		mNotificationManager.notify(DogApp.versionCodeA, notification);

		// 统计分析
		UmengTracker.onEventByKey(activity, "41");

		SdAnalyticHelper.trackExit("最小化");
	}
}
