/*
 * Handles the first page of favorite audios: it caches the page under key 52703765 when that entry
 * has expired, then replaces the fragment's list with it.
 */
package com.valrorel.fragment;

import com.valrorel.domain_v3.KaoLaAudio;
import com.valrorel.fragment.cache.CacheManager;
import com.valrorel.request.TaskListener;

import java.util.List;

final class FavoriteFirstPageCallback implements TaskListener {
    final FavoriteFragment owner;

    FavoriteFirstPageCallback(final FavoriteFragment favoriteFragment) {
        owner = favoriteFragment;
    }

    @Override
    public final void onComplete() {
        owner.loading = true;
    }

    @Override
    public final void onEvent(final int n, final Object... array) {
        // Only code 0 carries data: array[0] is the list and array[1] a boxed int next page; every
        // code ends with loading set to false.
        if (n == 0) {
            final List<KaoLaAudio> audioRSPModels = (List<KaoLaAudio>)array[0];
            owner.nextPage = (int)array[1];
            if (CacheManager.getInstance().isCacheExpired(52703765L)) {
                CacheManager.getInstance().saveList(52703765L, audioRSPModels);
            }
            // Emptying the old list and resetting lastPage to -2 first makes this page replace,
            // rather than extend, what was shown.
            if (owner.audios != null) {
                owner.audios.clear();
                owner.lastPage = -2;
            }
            owner.showResult(audioRSPModels, owner.nextPage);
        }
        owner.loading = false;
    }
}
