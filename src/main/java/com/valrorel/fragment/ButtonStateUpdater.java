/*
 * Enables or disables six channel text views on the fragment according to each playlist item's
 * availability. The playlist store's typeIndex picks which view an item controls, and isAvailable
 * decides its state.
 */
package com.valrorel.fragment;

import com.valrorel.channel.PlaybackManager;
import com.valrorel.channel.PlaylistChannelItem;
import com.valrorel.domain_v3.ChannelItem;

import java.util.Iterator;
import java.util.List;

final class ButtonStateUpdater implements Runnable {
	final FmFragment fragment;
	private final List items;

	ButtonStateUpdater(FmFragment fragment, List items) {
		this.fragment = fragment;
		this.items = items;
	}

	@Override
	public final void run() {
		// Every element must be a PlaylistChannelItem or the cast throws ClassCastException. Type
		// indexes outside 0 to 5 fall through the switch and change nothing. If two items share an
		// index, the later one decides that view's state.
		Iterator in = items.iterator();
		while (in.hasNext()) {
			PlaylistChannelItem itemNow = (PlaylistChannelItem) in.next();
			switch (PlaybackManager.getInstance().getPlaylistStore().typeIndex((ChannelItem) itemNow)) {
			case 0:
				fragment.downloadText.setEnabled(itemNow.isAvailable());
				break;
			case 1:
				fragment.personalText.setEnabled(itemNow.isAvailable());
				break;
			case 2:
				fragment.ondemandText.setEnabled(itemNow.isAvailable());
				break;
			case 3:
				fragment.musicText.setEnabled(itemNow.isAvailable());
				break;
			case 4:
				fragment.newsText.setEnabled(itemNow.isAvailable());
				break;
			case 5:
				fragment.funText.setEnabled(itemNow.isAvailable());
				break;
			}
		}

	}
}
