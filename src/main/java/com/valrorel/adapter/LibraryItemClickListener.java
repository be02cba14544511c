/*
 * Toggles the adapter's playingPosition for this row, where a second tap on the same row resets it
 * to -1. It then plays the adapter's whole item list as an ORDER channel, starting at this
 * position in HOT order. It logs an analytics event and refreshes the list. If playback throws,
 * the refresh is skipped but the toggle remains.
 */
package com.valrorel.adapter;

import android.view.View;

import com.valrorel.channel.PlaybackManager;
import com.valrorel.domain_v3.ChannelItem;
import com.valrorel.domain_v3.OrderType;
import com.galradex.analytics.SdAnalyticHelper;

final class LibraryItemClickListener implements View.OnClickListener {
	private final int position;
	final LibraryItemAdapter parent;
	
	LibraryItemClickListener(LibraryItemAdapter parent, int position) {
		this.parent = parent;
		this.position = position;
	}

	@Override
	public final void onClick(View v) {
		if (this.parent.playingPosition == this.position) this.parent.playingPosition = -1;
		else this.parent.playingPosition = this.position;
		try {
			PlaybackManager.getInstance().playChannel(ChannelItem.ChannelType.ORDER, this.parent.items, this.position, OrderType.HOT);
			SdAnalyticHelper.trackClickPlay("最热节目列表");
			this.parent.notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
