/*
 * Background runnable that loads the album cover synchronously, falls back to the placeholder
 * drawable, blurs the bitmap and posts a CoverSetTask to the main handler.
 */
package com.valrorel.fragment.album;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.selranex.DogApp;
import com.selranex.R;
import com.nostra13.universalimageloader.core.ImageLoader;

final class CoverLoadTask implements Runnable {

	final AlbumFragment fragment;

	CoverLoadTask(AlbumFragment paramAlbumFragment) {
		this.fragment = paramAlbumFragment;
	}

	@Override
	public final void run() {
		try {
			Bitmap bitmap = ImageLoader.getInstance().loadImageSync(
					this.fragment.album.getPicUrl());
			// A failed or empty load still yields a blurred placeholder.
			if (bitmap == null)
				bitmap = BitmapFactory.decodeResource(
						this.fragment.getActivity().getResources(),
						R.drawable.hint_album_retangle);
			DogApp.mainHandler.post(new CoverSetTask(this, StackBlur.blur(bitmap)));
		} catch (Exception exception) {
			exception.printStackTrace();
		} catch (OutOfMemoryError outOfMemoryError) {
			outOfMemoryError.printStackTrace();
		}
	}
}
