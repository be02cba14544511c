/*
 * Plays alert audio through one shared static MediaPlayer and speaks text through SpeechPlayer, so
 * a new sound first stops whatever is playing. A blocked flag, set by stopAndBlock and cleared by
 * unblock, prevents any new playback from starting. Traffic reports wait in pendingQueue, with
 * queueIndex marking the next one. playNextQueued is triggered again by MediaPlayer completion or
 * error, by IO failures and by speech completion, so the queue drains one item at a time. priority
 * and focusHeld record an active speech request and are cleared in the speech callback's onDone.
 */
package com.selranex;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;

import com.selranex.account.AppConfig;
import com.selranex.account.DeviceUtils;
import com.selranex.player.ServiceRegistry;
import com.selranex.speech.SpeechCallback;
import com.selranex.speech.SpeechPlayer;
import com.selranex.traffic.TrafficReport;
import com.selranex.util.TtsRemindConfig;
import com.valrorel.AppPrefs;
import com.selranex.storage.AppStorage;
import com.selranex.storage.PlayerHolder;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

public class VoicePlayer {
	/**
	 * -1 means no speech request is active; playNextQueued speaks only at -1, and playVoiceIfFree
	 * needs a level above the current value.
	 */
	private static int priority = -1;
	private static boolean blocked = false;
	private static boolean initialized = false;
	/**
	 * Set for level 10 speech and included in isBusy, so DogService does not start an alert over
	 * it; onDone clears it.
	 */
	private static boolean focusHeld = false;
	private static ArrayList<TrafficReport> pendingQueue = new ArrayList<TrafficReport>();
	/**
	 * Entries before queueIndex have already been taken; the list is cleared and the index reset
	 * only once the index passes the end.
	 */
	private static int queueIndex = 0;
	private static Handler handler = new Handler();
	public static String currentFile = null;
	/**
	 * Created and configured in the static block; releasePlayer sets it to null.
	 */
	private static MediaPlayer player = new MediaPlayer();
	/**
	 * Loaded from AppConfig in the static block; each step method changes it by 0.1, only while it
	 * is above 0 or below 1, and stores the new value in AppConfig.
	 */
	private static float volume = 0.5f;
	private static SpeechCallback focusListener;
	
	public static void releasePlayer() {
		if (player != null) {
			player.release();
			player = null;
		}
	}
	
	public static void decreaseVolume() {
		if (volume > 0.0f) {
			volume -= 0.1f;
			player.setVolume(volume, volume);
			AppConfig.getInstance().setVolume(volume);
		}
	}
	
	public static void increaseVolume() {
		if (volume < 1.0f) {
			volume += 0.1f;
			player.setVolume(volume, volume);
			AppConfig.getInstance().setVolume(volume);
		}
	}
	
	public static void setVolume(float vol) {
		volume = vol;
		player.setVolume(volume, volume);
		AppConfig.getInstance().setVolume(volume);
	}
	
	public static void deleteFile(String fileName) {
		if (fileName != null) {
			File file = new File(fileName);
			if (file.exists()) {
				file.delete();
			}
		}
	}
	
	/**
	 * Level 0 needs force-play permission from AppConfig; other levels play unless playback is
	 * blocked. The completion or error listener deletes the file once it has played.
	 */
	public static void playFile(Context context, String name, int priorityLevel) {
		boolean shouldPlay;
		try {
			if (!initialized) {
				DeviceUtils.adjustMediaVolume(DogApp.appContext);
				initialized = true;
			}
			shouldPlay = true;
			if (blocked || name == null) {
				shouldPlay = false;
			}
			if (shouldPlay) {
				if (priorityLevel == 0) {
					if (!AppConfig.getInstance().isForcePlayAllowed()) {
						shouldPlay = false;
					}
				}
			}
			if (!shouldPlay) {
				return;
			}
			// Speech and the current sound are both stopped before the new file is prepared.
			if (SpeechPlayer.getInstance(context).isPlaying()) {
				SpeechPlayer.getInstance(context).stop(context);
			}
			if (player.isPlaying()) {
				player.stop();
				player.reset();
			}
			player.reset();
			FileInputStream stream = new FileInputStream(name);
			player.setDataSource(stream.getFD());
			stream.close();
			player.prepare();
			// Before starting, the shared player is signalled with -3 in simple play mode and with
			// -2 otherwise.
			if (AppPrefs.getInstance().isSimplePlayModel()) {
				PlayerHolder.getPlayer().onAudioFocusChange(-3);
			} else {
				PlayerHolder.getPlayer().onAudioFocusChange(-2);
			}
			player.start();
			currentFile = name;
		} catch (IllegalArgumentException ex) {
			ex.printStackTrace();
		} catch (IllegalStateException ex) {
			ex.printStackTrace();
		} catch (IOException ex) {
			ex.printStackTrace();
			// Only an IO failure moves on to the next queued report; argument and state errors are
			// just printed.
			VoicePlayer.playNextQueued();
		}
	}
	
	/**
	 * Plays an app asset instead of a file, with no priority check, and signals -3 after playback
	 * has started.
	 */
	public static void playAsset(Context context, String assetName) {
		boolean shouldPlay;
		try {
			if (!initialized) {
				DeviceUtils.adjustMediaVolume(DogApp.appContext);
				initialized = true;
			}
			shouldPlay = true;
			if (blocked || assetName == null) {
				shouldPlay = false;
			}
			if (!shouldPlay) {
				return;
			}
			if (SpeechPlayer.getInstance(context).isPlaying()) {
				SpeechPlayer.getInstance(context).stop(context);
			}
			if (player.isPlaying()) {
				player.stop();
				player.reset();
			}
			player.reset();
			AssetFileDescriptor fd = context.getAssets().openFd(assetName);
			player.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
			fd.close();
			player.prepare();
			player.start();
			PlayerHolder.getPlayer().onAudioFocusChange(-3);
			currentFile = assetName;
		} catch (IllegalArgumentException ex) {
			ex.printStackTrace();
		} catch (IllegalStateException ex) {
			ex.printStackTrace();
		} catch (IOException ex) {
			ex.printStackTrace();
		}
	}
	
	// returns the synthesized file path, or null without a voice package or on failure
	public static String synthesizeText(String text) {
		String outputFile = null;
		if (AppConfig.getInstance().getVoicePackage() != null) {
			// The name comes from the current time in milliseconds, so each call makes a new file
			// in the temp directory.
			outputFile = AppStorage.TEMP_WAV_DIR + System.currentTimeMillis() + ".mp3";
			if (!ServiceRegistry.getDogSpeech().synTextToFile(text, outputFile)) {
				outputFile = null;
			}
		}
		return outputFile;
	}
	
	/**
	 * Returns true only when speech was started: level 0 needs force-play permission, the
	 * MediaPlayer must be idle, playback must not be blocked, and the level must exceed the
	 * current priority. Example: at priority -1 a queued report at level 1 speaks, and a second
	 * level 1 call is refused until onDone resets the priority to -1.
	 */
	public static boolean playVoiceIfFree(Context context, final String text, final int priorityLevel) {
		boolean played = false;
		if (priorityLevel != 0 || AppConfig.getInstance().isForcePlayAllowed()) {
			if (!player.isPlaying()) {
				if (!initialized) {
					DeviceUtils.adjustMediaVolume(DogApp.appContext);
					initialized = true;
				}
				if (!blocked) {
					if (priorityLevel > getPriority()) {
						if (SpeechPlayer.getInstance(context).isPlaying()) {
							SpeechPlayer.getInstance(context).stop(context);
						}
						if (priorityLevel == 10) {
							setFocusHeld(true);
						}
						setPriority(priorityLevel);
						SpeechPlayer.getInstance(context).speak(context, text, focusListener, priorityLevel);
						played = true;
					}
				}
			}
		}
		return played;
	}
	
	public static void stopAndBlock(Context context) {
		// blocked is set first so that nothing new starts, and then both outputs are stopped.
		blocked = true;
		if (SpeechPlayer.getInstance(context).isPlaying()) {
			SpeechPlayer.getInstance(context).stop(context);
		}
		if (player.isPlaying()) {
			player.stop();
			player.reset();
		}
	}
	
	public static void unblock() {
		blocked = false;
	}
	
	public static int getPriority() {
		return priority;
	}

	public static void setPriority(int value) {
		priority = value;
	}

	/**
	 * True while a file is playing or level 10 speech holds focus; speech at other levels does not
	 * count.
	 */
	public static boolean isBusy() {
		return player.isPlaying() || focusHeld;
	}
	
	public static void setFocusHeld(boolean held) {
		focusHeld = held;
	}
	
	public static void updateQueueEnabled(ArrayList<String> enabledKeys) {
		if (enabledKeys != null) {
			// Only entries not yet played are rechecked. The keys are the server's cancelled
			// geoIds: an entry among them is no longer valid, the others stay as they are.
			for (int j = queueIndex; j < pendingQueue.size(); j++) {
				TrafficReport report = pendingQueue.get(j);
				Iterator<String> iter = enabledKeys.iterator();
				while (iter.hasNext()) {
					String key = iter.next();
					if (key.equals(report.geoId)) {
						report.valid = false;
						break;
					}
				}
			}
		}
	}
	
	public static void enqueue(ArrayList<TrafficReport> reports) {
		if (reports != null) {
			// If something is already playing, the completion listeners continue the queue later.
			pendingQueue.addAll(reports);
			playNextQueued();
		}
	}
	
	// speaks the next valid queued report after a 2 s delay when nothing else is playing
	public static void playNextQueued() {
		if (AppConfig.getInstance().isPlayEnabled()) {
			if (TtsRemindConfig.isPackageInstalled()) {
				if (!player.isPlaying()) {
					if (!SpeechPlayer.getInstance(DogApp.appContext).isPlaying()) {
						// The 2 s delay runs before the checks in run, so playing and priority are
						// checked again when it fires.
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								if (!player.isPlaying()) {
									if (priority == -1) {
										if (queueIndex >= pendingQueue.size()) {
											pendingQueue.clear();
											queueIndex = 0;
										} else {
											// The index advances before the validity check, so an
											// invalid entry is skipped and the next one is tried
											// after another 2 s delay.
											TrafficReport report = pendingQueue.get(queueIndex++);
											if (report.valid) {
												VoicePlayer.playVoiceIfFree(DogApp.appContext, report.reportText, 1);
											} else {
												playNextQueued();
											}
										}
									}
								}
							}
						}, 2000L);
					}
				}
			}
		}
	}
	
	static {
		player.setAudioStreamType(AudioManager.STREAM_MUSIC);
		// Each finishing path deletes the played file and continues the queue; only completion
		// also signals the shared player with 1.
		player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer completedPlayer) {
				completedPlayer.stop();
				completedPlayer.reset();
				VoicePlayer.deleteFile(currentFile);
				PlayerHolder.getPlayer().onAudioFocusChange(1);
				VoicePlayer.playNextQueued();
			}
		});
		player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer errorPlayer, int errorCode, int extra) {
				errorPlayer.stop();
				errorPlayer.reset();
				VoicePlayer.deleteFile(currentFile);
				VoicePlayer.playNextQueued();
				// Returning true marks the error as handled, so MediaPlayer does not also call the
				// completion listener.
				return true;
			}
		});
		volume = AppConfig.getInstance().getVolume();
		setVolume(volume);
		focusListener = new SpeechCallback() {
			@Override
			public void onStart(Object userData) {
				PlayerHolder.getPlayer().onAudioFocusChange(-2);
			}
			@Override
			public void onDone(Object userData) {
				// Priority and focus are cleared and the queue continued only when no further
				// speech is playing.
				if (!SpeechPlayer.getInstance(DogApp.appContext).isPlaying()) {
					VoicePlayer.setPriority(-1);
					VoicePlayer.setFocusHeld(false);
					VoicePlayer.playNextQueued();
					PlayerHolder.getPlayer().onAudioFocusChange(1);
				}
			}
		};
	}
}
