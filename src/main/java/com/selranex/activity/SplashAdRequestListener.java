/*
 * Saves the server's splash ad into AppConfig. With an image URL it stores the URL, starts a
 * background download, and stores Type and Value as one "type,value" string. Without Type it
 * clears the content. Without a URL it clears both settings.
 */
package com.selranex.activity;

import android.text.TextUtils;

import com.selranex.account.AppConfig;
import com.selranex.task.ObservableTask;
import com.selranex.task.SimpleTaskListener;
import com.selranex.task.TaskResult;
import com.selranex.task.TaskResultStatus;

import org.json.JSONException;
import org.json.JSONObject;

final class SplashAdRequestListener extends SimpleTaskListener {

	final SplashActivity activity;
	
	SplashAdRequestListener(SplashActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onResult(ObservableTask arg0, TaskResult res) {
		if (res.status == TaskResultStatus.OK) {
			if (res.data instanceof JSONObject) {
				try {
                    JSONObject jsonObj = (JSONObject) res.data;
					if (jsonObj.has("AdvertisementImageUrl")) {
                        String url = jsonObj.getString("AdvertisementImageUrl");
						AppConfig.getInstance().setSplashImageUrl(url);
						new Thread(new ImageDownloadRunnable(this, url)).start();
						if (jsonObj.has("Type")) {
                            String adType = jsonObj.getString("Type");
                            String adValue = jsonObj.getString("Value");
							// If Type or Value is empty, the earlier splash content stays
							// unchanged. For example, Type "url" and Value "page1" store
							// "url,page1", which the splash click listeners split on the comma.
							if (!TextUtils.isEmpty(adType)&& !TextUtils.isEmpty(adValue)) {
								AppConfig.getInstance().setSplashContent(adType+","+adValue);
							}
						} else {
							AppConfig.getInstance().setSplashContent(null);
						}
					} else {
						AppConfig.getInstance().setSplashImageUrl(null);
						AppConfig.getInstance().setSplashContent(null);						
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
