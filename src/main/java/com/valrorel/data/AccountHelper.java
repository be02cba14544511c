/*
 * Wraps the account fields of the AppConfig singleton. isLoggedIn reads them, openAccountPage
 * picks a screen from the config's bind flag, and each clear method nulls or zeroes one related
 * pair of values.
 */
package com.valrorel.data;

import android.app.Activity;
import android.content.Intent;

import com.selranex.account.AppConfig;
import com.valrorel.activity.BindAccountActivity;
import com.valrorel.activity.VisitorActivity;

public class AccountHelper {

	/**
	 * True when any one of the four markers is set. For example, a nonzero Sina uid alone, with
	 * every string null, still counts as logged in.
	 */
	public static boolean isLoggedIn() {
		return (AppConfig.getInstance().getSessionKey() != null) ||
				(AppConfig.getInstance().getProfileName() != null) ||
				(AppConfig.getInstance().getBindToken() != null) ||
				(AppConfig.getInstance().getSinaUid() != 0);
	}

	public static void openAccountPage(Activity from) {
		if (AppConfig.getInstance().isBindRequired()) {
			Intent intent = new Intent(from, BindAccountActivity.class);
			intent.putExtra("requestCode", 101);
			from.startActivityForResult(intent, 101);
		} else {
			from.startActivity(new Intent(from, VisitorActivity.class));
		}
	}

	/**
	 * 清除登入信息
	 */
	public static void clearSessionInfo() {
		AppConfig.getInstance().setSessionKey(null);
		AppConfig.getInstance().setSessionSecret(null);
	}

	public static void clearProfileInfo() {
		AppConfig.getInstance().setProfileName(null);
		AppConfig.getInstance().setProfileAvatar(null);
	}

	public static void clearBindInfo() {
		AppConfig.getInstance().setBindToken(null);
		AppConfig.getInstance().setBindOpenId(null);
	}

	public static void clearTokenInfo() {
		// Zero, not null, is the cleared value for the uid, which matches the != 0 test in
		// isLoggedIn.
		AppConfig.getInstance().setSinaUid(0L);
		AppConfig.getInstance().setAccessToken(null);
	}
}
