/*
 * Maps the voice volume seek bar onto DogAudioPlayer's volume and plays a sample clip at the new
 * level.
 */
package com.selranex.activity;

import android.widget.SeekBar;

import com.selranex.DogAudioPlayer;
import com.galradex.AppPaths;

final class MediaVolumeSeekListener implements SeekBar.OnSeekBarChangeListener {

	final GeneralActivity activity;

	MediaVolumeSeekListener(GeneralActivity activity) {
		this.activity = activity;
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
		// Progress is divided by 10, so 7 gives 0.7. The sample plays through the activity's
		// MediaPlayer at that level only when DogAudioPlayer is not already playing.
		float vxx = (float) (progress / 10.0);
		DogAudioPlayer.setVolume(vxx);
		if (!DogAudioPlayer.isPlaying()) {
			activity.mediaPlayer.setVolume(vxx, vxx);
			activity.playSound(AppPaths.sweetPassedSpeechFile);
		}
	}
}
