/*
 * Counts clicks in the activity's hostIndex field, so the count persists across clicks and resets
 * to 0 whenever it reaches 10.
 */
package com.selranex.activity;

import android.view.View;

final class AboutClickListener implements View.OnClickListener {

	final AboutActivity activity;
	
	AboutClickListener(AboutActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View v) {
		// every tenth click toggles the host panel
		activity.hostIndex++;
		if (activity.hostIndex >= 10) {
			activity.hostIndex = 0;
			activity.toggleHostPanel();
		}
	}
}
