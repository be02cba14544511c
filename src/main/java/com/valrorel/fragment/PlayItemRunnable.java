/*
 * Defers one call to updateChannelDownloadTime with a channel and its time value, so that label
 * can be updated by a Runnable.
 */
package com.valrorel.fragment;

import com.valrorel.domain_v3.ChannelItem;

final class PlayItemRunnable implements Runnable {
	final FmFragment fragment;
	private final ChannelItem item;
	private final long position;

	PlayItemRunnable(FmFragment fragment, ChannelItem item, long pos) {
		super();
		this.fragment = fragment;
		this.item = item;
		this.position = pos;
	}

	@Override
	public final void run() {
		fragment.updateChannelDownloadTime(this.item, this.position);
	}
}
