/*
 * Holds the shared AudioPlayer, creating it through AudioPlayer.getInstance with the application
 * context on the first getPlayer, and exposes public static screen and keyguard fields.
 */
package com.selranex.storage;

import android.app.KeyguardManager;

import com.selranex.DogApp;
import com.valrorel.activity.ScreenOnActivity;

public class PlayerHolder {
	private static AudioPlayer playerController = null;
	
	public static int screenState = 0;
	public static boolean isScreenOn = false;
	public static boolean isUnlocked=false;
	public static boolean isLocked=false;
	public static boolean isKeyguardLocked=false;
	
	
	public static KeyguardManager keyguardManager =null;
	
	public static ScreenOnActivity screenOnActivity = null;

	
	/**
	 * AudioPlayer.release also clears its own singleton, so the next getPlayer builds a new player
	 * with fresh registrations.
	 */
	public static void releasePlayer() {
		if (playerController != null) {
			playerController.release();
			playerController = null;	
		}
		
	}
	
	public static AudioPlayer getPlayer() {
		if (playerController == null) {
			playerController = AudioPlayer.getInstance(DogApp.appContext);
		}
		return playerController;
	}
}
