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
	 * Re-runs the next-track check on the fresh list. The loaded list itself is not read.
	 */
	@Override
	public final void onPlaylistLoaded(List<KaoLaAudio> playlist)
	{
		owner.onTrackChanged();
	}
}
