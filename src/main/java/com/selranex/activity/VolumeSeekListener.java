/*
 * Sets the system music stream volume from the seek bar. When the shared player is idle, it also
 * plays a sample clip through the activity's MediaPlayer.
 */
package com.selranex.activity;

import android.media.AudioManager;
import android.widget.SeekBar;

import com.galradex.AppPaths;
import com.selranex.storage.PlayerHolder;

final class VolumeSeekListener implements SeekBar.OnSeekBarChangeListener {

	final GeneralActivity activity;
	private final AudioManager audioManager;

	VolumeSeekListener(GeneralActivity activity, AudioManager audioManager) {
		this.activity = activity;
		this.audioManager = audioManager;
	}

	@Override
	public final void onStopTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public final void onStartTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public final void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// Progress becomes the stream volume index as is, so 5 sets index 5. Flag 0 makes the
		// change without showing the system volume panel. The sample plays at full player volume,
		// so its loudness follows the stream.
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
		if (!PlayerHolder.getPlayer().isPlaying()) {
			activity.mediaPlayer.setVolume(1, 1);
			activity.playSound(AppPaths.klSampleSpeechFile);
		}
	}
}
