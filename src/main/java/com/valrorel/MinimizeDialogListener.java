/*
 * Handles the minimize choice. It broadcasts the library exit intent and sends the task to the
 * background. It then posts a notification that reopens FlowActivity when tapped, and records the
 * choice with two analytics calls.
 */
package com.valrorel;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;

import com.selranex.DogApp;
import com.selranex.R;
import com.galradex.analytics.SdAnalyticHelper;
import com.galradex.analytics.UmengTracker;

final class MinimizeDialogListener
  implements DialogInterface.OnClickListener
{
  final FlowActivity activity;

  MinimizeDialogListener(FlowActivity paramFlowActivity)
  {
    this.activity = paramFlowActivity;
  }

  @Override
  public final void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    this.activity.sendBroadcast(new Intent("com.selranex.libray.exit"));
    this.activity.moveTaskToBack(true);
    // "notification" is the value of Context.NOTIFICATION_SERVICE.
    NotificationManager localNotificationManager = (NotificationManager)this.activity.getSystemService("notification");
    String str1 = this.activity.getString(R.string.app_name);
    long l = System.currentTimeMillis();
    Notification localNotification = new Notification(R.drawable.icon, "电子狗正在后台为您服务！", l);
    // 0x10 is Notification.FLAG_AUTO_CANCEL, so tapping the notification dismisses it.
    localNotification.flags = (0x10 | localNotification.flags);
    Intent localIntent = new Intent(this.activity, FlowActivity.class);
    // 1207959552 is 0x48000000, which is PendingIntent.FLAG_ONE_SHOT (0x40000000) combined with
    // FLAG_UPDATE_CURRENT (0x08000000). The intent can fire once, and it replaces the extras of a
    // matching pending intent.
    PendingIntent localPendingIntent = PendingIntent.getActivity(this.activity, 0, localIntent, 1207959552);
    localNotification.setLatestEventInfo(DogApp.appContext, str1, "电子狗正在后台为您服务！", localPendingIntent);
    // Posting under DogApp.routeNotificationId replaces any notification already shown with that id.
    localNotificationManager.notify(DogApp.routeNotificationId, localNotification);
    UmengTracker.onEventByKey(this.activity, "41");
    SdAnalyticHelper.trackExit("最小化");
  }
}
