/*
 * Turns each distance update into text through FormatUtils.describeDirection and writes it to
 * DogAddedActivity's directionText label.
 */
package com.selranex.activity;

import com.selranex.listener.OnDistanceChangeListener;
import com.selranex.util.FormatUtils;

final class DistanceChangeListener implements OnDistanceChangeListener {

	final DogAddedActivity activity;

	DistanceChangeListener(DogAddedActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onDistanceChanged(float d) {
		String distance = FormatUtils.describeDirection(d);
		activity.directionText.setText(distance);
	}
}
