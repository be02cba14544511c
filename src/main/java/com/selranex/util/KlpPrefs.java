/*
 * Named getters and setters over several SharedPreferences files; each method opens its file
 * through the shared PrefsWrapper and reads or writes one key at once. Values are split by topic:
 * FM frequency, FM status and free-form keys share the klpFM file, the id lives in klpID, and
 * channel data lives in channel. Play times and unused network each have a file of their own.
 * Getters return null, false or zero when a key was never written.
 */
package com.selranex.util;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;

public class KlpPrefs {

    public static void setKlpFm(final Context context, final String frequency) {
        final PrefsWrapper prefs = PrefsWrapper.open(context, "klpFM", Context.MODE_PRIVATE);
        // Written with commit, so the value is on disk when this returns.
        prefs.putString("klpFMValue", frequency);
    }

    public static String getKlpFm(final Context context) {
        final PrefsWrapper prefs = PrefsWrapper.open(context, "klpFM", Context.MODE_PRIVATE);
        return prefs.getString("klpFMValue", null);
    }

    public static void setKlpFmStatus(final Context context, final boolean status) {
        final PrefsWrapper prefs = PrefsWrapper.open(context, "klpFM", Context.MODE_PRIVATE);
        prefs.putBoolean("klpFMStatusValue", status);
    }

    public static boolean getKlpFmStatus(final Context context) {
        final PrefsWrapper prefs = PrefsWrapper.open(context, "klpFM", Context.MODE_PRIVATE);
        return prefs.getBoolean("klpFMStatusValue", false);
    }

    /**
     * Reads a millisecond timestamp from the channel file and formats it as year, month and day in
     * Chinese. With no stored value it formats the current time instead.
     */
    public static String getCurrentOrderDate(final Context context) {
        final PrefsWrapper prefs = PrefsWrapper.open(context, "channel", Context.MODE_PRIVATE);
        final long date = prefs.getLong("current_order_timeValue", System.currentTimeMillis());
        final SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
        return sdf.format(new Date(date));
    }

    public static void setKlpId(final Context context, final String klpId) {
        final PrefsWrapper prefs = PrefsWrapper.open(context, "klpID", Context.MODE_PRIVATE);
        prefs.putString("klpIDValue", klpId);
    }

    public static String getKlpId(final Context context) {
        final PrefsWrapper prefs = PrefsWrapper.open(context, "klpID", Context.MODE_PRIVATE);
        return prefs.getString("klpIDValue", null);
    }

    /**
     * Stores into the same channel file that getCurrentOrderDate reads, under a different key.
     * PushActionHandler calls this when a push changes the channel.
     */
    public static void setChannel(final Context context, final String channelId) {
        final PrefsWrapper prefs = PrefsWrapper.open(context, "channel", Context.MODE_PRIVATE);
        prefs.putString("channelValue", channelId);
    }

    public static void setTotalPlayTime(final Context context, final int time) {
        final PrefsWrapper prefs = PrefsWrapper.open(context, "totalPlayTime", Context.MODE_PRIVATE);
        prefs.putInt("totalPlayTime", time);
    }

    public static int getTotalPlayTime(final Context context) {
        final PrefsWrapper prefs = PrefsWrapper.open(context, "totalPlayTime", Context.MODE_PRIVATE);
        return prefs.getInt("totalPlayTime", 0);
    }

    public static void setMonthPlayTime(final Context context, final int time) {
        final PrefsWrapper prefs = PrefsWrapper.open(context, "monthPlayTime", Context.MODE_PRIVATE);
        prefs.putInt("monthPlayTime", time);
    }

    public static int getMonthPlayTime(final Context context) {
        final PrefsWrapper prefs = PrefsWrapper.open(context, "monthPlayTime", Context.MODE_PRIVATE);
        return prefs.getInt("monthPlayTime", 0);
    }

    public static void setMonthUnusedNet(final Context context, final long unusedNet) {
        final PrefsWrapper prefs = PrefsWrapper.open(context, "monthUnusedNet", Context.MODE_PRIVATE);
        prefs.putLong("monthUnusedNet", unusedNet);
    }

    public static long getMonthUnusedNet(final Context context) {
        final PrefsWrapper prefs = PrefsWrapper.open(context, "monthUnusedNet", Context.MODE_PRIVATE);
        return prefs.getLong("monthUnusedNet", 0L);
    }

    /**
     * Writes into the klpFM file, the same one used by setKlpFm and setKlpFmStatus, so passing
     * klpFMValue or klpFMStatusValue as the key replaces those values. A string stored under
     * klpFMStatusValue would make getKlpFmStatus fail with a ClassCastException.
     */
    public static void setKlpPref(final Context context, final String key, final String value) {
        final PrefsWrapper prefs = PrefsWrapper.open(context, "klpFM", Context.MODE_PRIVATE);
        prefs.putString(key, value);
    }

    public static String getKlpPref(final Context context, final String key) {
        final PrefsWrapper prefs = PrefsWrapper.open(context, "klpFM", Context.MODE_PRIVATE);
        return prefs.getString(key, null);
    }

}
