/*
 * Handles the real-time traffic broadcast switch. It saves the setting, invalidates the filter
 * cache and starts or stops TrafficBroadcaster. It then logs analytics event "61" with the new
 * state.
 */
package com.selranex.activity;

import android.app.AlertDialog;

import com.selranex.ui.OnOffView;
import com.selranex.util.TtsRemindConfig;
import com.selranex.traffic.TrafficBroadcaster;
import com.galradex.analytics.UmengTracker;

import java.util.HashMap;

final class RealtimeTrafficToggleListener implements OnOffView.OnToggleListener {
    final PreferActivity activity;

    RealtimeTrafficToggleListener(PreferActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onToggle(boolean isON) {
        activity.settings.setRealtimeTrafficEnabled(isON);
        activity.settings.setFilterCacheValid(false);
        // Turning the switch on starts broadcasting only when the voice package is installed;
        // otherwise the setting stays on and the user is asked whether to download the package
        // first.
        if (isON) {
            if (TtsRemindConfig.isPackageInstalled()) {
                TrafficBroadcaster.start();
            } else {
                // the voice pack is missing, ask before downloading it
                AlertDialog.Builder builder = new AlertDialog.Builder(activity).setCancelable(false).setTitle("提示")
                        .setMessage("路况播报需要下载约1MB的语音包，建议在wifi下下载，是否继续？");
                // The dialog is not cancelable, so the user must pick one of the two buttons; the
                // analytics event below is logged before either is pressed.
                builder.setPositiveButton("是", new TtsDownloadConfirmListener(activity))
                        .setNegativeButton("稍后再说", new TtsDownloadLaterListener(activity)).create();
                builder.show();
            }
        } else {
            TrafficBroadcaster.stop();
        }
        HashMap<String, String> map = new HashMap();
        map.put("type", "realtimeTraffic");
        map.put("state", isON + "");
        UmengTracker.onEvent(activity, "61", map);
    }
}
