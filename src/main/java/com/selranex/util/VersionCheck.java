package com.selranex.util;

import android.annotation.SuppressLint;

@SuppressLint("NewApi")
public class VersionCheck {

    /**
     * Checks whether the SDK is Android 2.3 (API 9) or higher
     * @return Whether the SDK is higher
     */
    public static boolean isModernSdk() {
        return android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.GINGERBREAD;
    }

}
