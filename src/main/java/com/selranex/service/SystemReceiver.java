/*
 * Turns parsed PushMessage objects into status-bar notifications and reports push receipt and
 * opening to the server. Both push receivers call sendPushList for each parsed message list and
 * sendPushRequest for each raw message. showNotification picks the target activity from the
 * message type, builds a custom notification view and posts it. The static sound, light and
 * vibrate switches are shared by every notification posted afterwards.
 */
package com.selranex.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.util.Log;
import android.widget.RemoteViews;

import com.selranex.DogApp;
import com.selranex.R;
import com.selranex.account.AppConfig;
import com.selranex.data.PushMessage;
import com.selranex.task.ApiUrls;
import com.selranex.task.BaseApiTask;
import com.selranex.task.BaseTask;
import com.selranex.task.SimpleTaskListener;
import com.selranex.task.TaskResult;
import com.selranex.task.TaskResultStatus;
import com.valrorel.FlowActivity;
import com.valrorel.activity.FeedBackActivity;
import com.valrorel.live.LiveProgramActivity;
import com.galradex.analytics.SdAnalyticHelper;
import com.galradex.analytics.AnalyticsTracker;

import java.util.ArrayList;
import java.util.Random;

public class SystemReceiver extends BroadcastReceiver{

	/**
	 * These switches are read on each notification, so changing them affects only later
	 * notifications.
	 */
	public static boolean soundEnabled = true;
	public static boolean lightEnabled = false;
	public static boolean vibrateEnabled = false;
	
	@Override
	public void onReceive(Context context, Intent intent) {
	
	}
	
	/**
	 * Notification ids run from 20121221 upward by list position, so the first and second messages
	 * get 20121221 and 20121222. Each call starts again at 20121221, so a later list replaces
	 * notifications posted under the same ids.
	 */
	public static void sendPushList(Context context, ArrayList<PushMessage> list){
		if(list != null && !list.isEmpty() && context != null){
			for (int i = 0;i < list.size();i++) {
				showNotification(context, 20121221 + i, list.get(i));
			}
		}
	}
	//keycode不同通知才不会被覆盖
	public static void showNotification(Context context, int keyCode, PushMessage push) {
		if(push == null || context==null){
			return;
		}
		
		//feedback处于当前界面 通过广播刷新界面
		if((push.getMsgType() == 4 || push.getMsgType() == 7) && DogApp.foregroundActivityName.equals("FeedBackActivity")){
			context.sendBroadcast(new Intent("com.selranex.feedback.push"));
			return;
		}
		
		// The app name is the title unless the message carries its own.
		String title = DogApp.appContext.getResources().getString(R.string.app_name);
		if(push.getTitle() != null){
			title = push.getTitle();
		}
		
		SdAnalyticHelper.trackPush("推送提醒",push);
		Intent intent=null;
		// Each type opens a different activity with the extras it reads. Types 2 and 6 open
		// FlowActivity and type 5 opens the live program page. Type 4, type 7 and any other type
		// open FeedBackActivity, with a pushType that tells them apart.
		if(push.getMsgType() == 2){
			intent = new Intent(context, FlowActivity.class);
			intent.putExtra("pushPage", push.getPostPage());
			intent.putExtra("pushAlbumID", push.getPostId());
			intent.putExtra("pushKlProgID", push.getKaolaProgramId());	
			intent.putExtra("isFromNotificationBar", true);
			intent.putExtra("pushType", "audioMsg");
			intent.putExtra("pushChannel", push.getFlag());
			intent.putExtra("originalContent", push.getExtra());
			AnalyticsTracker.trackUiAction("收到通知", "audioMsg");
		}else if(push.getMsgType() == 4){
			intent = new Intent(context, FeedBackActivity.class);
			intent.putExtra("pushType", "feedbackPush");
			intent.putExtra("pushChannel", push.getFlag());
			intent.putExtra("originalContent", push.getExtra());
			AnalyticsTracker.trackUiAction("收到通知", "systemMsg");
		}else if(push.getMsgType() == 5){
			intent = new Intent(context, LiveProgramActivity.class);
			intent.putExtra("PostID", push.getPostId());	
			AnalyticsTracker.trackUiAction("收到通知", "systemMsg");
		}else if(push.getMsgType() == 6){
			intent = new Intent(context, FlowActivity.class);
			intent.putExtra("pushColumnID", push.getKaolaProgramId());
			AnalyticsTracker.trackUiAction("收到通知", "systemMsg");
		}else if(push.getMsgType() == 7){
			//考拉铺
			intent = new Intent(context, FeedBackActivity.class);
			intent.putExtra("kalabao", true);
			intent.putExtra("pushType", "kaolabaoFeedbackPush");
			intent.putExtra("pushChannel", push.getFlag());
			intent.putExtra("originalContent", push.getExtra());
			AnalyticsTracker.trackUiAction("收到通知", "systemMsg");
		}else{
			intent = new Intent(context, FeedBackActivity.class);			
			intent.putExtra("pushType", "systemMsg");
			intent.putExtra("pushChannel", push.getFlag());
			intent.putExtra("originalContent", push.getExtra());
			AnalyticsTracker.trackUiAction("收到通知", "systemMsg");
		}
		// Type 4 is posted even when the user has turned notifications off; any other type is
		// dropped then, after the intent is built and the analytics calls are made.
		if(AppConfig.getInstance().isNotificationEnabled() || push.getMsgType() == 4){
			intent.putExtra("pushflag", true);
			NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			
		    String ticker = push.getContent();
		    RemoteViews nView = new RemoteViews
		    	 (context.getPackageName(), R.layout.notification_custom);
		    nView.setTextViewText(R.id.title, title);
		    nView.setTextViewText(R.id.content, push.getContent());
		    
		    Notification notification;
		    // Below API level 11 a bare Notification carries the custom view directly. Later
		    // versions get a Builder notification, and when it has a default content view the
		    // custom layout is put inside its system event-content container.
		    if(Build.VERSION.SDK_INT < 11){
		    	notification = new Notification();
		    	notification.contentIntent = PendingIntent.getActivity(DogApp.appContext, new Random().nextInt(), intent, 0);
		    	notification.contentView = nView;
		    }else{
		    	notification =  new Notification.Builder(DogApp.appContext).getNotification();
		    	if (notification.contentView == null) {
		    		// Current APIs build no default content view: the custom layout is the content view.
		    		notification.contentView = nView;
		    	} else {
		    	int contentViewId = Resources.getSystem().getIdentifier("status_bar_latest_event_content", "id", "android");
		    	notification.contentView.removeAllViews(contentViewId);
		    	notification.contentView.addView(contentViewId, nView);
		    	}
		    }
		 
		    // A random request code keeps each PendingIntent separate, so one notification's
		    // extras do not overwrite another's; auto-cancel removes the notification when it is
		    // tapped.
		    notification.contentIntent = PendingIntent.getActivity(context, new Random().nextInt(), intent, PendingIntent.FLAG_IMMUTABLE);
		    notification.flags = Notification.FLAG_AUTO_CANCEL;
			notification.tickerText = ticker;
			notification.icon = R.drawable.icon;
			
			// Each enabled switch adds its default by OR, so none clears another.
			if(soundEnabled)
				notification.defaults |= Notification.DEFAULT_SOUND;
			if(lightEnabled)
				notification.defaults |= Notification.DEFAULT_LIGHTS;
			if(vibrateEnabled)
				notification.defaults |= Notification.DEFAULT_VIBRATE;
			
			// The push time is saved before the notification is posted.
			AppConfig.getInstance().saveLastPushTime(push.getPushTime());
			notificationManager.notify(keyCode, notification);
		}
	}
	
	/**
	 * Builds the receipt-report API task and runs it; callers pass the channel code and the raw
	 * message text as msgId. A successful response is only logged, and failures are ignored.
	 */
	public static void sendPushRequest(int tp,String deviceId, String msgId) {
		BaseApiTask task = ApiUrls.getInstance().reportReceiveCallback(tp, deviceId, msgId);
		task.setListener(new SimpleTaskListener() {
			
			@Override
			public void handleTaskResult(BaseTask baseTask, TaskResult result) {
				
				if (result.status == TaskResultStatus.OK) {
					Log.e("ServerCallback", "receive"+ " get response = " + result.data);
				}
			}
		});
		task.start();
	}
	
	/**
	 * Works the same as sendPushRequest but uses the open-report API call.
	 */
	public static void sendPushQuery(int tp,String deviceId, String msgId) {
		BaseApiTask task = ApiUrls.getInstance().reportOpenCallback(tp, deviceId, msgId);
		task.setListener(new SimpleTaskListener() {
			
			@Override
			public void handleTaskResult(BaseTask baseTask, TaskResult result) {
				
				if (result.status == TaskResultStatus.OK) {
					Log.e("ServerCallback", "receive"+ " get response = " + result.data);
				}
			}
		});
		task.start();
	}
}
