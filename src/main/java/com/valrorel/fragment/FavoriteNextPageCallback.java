/*
 * Handles a further page of favorite audios: on code 0 it records array[1] as nextPage and passes
 * array[0], together with that page, to onPageLoaded.
 */
package com.valrorel.fragment;

import com.valrorel.domain_v3.KaoLaAudio;
import com.valrorel.request.TaskListener;

import java.util.List;

final class FavoriteNextPageCallback implements TaskListener {
    final FavoriteFragment owner;

    FavoriteNextPageCallback(final FavoriteFragment favoriteFragment) {
        owner = favoriteFragment;
    }

    @Override
    public final void onComplete() {
        this.owner.loading = true;
    }

    @Override
    public final void onEvent(final int n, final Object... array) {
        if (n == 0) {
            final List<KaoLaAudio> audioRSPModels = (List<KaoLaAudio>)array[0];
            owner.nextPage = (int)array[1];
            this.owner.onPageLoaded(audioRSPModels, owner.nextPage);
        }
        // loading ends false after every event code, not only after code 0.
        this.owner.loading = false;
    }
}
