/*
 * Handles both buttons of the non-wifi playback dialog that PlaybackStateRunnable shows.
 */
package com.valrorel.fragment;

import android.content.DialogInterface;

import com.valrorel.channel.PlaybackManager;
import com.selranex.storage.PlayerHolder;

final class DialogClickListener implements DialogInterface.OnClickListener {
	final PlaybackStateRunnable parent;
	private final Object payload;

	DialogClickListener(PlaybackStateRunnable parent, Object object) {
		this.parent = parent;
		this.payload = object;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// -1 is DialogInterface.BUTTON_POSITIVE, the pause button, and it pauses only if the
		// player is playing.
		if (which == -1) {
			if (PlayerHolder.getPlayer().isPlaying())
				PlayerHolder.getPlayer().pause();
		} else {
			// Any other button resumes only when the player is stopped. A null payload resumes the
			// store as is; otherwise the payload must be an Integer passed to resumeChannel, or
			// the cast throws.
			if (!PlayerHolder.getPlayer().isPlaying()) {
				if (this.payload == null)
					PlaybackManager.getInstance().getPlaylistStore().resume();
				else
					PlaybackManager.getInstance().getPlaylistStore()
							.resumeChannel(((Integer) this.payload).intValue());
			}
		}
	}

}
