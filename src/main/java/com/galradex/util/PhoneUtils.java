package com.galradex.util;

import android.content.Context;
import android.media.AudioManager;

/**
 * Phone state for the player, which waits while a call is going on.
 */
public class PhoneUtils {

	/**
	 * True when no call is ringing or in progress.
	 */
	public static boolean isPhoneIdle(Context context) {
		AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		return audioManager == null || audioManager.getMode() == AudioManager.MODE_NORMAL;
	}
}
