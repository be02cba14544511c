/*
 * Runs on the thread of the handler it is posted to and puts the bitmap from AlbumCoverLoader into
 * the album activity's albumImage view.
 */
package com.valrorel.activity;

import android.graphics.Bitmap;

final class AlbumCoverSetter implements Runnable {
    final AlbumCoverLoader loader;
    private final Bitmap bitmap;

    AlbumCoverSetter(AlbumCoverLoader coverLoader, Bitmap bitmap) {
        this.loader = coverLoader;
        this.bitmap = bitmap;
    }

    @Override
    public final void run() {
        // A null bitmap leaves the current image in place.
        if (this.bitmap != null) {
            this.loader.albumActivity.albumImage.setImageBitmap(this.bitmap);
        }

    }
}
