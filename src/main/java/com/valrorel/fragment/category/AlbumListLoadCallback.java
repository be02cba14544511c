/*
 * Receives the cached albums for a subcategory and gives them to AlbumListFragment as a fresh
 * list. args[3] holds the list; a null or empty list changes nothing, so the loading view stays
 * until the network page arrives.
 */
package com.valrorel.fragment.category;

import com.valrorel.fragment.BaseAnalyticFragment;
import com.valrorel.fragment.cache.CacheCallback;

import java.util.List;

final class AlbumListLoadCallback implements CacheCallback {
	final AlbumListFragment fragment;

	AlbumListLoadCallback(AlbumListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onLoaded( Object... args ) {
		List localList = (List) args[3];
		if ( localList != null && localList.size() > 0 ) {
			fragment.pageCursor = 2;
			// Fewer than 15 cached items are treated as the final page; for example 15 items leave
			// pageCursor at 2 while 8 items set it to -1.
			if ( localList.size() < 15 ) {
				fragment.pageCursor = -1;
			}
			fragment.appendAlbums(localList, fragment.pageCursor, true);
			fragment.updateLoadingView(BaseAnalyticFragment.ResultType.RESULT);
		}
	}
}
