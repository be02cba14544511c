/*
 * Runs a blocking ImageLoader load of one image URL. SplashAdRequestListener starts it on a new
 * Thread, so the synchronous load stays off the listener's thread.
 */
package com.selranex.activity;

import com.nostra13.universalimageloader.core.ImageLoader;

final class ImageDownloadRunnable implements Runnable {
	
	final SplashAdRequestListener adListener;
	private final String imageUrl;
	
	ImageDownloadRunnable(SplashAdRequestListener adListener, String imageUrl) {
		this.adListener = adListener;
		this.imageUrl = imageUrl;
	}
	
	@Override
	public final void run() {
		ImageLoader.getInstance().loadImageSync(imageUrl);
	}
}
