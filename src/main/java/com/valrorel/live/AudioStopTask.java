/*
 * Stops and flushes the player's AudioTrack when run, skipping a null or uninitialized track and
 * only logging any exception.
 */
package com.valrorel.live;

import android.media.AudioTrack;

final class AudioStopTask implements Runnable {

	final KaolaLivePlayer player;
	
	AudioStopTask(KaolaLivePlayer player) {
		this.player = player;
	}
	
	@Override
	public final void run() {
		if (player.audioTrack != null) {
			// Locking on the track object keeps this from overlapping PlayerHandler's stop, flush
			// and release calls on the same track.
			synchronized (player.audioTrack) {
				if (player.audioTrack != null && player.audioTrack.getState() == AudioTrack.STATE_INITIALIZED) {
					try {
						player.audioTrack.stop();
						player.audioTrack.flush();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	}
}
