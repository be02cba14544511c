/*
 * Asks the activity's map for a screenshot. TrackMapPrintListener receives it later and does the
 * sharing.
 */
package com.selranex.activity;

import android.view.View;

final class TrackScreenshotClickListener implements View.OnClickListener {

	final TrackActivity activity;
	
	TrackScreenshotClickListener(TrackActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View v) {
		activity.map.getMapPrintScreen(new TrackMapPrintListener(this));
	}
}
