/*
 * Sends each loaded, non-null bitmap to the fragment's postCoverBitmap. Unlike CoverAudioListener,
 * it checks neither the URL nor the audio, and a load that ends with a null bitmap is dropped.
 */
package com.valrorel.fragment;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

final class ImageLoadListener extends SimpleImageLoadingListener {
	final FmFragment fragment;
	ImageLoadListener(FmFragment fmFragment) {
		this.fragment = fmFragment;
	}

	@Override
	public final void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
		if (bitmap != null) {
			fragment.postCoverBitmap(bitmap);
		}
	}
}
