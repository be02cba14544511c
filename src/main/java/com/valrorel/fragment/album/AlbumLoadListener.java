/*
 * Callback for the album-detail request. On event 0 it stores the album, shows its name and builds
 * the page. Whatever the event, it then switches the fragment to RESULT.
 */
package com.valrorel.fragment.album;

import com.valrorel.domain_v3.Album;
import com.valrorel.fragment.HeaderFragment;
import com.valrorel.request.TaskListener;

final class AlbumLoadListener implements TaskListener {

	final AlbumFragment fragment;

	AlbumLoadListener(AlbumFragment paramAlbumFragment) {
		this.fragment = paramAlbumFragment;
	}

	@Override
	public final void onComplete() {
	}

	@Override
	public final void onEvent(int paramInt, Object... paramArguments) {
		if (paramInt == 0) {
			this.fragment.album = ((Album) paramArguments[0]);
			// A null album skips setup, but the result layout is still shown below.
			if (this.fragment.album != null) {
				this.fragment.titleView2.setText(this.fragment.album.name);
				this.fragment.getResultTypeMap();
			}
		}
		this.fragment.switchState(HeaderFragment.ResultType.RESULT);
	}
}
