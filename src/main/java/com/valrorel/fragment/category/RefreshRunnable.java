/*
 * Run on the main handler after the player prepares audio: it resets the list adapter's
 * selectedPosition to -1 and redraws; in grid mode newsFlashAdapter is null and nothing happens.
 */
package com.valrorel.fragment.category;

final class RefreshRunnable implements Runnable {
	final AlbumListFragment fragment;

	RefreshRunnable(AlbumListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		if (fragment.newsFlashAdapter != null) {
			fragment.newsFlashAdapter.selectedPosition = -1;
			fragment.newsFlashAdapter.notifyDataSetChanged();
		}
		
	}

}
