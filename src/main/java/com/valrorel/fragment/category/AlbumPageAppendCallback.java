/*
 * Handles the reply to loadMore: on code 0 it stores the next cursor from args[3] and appends the
 * page from args[1] without clearing the list. On any other code it sets the active footer back to
 * state 1 so the user can try again.
 */
package com.valrorel.fragment.category;

import com.valrorel.request.TaskListener;

import java.util.List;

final class AlbumPageAppendCallback implements TaskListener {
	final AlbumListFragment fragment;

	AlbumPageAppendCallback(AlbumListFragment fragment) {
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
			fragment.appendAlbums(localList, fragment.pageCursor, false);
		} else {
			if ( fragment.newsFlashAdapter != null ) {
				fragment.newsFlashAdapter.setFooterState(1);
			}
			if ( fragment.albumAdapter != null ) {
				fragment.albumAdapter.setFooterStatus(1);
			}
		}
	}
}
