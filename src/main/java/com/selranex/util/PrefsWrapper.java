/*
 * Thin wrapper over SharedPreferences with one process-wide instance. open points that instance at
 * the named file and returns it, and the get and put methods act on whichever file was opened
 * last. Callers must therefore use the result at once, before another open call on any thread
 * retargets it. Calling a getter or setter before any open fails with a NullPointerException.
 */
package com.selranex.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

public class PrefsWrapper {

    private SharedPreferences prefs;

    private static class InstanceHolder {
        /**
         * Created lazily when InstanceHolder is first touched, through JVM class initialisation.
         */
        private static final PrefsWrapper INSTANCE = new PrefsWrapper();
    }

    public static PrefsWrapper open(final Context context, final String name, final int mode) {
        final PrefsWrapper instance = InstanceHolder.INSTANCE;
        instance.prefs = context.getSharedPreferences(name, mode);
        return instance;
    }

    private PrefsWrapper() {
    }

    public boolean putBoolean(final String key, final boolean value) {
        // Each put builds its own Editor and commits synchronously, returning true only when the
        // write reached storage.
        Editor editor = this.prefs.edit();
        editor.putBoolean(key, value);
        return editor.commit();
    }

    public boolean getBoolean(final String key, final boolean defaultValue) {
        return this.prefs.getBoolean(key, defaultValue);
    }

    public boolean putInt(final String key, final int value) {
        Editor editor = this.prefs.edit();
        editor.putInt(key, value);
        return editor.commit();
    }

    public int getInt(final String key, final int defaultValue) {
        return this.prefs.getInt(key, defaultValue);
    }

    public boolean putLong(final String key, final long value) {
        Editor editor = this.prefs.edit();
        editor.putLong(key, value);
        return editor.commit();
    }

    public long getLong(final String key, final long defaultValue) {
        return this.prefs.getLong(key, defaultValue);
    }

    public boolean putString(final String key, final String value) {
        Editor editor = this.prefs.edit();
        editor.putString(key, value);
        return editor.commit();
    }

    public String getString(final String key, final String defaultValue) {
        return this.prefs.getString(key, defaultValue);
    }

}
