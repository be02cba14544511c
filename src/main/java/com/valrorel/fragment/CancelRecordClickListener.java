/*
 * Dialog click handler for the cancel choice. It logs a "cancel" event through UmengTracker and
 * reports the latest known speed to SdAnalyticHelper, then cancels the dialog.
 */
package com.valrorel.fragment;

import android.content.DialogInterface;

import com.selranex.location.MyLocation;
import com.selranex.sync.LocationHistory;
import com.galradex.analytics.SdAnalyticHelper;
import com.galradex.analytics.UmengTracker;

import java.util.HashMap;

final class CancelRecordClickListener implements DialogInterface.OnClickListener {
    final DogFragment fragment;

    CancelRecordClickListener(DogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("type", "cancel");
		UmengTracker.onEvent(fragment.getActivity(), "21", map);
		MyLocation location = LocationHistory.getInstance().getLatestLocation();
		// Falls back to -1 when LocationHistory has no fix yet, so the report still goes out
		// without a real speed.
		int speed = location != null ? location.speed : -1;
		SdAnalyticHelper.trackReportEye(-1, 0, speed);
        dialog.cancel();
    }
}
