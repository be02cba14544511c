/*
 * Receives broadcasts for media keys, audio becoming noisy and headset plugging, and turns them
 * into calls on the AudioPlayer it was built with or on the shared PlaybackManager. While
 * AudioPlayer.currentUrl is null, every broadcast is ignored. Play/pause and next presses that
 * come from the notification are also reported to analytics. Headset insert and remove events are
 * tracked together with whether the shared player is playing. The headsetInserted field carries
 * state across broadcasts, so a removal only pauses playback after this receiver instance has seen
 * an insertion.
 */
package com.galradex;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.view.KeyEvent;

import com.valrorel.channel.PlaybackManager;
import com.galradex.analytics.SdAnalyticHelper;
import com.galradex.analytics.UmengTracker;
import com.galradex.util.Logger;

/**
 * 外部事件接收
 * 
 */
final class MediaButtonReceiver2 extends BroadcastReceiver {

	final AudioPlayer player;

	MediaButtonReceiver2(AudioPlayer player) {
		this.player = player;
	}

	/**
	 * Set when the plug state is 1 and never reset here, so an unplug (state 0) pauses only if an
	 * insertion was seen earlier; an unplug that arrives first does nothing.
	 */
	boolean headsetInserted = false;

	@Override
	public final void onReceive(Context context, Intent intent) {

		// With no current URL there is nothing to control, so every action is dropped here,
		// including the pause on headset unplug.
		if (AudioPlayer.currentUrl == null) {
			Logger.log("srcPath is null");
			return;
		}

		final String intentAction = intent.getAction();
		Logger.log("in mMediaButtonReceiver  onReceive ...............");
		if ("action_media_button".equals(intentAction)) {// 点击通知中的播放和暂停
			// 是否是由遥控触发
			KeyEvent keyEvent = (KeyEvent) intent
					.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
			boolean isFromNotifyBar = intent.getBooleanExtra("fromNotify",
					false);
			boolean isFromRemote = intent.getBooleanExtra(
					"isFromRemoteCotrol", false);

			int keyCode = keyEvent.getKeyCode();

			// Only ACTION_DOWN is handled, so each press acts once rather than again on key
			// release.
			if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {// 按下按键

				Logger.log("in mMediaButtonReceiver  onReceive isFromNotifyBar is "
						+ isFromNotifyBar + ",isFromRemote " + isFromRemote);
				if (KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE == keyCode) {// 如果按键为播放/暂停
					if (isFromNotifyBar) {
						// The label is chosen from the shared player's state before the toggle, so
						// it names the action the tap is about to perform: "暂停" while playing,
						// "播放" otherwise.
						SdAnalyticHelper
								.trackNotificationClick(PlayerHolder.getPlayer().isPlaying() ? "暂停"
										: "播放");
					}
					player.togglePlayPause();

				}

				if (KeyEvent.KEYCODE_MEDIA_NEXT == keyCode) {
					Logger.log("KeyEvent.KEYCODE_MEDIA_NEXT ......");
					// 播放下一首
					PlaybackManager.getInstance().playNext();
					if (isFromNotifyBar) {
						SdAnalyticHelper.trackNotificationClick("下一首");
					}
				}

				// The headset hook button toggles exactly like play/pause but is never reported to
				// analytics.
				if (KeyEvent.KEYCODE_HEADSETHOOK == keyCode) {
					player.togglePlayPause();
					Logger.log("KeyEvent.KEYCODE_HEADSETHOOK ......");
				}

			}

		}

		// 音频即将外放时暂停
		if (AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(intentAction)) {
			player.pause();
			Logger.log("AudioManager.ACTION_AUDIO_BECOMING_NOISY........................");
		}

		// The system media button action is only logged here; it triggers no playback change.
		if (Intent.ACTION_MEDIA_BUTTON.equals(intentAction)) {
			
			KeyEvent keyEvent = (KeyEvent) intent
                    .getParcelableExtra(Intent.EXTRA_KEY_EVENT);
			
			Logger.log("Intent.ACTION_MEDIA_BUTTON key event is  "+keyEvent);
		}

		// 耳机插拔的接收
		if ("android.intent.action.HEADSET_PLUG".equals(intentAction)) {

			// A state of 1 means plugged in; any other value falls into the else branch, where
			// only 0 counts as a removal.
			if (intent.hasExtra("state")) {

				if (1 == intent.getIntExtra("state", -1)) {

					headsetInserted = true;

					Logger.log("插入耳机............");

					UmengTracker.trackEvent(
							"音频",
							"耳机操作",
							"插入耳机_"
									+ (PlayerHolder.getPlayer().isPlaying() ? "正在播放"
											: "空闲"));

				} else {
					if (headsetInserted) {
						if (intent.getIntExtra("state", -1) == 0) {
							// 耳机拨出
							Logger.log("拔出耳机............");

							UmengTracker.trackEvent(
									"音频",
									"耳机操作",
									"拔出耳机_"
											+ (PlayerHolder.getPlayer()
													.isPlaying() ? "正在播放"
													: "空闲"));

							// Pausing after the tracking call means the event records whether
							// audio was playing at the moment of unplugging.
							player.pause();
						}

					}
				}

			}

		}

	}
}
