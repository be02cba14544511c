package com.valrorel.util;

import android.os.Build;

/**
 * Whether the main screen lays its content under a translucent status bar (and fills the bar's
 * height with its own status_bar view): from KitKat on.
 */
public class FlowUtils {

    public static boolean isImmersiveEnabled() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }
}
