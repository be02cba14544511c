/*
 * Reacts to the splash image load. On completion with a bitmap it shows the image and, when splash
 * content is stored, makes it clickable through SplashClickListener. On cancellation it reloads
 * asynchronously at the given width and height, shows the view at once, and uses
 * SplashCancelClickListener for clicks. Start and failure are ignored.
 */
package com.selranex.activity;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.selranex.account.AppConfig;
import com.selranex.util.FormatUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.galradex.util.Logger;

final class SplashImageLoadingListener implements ImageLoadingListener {

	final SplashActivity activity;
	private final ImageView imageView;
	private final String imageUrl;
	private final int width;
	private final int height;
	
	SplashImageLoadingListener(SplashActivity activity, ImageView imageView, String imageUrl, int width, int height) {
		this.activity = activity;
		this.imageView = imageView;
		this.imageUrl = imageUrl;
		this.width = width;
		this.height = height;
	}
	
	@Override
	public final void onLoadingCancelled(String arg0, View arg1) {
		// An asynchronous load at the requested size; the bitmap is set when it arrives.
		ImageLoader.getInstance().loadImage(imageUrl, new ImageSize(width, height), new SimpleImageLoadingListener() {
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap spImage) {
				imageView.setImageBitmap(spImage);
			}
		});
		// The view becomes visible before the retry delivers a bitmap, so it shows its previous
		// contents until the inner listener sets the new image.
		imageView.setVisibility(View.VISIBLE);
		
		final String content = AppConfig.getInstance().getSplashContent();
		if (!FormatUtils.isBlank(content)) {
			imageView.setOnClickListener(new SplashCancelClickListener(this,content));
		}
	}
	
	@Override
	public final void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
	}
	
	@Override
	public final void onLoadingStarted(String arg0, View arg1) {
	}
	
	@Override
	public final void onLoadingComplete(String imageUri, View arg1, Bitmap arg2) {
		// A finishing activity or a null bitmap skips everything, so the view keeps its visibility
		// and gets no click handler.
		if (!activity.isFinishing() && arg2 != null) {
			imageView.setVisibility(View.VISIBLE);
			imageView.setImageBitmap(arg2);	

			final String content = AppConfig.getInstance().getSplashContent();
            Logger.d("SplashActivity", "content:" + content);
			if (!FormatUtils.isBlank(content)) {
				imageView.setOnClickListener(new SplashClickListener(this,content));
			}
		}
	}
}
