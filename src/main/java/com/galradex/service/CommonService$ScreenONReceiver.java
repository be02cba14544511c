/*
 * On screen-on, starts ScreenOnActivity through the owning service, but only while the player is
 * playing.
 */
package com.galradex.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.galradex.PlayerHub;
import com.galradex.activity.ScreenOnActivity;

// 屏幕打开时若正在播放则显示锁屏播放界面
public class CommonService$ScreenONReceiver extends BroadcastReceiver {
	final CommonService service;
	
	public CommonService$ScreenONReceiver(CommonService service) {
		super();
		this.service = service;
	}
	
	@Override
	public void onReceive(Context ctx, Intent intent) { //在屏幕打开的时候 启动锁屏播放界面
		Log.d(service.logTag, "screen on");
		
		if (PlayerHub.player().isPlaying()) { // 如果正在播放音频
			Intent activityIntent = new Intent(ctx, ScreenOnActivity.class);
			// NEW_TASK is needed because the activity is started from a service context, which has
			// no task of its own.
			activityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			service.startActivity(activityIntent);
		}
	}
}
