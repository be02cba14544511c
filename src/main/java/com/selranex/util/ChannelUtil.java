package com.selranex.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * The distribution channel this build declares in its manifest meta-data, and the keys that go
 * with it. DogApp runs isAllowed before anything else, in every process; it keeps the
 * application context for the calls that take none.
 */
public class ChannelUtil {

	public static final String CHANNEL_META = "UMENG_CHANNEL";
	public static final String APP_KEY_META = "UMENG_APPKEY";
	public static final String FIRST_CHANNEL_META = "FIRST_CHANNEL";

	/**
	 * The first argument the native engines take; one value under the names their callers use.
	 */
	public static final String dataPath = "fenrator";
	public static final String channel = dataPath;
	public static final String context = dataPath;
	public static final String coordConvertKey = dataPath;

	static Context appContext = null;

	/**
	 * The channel check: true only when the build declares a channel in its manifest.
	 */
	public static boolean isAllowed(Context ctx) {
		appContext = ctx.getApplicationContext();
		String declared = getMetaValue(ctx, CHANNEL_META);
		return declared != null && declared.trim().length() > 0;
	}

	public static Context getContext() {
		return appContext;
	}

	public static String getMetaValue(Context ctx, String name) {
		try {
			ApplicationInfo info = ctx.getPackageManager().getApplicationInfo(ctx.getPackageName(),
					PackageManager.GET_META_DATA);
			Bundle meta = info.metaData;
			if (meta == null || meta.get(name) == null) {
				return null;
			}
			return String.valueOf(meta.get(name));
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	public static String getChannel(Context ctx) {
		return getMetaValue(ctx, CHANNEL_META);
	}

	public static String getChannel() {
		return getChannel(appContext);
	}

	public static String getChannelName(Context ctx) {
		return getChannel(ctx);
	}

	public static String getCurrentChannel(Context ctx) {
		return getChannel(ctx);
	}

	/**
	 * The channel the app was first published on, or "none" when the build names none.
	 */
	public static String getFirstChannel(Context ctx) {
		String first = getMetaValue(ctx, FIRST_CHANNEL_META);
		return first == null ? "none" : first;
	}

	/**
	 * An OEM build, pre-installed by a phone maker, declares a channel that starts with "oem".
	 */
	public static boolean isOemChannel() {
		String declared = getChannel();
		return declared != null && declared.startsWith("oem");
	}

	public static String getAppKey(Context ctx) {
		return getMetaValue(ctx, APP_KEY_META);
	}
}
