/*
 * Puts one cover bitmap into the audio_img view of both the large and the small pager page next to
 * each current index, then schedules redraws. A missing page is logged and skipped, so one list
 * can update while the other does not.
 */
package com.valrorel.fragment;

import android.graphics.Bitmap;
import android.view.View;

import com.selranex.R;
import com.valrorel.ui.CircleImageView;
import com.galradex.util.Logger;

final class CoverUpdateRunnable implements Runnable {
	final FmFragment fragment;
	private final Bitmap cover;

	CoverUpdateRunnable(FmFragment fragment, Bitmap cover) {
		this.fragment = fragment;
		this.cover = cover;
	}

	@Override
	public final void run() {
		// The page read is one past largeIndex; for example, largeIndex 2 reads item 3. The
		// audio_img view must be a CircleImageView or the cast throws.
		View largeItemView = fragment.getLargeItemView(this.fragment.largeIndex + 1);
		if (largeItemView != null) {
			((CircleImageView) largeItemView.findViewById(R.id.audio_img)).setImageBitmap(this.cover);
			// Redraws are delayed: 800 ms for each page and 1500 ms for the root view.
			largeItemView.postInvalidateDelayed(800);
		} else {
			Logger.debug(FmFragment.TAG, "large is null mLargePageCurrentPosition: " + this.fragment.largeIndex);
		}
		View smallItemView = fragment.getSmallItemView(this.fragment.smallIndex + 1);
		if (smallItemView != null) {
			((CircleImageView) smallItemView.findViewById(R.id.audio_img)).setImageBitmap(this.cover);
			smallItemView.postInvalidateDelayed(800);
		} else {
			Logger.debug(FmFragment.TAG, "small is null mSmallPageCurrentPosition: " + this.fragment.smallIndex);
		}
		fragment.rootView.postInvalidateDelayed(1500);
	}
}
