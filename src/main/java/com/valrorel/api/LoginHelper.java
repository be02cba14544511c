/*
 * Static helpers over the Settings2 singleton that choose which account screen to open, test for
 * stored credentials, and clear stored fields in pairs.
 */
package com.valrorel.api;

import android.app.Activity;
import android.content.Intent;

import com.selranex.auth.Settings2;
import com.valrorel.activity.BindAccountActivity;
import com.valrorel.activity.VisitorActivity;

public final class LoginHelper {

	public static void openLoginPage(Activity activity) {
		Settings2 settings = Settings2.getInstance();
		// Registered users get BindAccountActivity started for a result, with 101 as both the
		// request code and the "requestCode" extra. Others get VisitorActivity with no result
		// expected.
		if (settings.isRegistered()) {
			Intent intent = new Intent(activity, BindAccountActivity.class);
			intent.putExtra("requestCode", 101);
			activity.startActivityForResult(intent, 101);
		} else {
			activity.startActivity(new Intent(activity, VisitorActivity.class));
		}
	}

	public static boolean isLoggedIn() {
		Settings2 settings = Settings2.getInstance();
		// True if any one of token, social token or phone is non-null, or if uid is non-zero. For
		// example, a stored phone with uid 0 still returns true.
		return settings.getToken() != null || settings.getSocialToken() != null || settings.getPhone() != null || settings.getUid() != 0L;
	}

	public static void clearAccountInfo() {
		Settings2 settings = Settings2.getInstance();
		settings.setAccessToken(null);
		settings.setRefreshToken(null);
	}

	public static void clearProfileInfo() {
		Settings2 settings = Settings2.getInstance();
		settings.setNickname(null);
		settings.setAvatarUrl(null);
	}

	public static void clearSettingsInfo() {
		Settings2 settings = Settings2.getInstance();
		settings.setUserPreference(null);
		settings.setUserPreferenceVersion(null);
	}

	public static void clearPlaybackInfo() {
		Settings2 settings = Settings2.getInstance();
		settings.setLastPlayedId(0L);
		settings.setLastPlayedTitle(null);
	}
}
