/*
 * Static holder for the process-wide AudioPlayer and shared playback flags. getPlayer creates the
 * player lazily from the application context. release frees it and clears the reference, so the
 * next getPlayer call builds a fresh one; neither method is synchronized.
 */
package com.galradex;

import android.app.KeyguardManager;

import com.selranex.DogApp;
import com.valrorel.activity.ScreenOnActivity;

public final class PlayerHolder {

	public static int playMode = 0;

	public static boolean paused = false;
	public static boolean locked = false;

	public static boolean screenOn = false;

	public static boolean headset = false;

	private static AudioPlayer player = null;

	public final static void release() {
		if (player != null) {
			player.release();
			player = null;
		}
	}

	public final static AudioPlayer getPlayer() {
		if (player == null) {
			player = AudioPlayer.getInstance(DogApp.appContext);
		}
		return player;
	}

	public static KeyguardManager keyguardManager = null;
	public static ScreenOnActivity screenOnActivity = null;

}
