package com.selranex.collect;

import android.content.Context;

/**
 * Plain stand-in for the app store's usage collector that DogApp runs on the "wandoujia" channel
 * between startServices and shutdown: it only keeps whether it is running; nothing is collected
 * or sent.
 */
public class InfoCollector {
	private static InfoCollector instance;
	private boolean running = false;

	public static synchronized InfoCollector getInstance(Context context) {
		if (instance == null) {
			instance = new InfoCollector();
		}
		return instance;
	}

	public void start() {
		running = true;
	}

	public void stop() {
		running = false;
	}
}
