/*
 * Restarts playback of AudioPlayer.currentUrl when any message arrives. It resets the media
 * player, starts the stream player, passes the URL and the current audio to play, and then
 * prepares. Every message code reads the same static URL, so message.what does not change
 * behaviour. Exceptions from these calls are printed and swallowed.
 */
package com.galradex;

import android.os.Handler;
import android.os.Message;

import com.galradex.util.Logger;

import java.io.IOException;

final class PlayStartHandler extends Handler {
	final AudioPlayer player;

	PlayStartHandler(AudioPlayer player) {
		this.player = player;

	}

	@Override
	public final void handleMessage(Message message) {
		String currentAudioUrl = null;
		switch (message.what) {
		case 0: {
			currentAudioUrl = AudioPlayer.currentUrl;
		}
			break;
		case 1:
			currentAudioUrl = AudioPlayer.currentUrl;
			break;
		default:
			currentAudioUrl = AudioPlayer.currentUrl;
		}
		try {
			// A null or empty URL returns before reset, so the player's existing state is left
			// untouched.
			if (currentAudioUrl == null || currentAudioUrl.length() <= 0) {
				Logger.log("error for delayToStartPlay......");
				return;
			}
			player.mediaPlayer.reset();
			player.streamPlayer.start();
			player.play(currentAudioUrl, player.getCurrentAudio());
			player.prepare();
		} catch (IllegalArgumentException e2) {
			e2.printStackTrace();
		} catch (SecurityException e2) {
			e2.printStackTrace();
		} catch (IllegalStateException e2) {
			e2.printStackTrace();
		} catch (IOException e2) {
			e2.printStackTrace();
		}
	}
}
