package com.selranex.util;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import java.util.List;

/**
 * Loads a picture through the app's image loader: returns the copy already in memory, or null, and
 * hands the loaded picture to the callback.
 */
public class BitmapLoader {

	public Bitmap loadBitmap(String url, ImageLoadingListener callback) {
		ImageLoader loader = ImageLoader.getInstance();
		List<Bitmap> cached = MemoryCacheUtils.findCachedBitmapsForImageUri(url, loader.getMemoryCache());
		loader.loadImage(url, callback);
		return cached.isEmpty() ? null : cached.get(0);
	}
}
