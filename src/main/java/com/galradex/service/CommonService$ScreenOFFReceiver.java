/*
 * Finishes the lock-screen playback activity when the screen turns off.
 */
package com.galradex.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.galradex.PlayerHub;

// 屏幕关闭时结束锁屏播放界面
public class CommonService$ScreenOFFReceiver extends BroadcastReceiver {
	final CommonService service;
	
	public CommonService$ScreenOFFReceiver(CommonService service) {
		super();
		this.service = service;
	}
	
	@Override
	public void onReceive(Context ctx, Intent paramIntent) {
		Log.d(service.logTag, "screen off");
		// Clearing the reference after finish stops a later broadcast from finishing the same
		// activity again.
		if (PlayerHub.screenOnActivity != null) {
			PlayerHub.screenOnActivity.finish();
			PlayerHub.screenOnActivity = null;
		}
	}
}
