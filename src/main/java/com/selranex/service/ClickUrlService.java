package com.selranex.service;

import android.content.Context;

import com.selranex.activity.SplashTopicActivity;
import com.selranex.task.BaseApiTask;

/**
 * Reports a tapped splash topic by requesting its click URL.
 */
public class ClickUrlService {

	public static Runnable createClickTask(final String url) {
		return new Runnable() {
			@Override
			public void run() {
				if (url != null && BaseApiTask.fetchJson(url) != null) {
					SplashTopicActivity.clicked = false;
				}
			}
		};
	}

	/** A click whose report has not gone through yet is sent again. */
	public static void checkPending(Context context) {
		if (SplashTopicActivity.clicked) {
			new Thread(createClickTask(SplashTopicActivity.clickUrl)).start();
		}
	}
}
