/*
 * Handles the page-1 reply requested when the cache has expired. On code 0 it stores the next
 * cursor from args[3], saves the list from args[1] under the category id, replaces the fragment's
 * list and hides the loading view; other codes are ignored.
 */
package com.valrorel.fragment.category;

import com.valrorel.fragment.BaseAnalyticFragment;
import com.valrorel.fragment.cache.CacheManager;
import com.valrorel.request.TaskListener;

import java.util.List;

final class AlbumPageLoadCallback implements TaskListener {
	final AlbumListFragment fragment;

	AlbumPageLoadCallback(AlbumListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onComplete() {
	}

	@Override
	public void onEvent( int code, Object... args ) {
		if ( code == 0 ) {
			List localList = (List) args[1];
			AlbumListFragment localAlbumListFragment = fragment;
			int i = (Integer) args[3];
			localAlbumListFragment.pageCursor = i;
			CacheManager localCacheManager = CacheManager.getInstance();
			long l = fragment.category.id;
			// Saved before appending so that the next cached load through AlbumListLoadCallback
			// returns this page.
			localCacheManager.saveList(l, localList);
			fragment.appendAlbums(localList, fragment.pageCursor, true);
			fragment.updateLoadingView(BaseAnalyticFragment.ResultType.RESULT);
		}
	}
}
