/*
 * When the dialog closes, releases CoordinateConvertHelper, then clears the map and redraws the
 * track, in that order.
 */
package com.selranex.activity;

import android.content.DialogInterface;

import com.selranex.util.CoordinateConvertHelper;

final class TrackDismissListener implements DialogInterface.OnDismissListener {

	final TrackActivity activity;
	
	TrackDismissListener(TrackActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onDismiss(DialogInterface arg0) {
		CoordinateConvertHelper.release();
		activity.clearMap();
		activity.drawTrack();
	}
}
