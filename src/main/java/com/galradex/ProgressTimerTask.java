/*
 * Timer task that runs only while an audio is loaded, pendingCallCheck is set and the media player
 * is playing. In that case it pushes the position to notifyProgress and reportProgress whenever it
 * has advanced at least 1 ms past playedPosition, then stores it as the new playedPosition.
 */
package com.galradex;

import java.util.TimerTask;

final class ProgressTimerTask extends TimerTask {

	final AudioPlayer player;

	ProgressTimerTask(AudioPlayer player) {
		this.player = player;
	}

	@Override
	public final void run() {
		if (player.currentAudio != null && player.pendingCallCheck) {
			if (player.mediaPlayer.isPlaying()) {
				int currentPosition = player.mediaPlayer.getCurrentPosition();
				// If the position falls below playedPosition, for example 2000 after 5000, the
				// difference is negative and nothing is reported until this check passes again.
				if (currentPosition - player.playedPosition >= 1L) {
					player.notifyProgress(player.mediaPlayer
							.getCurrentPosition());
					player.playedPosition = player.mediaPlayer
							.getCurrentPosition();
					player.reportProgress(player.mediaPlayer.getCurrentPosition(),
							player.currentAudio.getDuration());
				}
			}
		}
	}

}
