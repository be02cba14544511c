/*
 * Image-loading callback that applies a loaded cover to ScreenOnActivity through access$5000, but
 * only for the audio that is current.
 */
package com.valrorel.activity;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

final class ScreenOnCoverListener extends SimpleImageLoadingListener {
    final ScreenOnActivity screenOnActivity;

    ScreenOnCoverListener(ScreenOnActivity activity) {
        this.screenOnActivity = activity;
    }

    @Override
    public final void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
        // The URI must equal currentAudio's picture URL, so a late result for an audio that is no
        // longer current is dropped; a null currentAudio or bitmap also drops it.
        if (imageUri != null && this.screenOnActivity.currentAudio != null && imageUri.equals(this.screenOnActivity.currentAudio.getPicUrl()) && bitmap != null) {
            ScreenOnActivity.access$5000(this.screenOnActivity, bitmap);
        }

    }
}
