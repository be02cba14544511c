/*
 * Loads an album's cover image off the main thread, runs it through BitmapProcessor, and posts the
 * result to DogApp.mainHandler inside an AlbumCoverSetter.
 */
package com.valrorel.activity;

import android.graphics.Bitmap;

import com.selranex.DogApp;
import com.valrorel.fragment.image.BitmapProcessor;
import com.nostra13.universalimageloader.core.ImageLoader;

final class AlbumCoverLoader implements Runnable {
    final AlbumActicity albumActivity;

    AlbumCoverLoader(AlbumActicity activity) {
        this.albumActivity = activity;
    }

    @Override
    public final void run() {
        try {
            // loadImageSync blocks, so this must run on a worker thread; posting the bitmap means
            // the view update runs on the handler's thread.
            Bitmap bitmap = BitmapProcessor.process(ImageLoader.getInstance().loadImageSync(this.albumActivity.album.getPicUrl()));
            DogApp.mainHandler.post(new AlbumCoverSetter(this, bitmap));
        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }

    }
}
