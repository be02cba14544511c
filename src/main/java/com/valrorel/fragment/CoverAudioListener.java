/*
 * Sets the fragment's cover from a finished image load for one audio, ignoring loads that are
 * stale or that repeat the audio already shown.
 */
package com.valrorel.fragment;

import android.graphics.Bitmap;
import android.view.View;

import com.valrorel.domain_v3.KaoLaAudio;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

final class CoverAudioListener extends SimpleImageLoadingListener {
	final FmFragment fragment;
	private final KaoLaAudio audio;

	CoverAudioListener(FmFragment fmFragment, KaoLaAudio kaoLaAudio) {
		super();
		this.fragment = fmFragment;
		this.audio = kaoLaAudio;
	}

	@Override
	public final void onLoadingComplete(String url, View view, Bitmap bitmap) {
		// The load must be for this audio's current picture URL; a result for any other URL is
		// dropped.
		if (url != null && audio != null && url.equals(audio.getPicUrl())) {
			if (bitmap != null) {
				boolean isNew = true;
				// The same id as fragment.lastAudio means the cover is skipped; for example,
				// lastAudio.id 7 and audio.id 7 leave the cover unchanged.
				if (fragment.lastAudio != null && fragment.lastAudio.id == audio.id) {
					isNew = false;
				}
				if (isNew) {
					fragment.setCoverBitmap(bitmap);
				}
			}
		}
	}

}
