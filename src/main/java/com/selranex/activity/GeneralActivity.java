/*
 * Settings screen for keep-screen-on, music stream volume, prompt volume and Wi-Fi updates. Each
 * control writes its change straight to AppConfig, AudioManager or VoicePlayer. One MediaPlayer,
 * created in initViews and released in onDestroy, plays a sample asset after a volume change so
 * the user hears the new level, unless the related player is already playing. The hardware volume
 * keys press the on-screen +/- buttons for whichever bar fits the current playback; those buttons
 * step the seek bars, and the bar listeners apply the volume.
 */
package com.selranex.activity;

import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.SeekBar;

import com.selranex.R;
import com.selranex.VoicePlayer;
import com.selranex.account.AppConfig;
import com.selranex.ui.OnOffView;
import com.valrorel.util.CompoundSwitch;
import com.selranex.storage.AppStorage;
import com.selranex.storage.PlayerHolder;
import com.galradex.analytics.AnalyticsTracker;

import java.io.IOException;
import java.util.HashMap;

public class GeneralActivity extends HeaderActivity implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener {

	/**
	 * The main bar steps match the music stream's volume index one to one; the dog bar runs 0 to
	 * 10 in tenths.
	 */
	SeekBar mainVolumeBar, dogVolumeBar;
	MediaPlayer player;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_general);
		initHeader();
		initViews();
	}

	@Override
	public void initHeader() {
		super.initHeader();
		showProgressText(R.string.general);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		player.release();
		player = null;
	}

	@Override
	protected void initViews() {
		super.initViews();
		OnOffView onoffLight = (OnOffView) findViewById(R.id.onoff_keep_light);
		onoffLight.setOn(AppConfig.getInstance().isKeepLightOn());
		onoffLight.setChangeListener(new OnOffView.OnStateChangeListener() {

			@Override
			public void onStateChanged(boolean on) {
				AppConfig.getInstance().setKeepLightOn(on);
				HashMap<String, String> param = new HashMap<String, String>();
				param.put("state", "" + on);
				AnalyticsTracker.trackEventWithParams(GeneralActivity.this,
						"5", param);
			}
		});
		player = new MediaPlayer();
		player.setAudioStreamType(AudioManager.STREAM_MUSIC);
		findViewById(R.id.main_lower_volumn).setOnClickListener(this);
		findViewById(R.id.main_raise_volumn).setOnClickListener(this);
		findViewById(R.id.dog_lower_volumn).setOnClickListener(this);
		findViewById(R.id.dog_raise_volumn).setOnClickListener(this);
		mainVolumeBar = (SeekBar) findViewById(R.id.seek_main_volumn);
		final AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
		mainVolumeBar.setMax(audioManager
				.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
		mainVolumeBar.setProgress(audioManager
				.getStreamVolume(AudioManager.STREAM_MUSIC));
		mainVolumeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
						progress, 0);
				// The preview plays only when PlayerHolder's player is idle, at full player
				// volume, so its loudness follows the new stream volume.
				if (!PlayerHolder.getPlayer().isPlaying()) {
					player.setVolume(1f, 1f);
					playAsset(AppStorage.KL_SAMPLE_SOUND);
				}
			}
		});

		dogVolumeBar = (SeekBar) findViewById(R.id.seek_dog_volumn);
		dogVolumeBar.setMax(10);
		// The stored fraction times 10: 0.7 gives 7, and 0.75 is truncated to 7.
		dogVolumeBar.setProgress((int) (AppConfig.getInstance().getDogVolume() * 10f));
		dogVolumeBar
				.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {
					}

					@Override
					public void onProgressChanged(SeekBar seekBar,
							int progress, boolean fromUser) {
						// Progress 7 becomes volume 0.7, applied to prompts and to the preview.
						float volume = (float) (progress / 10.0);
						VoicePlayer.setVolume(volume);
						if (!VoicePlayer.isBusy()) {
							player.setVolume(volume, volume);
							playAsset(AppStorage.SWEET_PASSED_SOUND);
						}
					}
				});

		CompoundSwitch wifiSwitch = (CompoundSwitch) findViewById(R.id.onoff_wifi_update);
		wifiSwitch.setChecked(AppConfig.getInstance().isWifiUpdateEnabled());
		wifiSwitch.setOnCheckedChangeListener(this);
	}

	/**
	 * Volume keys return true, so they skip default handling; while VoicePlayer is busy they
	 * change the prompt volume, otherwise the music volume.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = true;
		if (KeyEvent.KEYCODE_VOLUME_DOWN == keyCode) {
			if (VoicePlayer.isBusy()) {
				findViewById(R.id.dog_lower_volumn).performClick();
			} else {
				findViewById(R.id.main_lower_volumn).performClick();
			}
		} else if (KeyEvent.KEYCODE_VOLUME_UP == keyCode) {
			if (VoicePlayer.isBusy()) {
				findViewById(R.id.dog_raise_volumn).performClick();
			} else {
				findViewById(R.id.main_raise_volumn).performClick();
			}
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	/**
	 * reset returns the shared player to idle so it accepts a new data source; on IOException the
	 * trace is printed and nothing plays.
	 */
	private void playAsset(String fileName) {
		try {
			player.reset();
			AssetFileDescriptor afd = getAssets().openFd(fileName);
			player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(),
					afd.getLength());
			afd.close();
			player.prepare();
			player.start();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Steps a bar by one, clamped to 0 and its max; setProgress calls the bar's listener, which
	 * applies the volume and plays the preview.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.main_lower_volumn:
			mainVolumeBar.setProgress(mainVolumeBar.getProgress() > 0 ? mainVolumeBar
					.getProgress() - 1 : 0);
			break;
		case R.id.main_raise_volumn:
			mainVolumeBar.setProgress(mainVolumeBar.getProgress() < mainVolumeBar
					.getMax() ? mainVolumeBar.getProgress() + 1 : mainVolumeBar
					.getMax());
			break;
		case R.id.dog_lower_volumn:
			dogVolumeBar.setProgress(dogVolumeBar.getProgress() > 0 ? dogVolumeBar
					.getProgress() - 1 : 0);
			break;
		case R.id.dog_raise_volumn:
			dogVolumeBar
					.setProgress(dogVolumeBar.getProgress() < dogVolumeBar
							.getMax() ? dogVolumeBar.getProgress() + 1
							: dogVolumeBar.getMax());
			break;
		default:
			break;
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		AppConfig.getInstance().setWifiUpdateEnabled(isChecked);
	}
}
