package com.valrorel.channel;

import com.valrorel.domain_v3.KaoLaAudio;

import java.util.List;

final class OrderChannelListener implements PlaylistChannelItem.PlaylistCallback
{

	final OrderChannel owner;

	OrderChannelListener(OrderChannel orderChannel)
	{
		owner = orderChannel;
	}

	/**
	 * Re-runs the next-track check when the load brought audios; an empty or failed load ends here.
	 */
	@Override
	public final void onPlaylistLoaded(List<KaoLaAudio> playlist)
	{
		if (playlist != null && !playlist.isEmpty())
			owner.onTrackChanged();
	}
}
