/*
 * Keeps the home-screen widget's track title, play icon and mode icon in step with playback, and
 * wires the widget's buttons to CommonService. onReceive rebuilds the views with four click
 * PendingIntents, each carrying a KEY extra that CommonService.onStart switches on, then refreshes
 * the icons and title from the player's current state. CommonService can call the static update
 * methods at any time. If onReceive has not run yet they create the views themselves, and they
 * always push the result through AppWidgetManager.
 */
package com.galradex.provider;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.selranex.DogApp;
import com.selranex.R;
import com.selranex.activity.SplashActivity;
import com.selranex.storage.PlayerHolder;
import com.valrorel.FlowActivity;
import com.valrorel.domain_v3.KaoLaAudio;
import com.valrorel.service.CommonService;

/**
 * Home-screen widget. All updates edit one shared RemoteViews in widgetViews and push it
 * to every instance of this provider.
 */
public class WidgetProvider extends AppWidgetProvider {

	/**
	 * onReceive replaces this field with new views. Views created by the static updaters before
	 * that carry no click intents.
	 */
	private static RemoteViews widgetViews;

	public static String TAG = "WidgetProvider";
	
	
	/**
	 * Targets the provider's component rather than single widget ids, and uses the application
	 * context so that no Context argument is needed.
	 */
	private static void updateWidget(){
		AppWidgetManager appWidgetManager=AppWidgetManager.getInstance(DogApp.appContext);        
		ComponentName localComponentName=new ComponentName(DogApp.appContext, WidgetProvider.class);
		appWidgetManager.updateAppWidget(localComponentName, widgetViews);
	}
	
	/**
	 * 更改最新音轨
	 * @param audio
	 */
	public static void updateWidgetTrack(KaoLaAudio audio){
		// A null audio leaves the widget untouched. Without an album name, the title stays as
		// it was but the views are still pushed.
		if(audio != null){
			String album = audio.getAlbumName();
			if(widgetViews == null){
				widgetViews = new RemoteViews(DogApp.appContext.getPackageName(), R.layout.appwidget_control_view);
			}
			if(album != null){
				widgetViews.setTextViewText(R.id.program, "["+ album +"]"+ audio.name);
			}
			updateWidget();
		}
	}
	
	/**
	 * 更新播放图标
	 * @param isPlaying
	 */
	public static void updatePlayIcon(boolean isPlaying){
		if(widgetViews == null){
			widgetViews = new RemoteViews(DogApp.appContext.getPackageName(), R.layout.appwidget_control_view);
		}
		if (!isPlaying) {
			widgetViews.setImageViewResource(R.id.play, R.drawable.widget_selector_play_icon);
		} else {
			widgetViews.setImageViewResource(R.id.play, R.drawable.widget_selector_pause_icon);
		}
		updateWidget();
	}
	
	/**
	 * The flag only picks between the two mode icons; callers pass DogApp.started or
	 * CommonService's dog-mode value, not a playing state.
	 */
	public static void updateModeIcon(boolean isPlaying){
		if(widgetViews == null){
			widgetViews = new RemoteViews(DogApp.appContext.getPackageName(), R.layout.appwidget_control_view);
		}
		if(isPlaying){//电子狗模式
			widgetViews.setImageViewResource(R.id.mode, R.drawable.desktop_widget_album_mode);
		}else{//电台模式
			widgetViews.setImageViewResource(R.id.mode, R.drawable.desktop_widget_dog_mode);
		}
		updateWidget();
	}
	
	/* (non-Javadoc)
	 * @see android.appwidget.AppWidgetProvider#onReceive(android.content.Context, android.content.Intent)
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		super.onReceive(context, intent);
		
		RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.appwidget_control_view);
		
		Intent nextIntent = new Intent(context, CommonService.class);
		// KEY values 3 to 6 match the cases in CommonService.onStart.
		nextIntent.putExtra("KEY", 4);
        // Each PendingIntent gets its own request code from 10000 to 10003. The intents differ
        // only in extras, so a shared code would merge them into one PendingIntent, and
        // FLAG_UPDATE_CURRENT would then overwrite its KEY.
        PendingIntent pendingNextIntent = PendingIntent.getService(context, 10001, nextIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        views.setOnClickPendingIntent(R.id.next, pendingNextIntent);//下一首
        
        Intent playIntent = new Intent(context, CommonService.class);
        playIntent.putExtra("KEY", 3);
        PendingIntent plpi = PendingIntent.getService(context, 10000, playIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        views.setOnClickPendingIntent(R.id.play, plpi);//播放
        
        Intent mainIntent = new Intent(context, CommonService.class);
        mainIntent.putExtra("KEY", 5);
        PendingIntent pi = PendingIntent.getService(context, 10002, mainIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        views.setOnClickPendingIntent(2131428034, pi);//打开主界面
        
        Intent switchdogIntent = new Intent(context, CommonService.class);
        switchdogIntent.putExtra("KEY", 6);
        PendingIntent mi = PendingIntent.getService(context, 10003, switchdogIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        views.setOnClickPendingIntent(2131428041, mi);//模式切换
        
        widgetViews = views;
		
		// The splash screen is launched only for the media-button action when
		// FlowActivity.instance is null. NEW_TASK is needed because a receiver's context has no
		// activity task.
		if(intent.getAction().equals("action_media_button") && FlowActivity.instance == null) {
			Intent activityIntent = new Intent("android.intent.action.MAIN");
            activityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activityIntent.addCategory("android.intent.category.LAUNCHER");
            activityIntent.setClassName(DogApp.appContext, SplashActivity.class.getName());
            context.startActivity(activityIntent);
		}
		
		// Each of these three calls pushes the whole view set, so one broadcast updates the widget
		// three times.
		updatePlayIcon(PlayerHolder.getPlayer().isPlaying());//更新播放图标
		updateWidgetTrack(PlayerHolder.getPlayer().getCurrentAudio());//更新音轨
		updateModeIcon(DogApp.started);//更新电子狗/电台模式图标
	}

	/* (non-Javadoc)
	 * @see android.appwidget.AppWidgetProvider#onUpdate(android.content.Context, android.appwidget.AppWidgetManager, int[])
	 */
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		super.onUpdate(context, appWidgetManager, appWidgetIds);
	}
	
}
