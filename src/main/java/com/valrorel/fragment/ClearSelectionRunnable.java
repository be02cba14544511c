/*
 * Runnable that clears the favorite list's playing mark: playingPosition -1 matches no row, and
 * notifyDataSetChanged redraws every row; nothing happens while the adapter is null.
 */
package com.valrorel.fragment;

final class ClearSelectionRunnable implements Runnable {
    final FavoriteFragment owner;

    ClearSelectionRunnable(final FavoriteFragment favoriteFragment) {
        this.owner = favoriteFragment;
    }

    @Override
    public final void run() {
        if (owner.adapter != null) {
            owner.adapter.playingPosition = -1;
            owner.adapter.notifyDataSetChanged();
        }
    }
}
