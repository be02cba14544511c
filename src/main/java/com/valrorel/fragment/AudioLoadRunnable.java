/*
 * Runnable holding an index and playlist item, which it hands to FmFragment.updateChannelTabs when
 * run, before calling two further FmFragment helpers.
 */
package com.valrorel.fragment;

import android.graphics.BitmapFactory;

import com.selranex.R;
import com.valrorel.channel.PlaylistChannelItem;

final class AudioLoadRunnable implements Runnable {
    final FmFragment owner;
    private final int index;
    private final PlaylistChannelItem item;

    AudioLoadRunnable(final FmFragment fmFragment, final int index, final PlaylistChannelItem item) {
        owner = fmFragment;
        this.index = index;
        this.item = item;
    }

    @Override
    public final void run() {
        owner.updateChannelTabs(index, item);
        FmFragment.access$5800(owner);
        // The fm_audio_default drawable is decoded into a new Bitmap on every run and passed
        // straight to the helper.
        FmFragment.access$6400(owner, BitmapFactory.decodeResource(owner.getResources(), R.drawable.fm_audio_default));
    }
}
