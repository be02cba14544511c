package com.galradex.util;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * Telephony state the player checks before it starts playback.
 */
public class PhoneUtils {

    /**
     * True when no call is ringing or active.
     */
    public static boolean isPhoneIdle(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return telephonyManager.getCallState() == TelephonyManager.CALL_STATE_IDLE;
    }
}
