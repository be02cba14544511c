/*
 * Image-loading callback that hands a loaded cover for one given audio to ScreenOnActivity through
 * access$5100.
 */
package com.valrorel.activity;

import android.graphics.Bitmap;
import android.view.View;

import com.valrorel.domain_v3.KaoLaAudio;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

final class AudioCoverListener extends SimpleImageLoadingListener {
    final ScreenOnActivity screenOnActivity;
    private final KaoLaAudio audio;

    AudioCoverListener(ScreenOnActivity activity, KaoLaAudio audio) {
        this.screenOnActivity = activity;
        this.audio = audio;
    }

    @Override
    public final void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
        // The bitmap is used only if the URI equals this audio's picture URL, the bitmap is
        // non-null, and this audio is not the activity's currentAudio by id; e.g. with
        // currentAudio id 7 and this audio id 7, nothing happens.
        if (imageUri != null && imageUri.equals(this.audio.getPicUrl()) && bitmap != null && (this.screenOnActivity.currentAudio == null || this.screenOnActivity.currentAudio.id != this.audio.id)) {
            ScreenOnActivity.access$5100(this.screenOnActivity, bitmap);
        }

    }
}
