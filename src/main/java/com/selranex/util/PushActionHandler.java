/*
 * Turns push messages into broadcast Intents: dispatch reads the action code from a
 * KaolapoPushData, picks a handler and sends an Intent carrying the action parameter through the
 * application context. Action 6 also persists the channel id through KlpPrefs before broadcasting.
 * Action 101 goes to a VersionListener instead of a broadcast. The single instance also stores and
 * returns a manually chosen frequency in its own preferences file.
 */
package com.selranex.util;

import android.content.Context;
import android.content.Intent;

import com.selranex.dao.jsonbean.KaolapoPushData;

/**
 * Handles push messages by turning their action codes into local broadcasts.
 * Action codes handled:
 * <p>
 * 6 -- Change the channel id (also the fallback for an unparsable action).
 * 100 -- Broadcast the status parameter.
 * 101 -- Pass the pushed version to the version listener.
 * 102 -- Broadcast the FM status parameter.
 * 103 -- Broadcast the channel list parameter.
 * 107 -- Broadcast the frequency parameter.
 * </p>
 */
public class PushActionHandler {

    /**
     * Notified of pushed versions for action 101; when this is null that action does nothing.
     */
    private VersionListener versionListener;

    private Context context;

    private static class InstanceHolder {
        private static final PushActionHandler INSTANCE = new PushActionHandler();
    }

    public static PushActionHandler getInstance(final Context context) {
        final PushActionHandler instance = InstanceHolder.INSTANCE;
        // Each call replaces the stored context with the application context, which is what every
        // broadcast and preference access here then uses.
        instance.context = context.getApplicationContext();
        return instance;
    }

    private PushActionHandler() {
    }

    public void dispatch(final KaolapoPushData data) {
        if (data == null) {
            return;
        }
        int action;
        try {
            // Integer.parseInt throws NumberFormatException for null as well as for non-numeric
            // text, so both cases reach action 6.
            action = Integer.parseInt(data.getKaolapoAction());
        } catch (NumberFormatException e) {
            action = 6; // change channelId
        }

        // Numeric codes with no case, such as 104, fall out of the switch and are ignored.
        switch (action) {
            case 100:
                broadcastStatus(data.getKaolapoActionParam());
                break;
            case 101:
                if (this.versionListener != null) {
                    this.versionListener.onVersionChanged(data.getKaolapoVersion());
                }
                break;
            case 102:
                broadcastFmStatus(data.getKaolapoActionParam());
                break;
            case 103:
                KlpLogger.log("KLP_UPDATE_CHANNELLIST_ACTION------>" + data.getKaolapoActionParam());
                broadcastChannel(data.getKaolapoActionParam());
                break;
            case 6:// 6是改变频道号
                changeChannel(data.getKaolapoActionParam());
                break;
            case 107:
                broadcastFrequency(data.getKaolapoActionParam());
                break;
        }
    }

    private void broadcastChannel(final String channelList) {
        final Intent intent = new Intent("com.selranex.activity.changeklpChannelAction");
        intent.putExtra("klpChannel", channelList);
        this.context.sendBroadcast(intent);
    }

    private void broadcastFmStatus(final String status) {
        final Intent intent = new Intent("com.selranex.activity.changeklpFMStatusAction");
        intent.putExtra("klpFmStatus", status);
        this.context.sendBroadcast(intent);
    }

    private void broadcastStatus(final String status) {
        final Intent intent = new Intent("com.selranex.activity.changeklpStatusAction");
        intent.putExtra("klpStatus", status);
        this.context.sendBroadcast(intent);
    }

    /* 改变频道号 */
    private void changeChannel(final String channelId) {
        final Intent intent = new Intent("com.selranex.activity.changeChannelAction");
        intent.putExtra("channelID", channelId);
        // The channel id is committed before the broadcast is sent, so the stored value is already
        // written when sendBroadcast runs.
        KlpPrefs.setChannel(this.context, channelId);
        this.context.sendBroadcast(intent);
    }

    private void broadcastFrequency(final String frequency) {
        final Intent intent = new Intent("com.selranex.activity.changeFrequencyAction");
        intent.putExtra("klpFrequency", frequency);
        this.context.sendBroadcast(intent);
    }

    public void setManualFrequency(String frequency) {
        // Uses a separate manuallyFrequency file, distinct from the klpFM file that
        // KlpPrefs.setKlpFm writes.
        PrefsWrapper.open(this.context, "manuallyFrequency", Context.MODE_PRIVATE).putString("manuallyFrequency", frequency);
    }

    public String getManualFrequency() {
        // Returns null until setManualFrequency has stored a value.
        return PrefsWrapper.open(this.context, "manuallyFrequency", Context.MODE_PRIVATE).getString("manuallyFrequency", null);
    }

    public static interface VersionListener {
        void onVersionChanged(String newVersion);
    }
}
