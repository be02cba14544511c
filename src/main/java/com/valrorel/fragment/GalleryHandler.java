/*
 * Each AUTO_SCROLL_WHAT message moves the gallery one item and schedules the next message 3000 ms
 * later, forming a self-repeating chain.
 */
package com.valrorel.fragment;

import android.os.Handler;
import android.os.Message;

/**
 * Gallery的自动滚动消息循环
 */
final class GalleryHandler extends Handler {

	final HotFragment fragment;

	GalleryHandler(HotFragment hotFragment) {
		super();
		this.fragment = hotFragment;
	}

	@Override
	public final void handleMessage(Message message) {
		// The chain stops once gallery is null or a message with another what arrives, because
		// nothing is rescheduled then.
		if (message.what == HotFragment.AUTO_SCROLL_WHAT && fragment.gallery != null) {
			fragment.gallery.scrollToNext();
			// The next message goes to fragment.scrollHandler, not necessarily this instance.
			fragment.scrollHandler.sendEmptyMessageDelayed(HotFragment.AUTO_SCROLL_WHAT, 3000L);
		}
	}
}
