/*
 * Main-thread runnable that puts the blurred bitmap into the fragment's coverView, skipping a null
 * bitmap.
 */
package com.valrorel.fragment.album;

import android.graphics.Bitmap;

final class CoverSetTask implements Runnable {

	private final Bitmap bitmap;
	final CoverLoadTask loadTask;

	CoverSetTask(CoverLoadTask paramCoverLoadTask, Bitmap paramBitmap) {
		this.loadTask = paramCoverLoadTask;
		this.bitmap = paramBitmap;
	}

	@Override
	public final void run() {
		if (this.bitmap != null)
			this.loadTask.fragment.coverView.setImageBitmap(this.bitmap);
	}
}
