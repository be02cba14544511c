/*
 * Runnable that calls the owning FavoriteFragment's onStart2 each time it runs, so that call can
 * be posted for later.
 */
package com.valrorel.fragment;

final class ReloadFavoritesRunnable implements Runnable {
    final FavoriteFragment owner;

    ReloadFavoritesRunnable(final FavoriteFragment favoriteFragment) {
        owner = favoriteFragment;
    }

    @Override
    public final void run() {
        owner.onStart2();
    }
}
