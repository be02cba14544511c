/*
 * Click handler that SplashImageLoadingListener sets after a completed load. It stops the queued
 * main-screen message, then opens BrowserActivity for url content, or FlowActivity carrying the
 * full content string, and finishes the splash activity.
 */
package com.selranex.activity;

import android.content.Intent;
import android.view.View;

import com.valrorel.FlowActivity;
import com.galradex.util.Logger;

final class SplashClickListener implements View.OnClickListener {

	final SplashImageLoadingListener splashListener;
	private final String clickData;
	
	SplashClickListener(SplashImageLoadingListener splashListener, String clickData) {
		this.splashListener = splashListener;
		this.clickData = clickData;
	}
	
	@Override
	public void onClick(View v) {
		final SplashActivity activity = splashListener.activity;
		//cancel the pending jump to the main screen
		activity.handler.removeMessages(274);
		try {
            Logger.d("SplashActivity", clickData);
            // For example, "url,page1" opens page1 with type 1. Content without a comma goes to
            // FlowActivity unless it starts with "url", where the missing second element throws
            // and is caught.
            String[] arrStr = clickData.split(",");
            if (arrStr[0].equals("url")) {
                Intent intent = new Intent(activity,BrowserActivity.class);
                intent.putExtra("url",arrStr[1]);
                intent.putExtra("type",1);
                activity.startActivity(intent);
                activity.finish();

            }else {
                Intent intent = new Intent(activity,FlowActivity.class);
                intent.putExtra("splashClick",clickData);
                activity.startActivity(intent);
                activity.finish();
            }
		} catch (Exception e) {
            e.printStackTrace();
		}
	}
	
}
