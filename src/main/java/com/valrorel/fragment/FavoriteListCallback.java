/*
 * Cache callback that reads the stored favorites list from array[1], ignores array[0], and passes
 * a non-empty list to onPageLoaded with page number 2.
 */
package com.valrorel.fragment;

import com.valrorel.domain_v3.KaoLaAudio;
import com.valrorel.fragment.cache.CacheCallback;

import java.util.List;

final class FavoriteListCallback implements CacheCallback {
    final FavoriteFragment owner;

    FavoriteListCallback(final FavoriteFragment favoriteFragment) {
        this.owner = favoriteFragment;
    }

    @Override
    public final void onResult(final Object... array) {
        final List<KaoLaAudio> completeAudios = (List<KaoLaAudio>)array[1];
        // A null or empty list leaves the fragment untouched.
        if (completeAudios != null && completeAudios.size() > 0) {
            owner.onPageLoaded(completeAudios, 2);
        }
    }
}
