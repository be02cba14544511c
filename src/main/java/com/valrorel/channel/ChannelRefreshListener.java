/*
 * Callback for channel playlist loads that calls advance again. It resets or counts empty results
 * so the load loop stops.
 */
package com.valrorel.channel;

import com.valrorel.domain_v3.KaoLaAudio;

import java.util.List;

final class ChannelRefreshListener implements PlaylistChannelItem.PlaylistCallback {

	final ChannelManager owner;

	ChannelRefreshListener(ChannelManager owner) {
		this.owner = owner;
	}

	@Override
	public final void onPlaylistLoaded(List<KaoLaAudio> playlist) {
		// 递增频道错误
		if ((playlist != null && !playlist.isEmpty())) {
			owner.emptyRetries = 0;
		} else {
			owner.emptyRetries += 1;
			// With the counter at 1 or 2 advance still runs. The third consecutive empty result
			// returns and ends the loop.
			if (owner.emptyRetries > 2)
				return;
		}
	
		owner.advance();
	}
}
