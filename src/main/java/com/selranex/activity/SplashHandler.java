/*
 * Runs the splash screen's timed steps on the handler's thread. Message 273 calls
 * scheduleMain(true). Message 274 opens FlowActivity and finishes the splash activity.
 */
package com.selranex.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.selranex.account.AppConfig;
import com.valrorel.FlowActivity;

final class SplashHandler extends Handler {

	final SplashActivity activity;
	
	SplashHandler(SplashActivity activity) {
		super();
		this.activity = activity;
	}
	
	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
			case 273:
				activity.scheduleMain(true);
				break;
			case 274:
				// Only a first launch with no launch target leaves out the from_shortcut extra.
				// Every other case passes the activity's fromShortcut flag.
				if (AppConfig.getInstance().isFirstLaunch() && AppConfig.getInstance().getLaunchTarget() == null) {
					Intent intent = new Intent(activity, FlowActivity.class);
					activity.startActivity(intent);
				} else {
					Intent intent = new Intent(activity, FlowActivity.class);
					intent.putExtra("from_shortcut", activity.fromShortcut);
					activity.startActivity(intent);
				}
				activity.finish();
				break;
		}
	}
}
