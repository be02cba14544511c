/*
 * Click handler that SplashImageLoadingListener sets after a cancelled load. It cancels the
 * pending main-screen message and routes the stored splash content. Type url opens BrowserActivity
 * with the value; any other content opens FlowActivity with the whole string. Either way the
 * splash screen then finishes.
 */
package com.selranex.activity;

import android.content.Intent;
import android.view.View;

import com.valrorel.FlowActivity;
import com.galradex.util.Logger;

final class SplashCancelClickListener implements View.OnClickListener {

	final SplashImageLoadingListener splashListener;
	private final String clickData;
	
	SplashCancelClickListener(SplashImageLoadingListener splashListener, String clickData) {
		this.splashListener = splashListener;
		this.clickData = clickData;
	}
	
	@Override
	public final void onClick(View v) {
		final SplashActivity activity = splashListener.activity;
		//cancel the pending jump to the main screen
		activity.handler.removeMessages(274);
		try {		
            Logger.d("SplashActivity", clickData);
            // "url,page1" splits into ["url","page1"]. "url" alone gives one element, so reading
            // index 1 throws; the catch below swallows it and nothing opens.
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
