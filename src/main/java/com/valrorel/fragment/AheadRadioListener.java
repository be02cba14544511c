/*
 * Radio listener that sets the fragment's correction mode to REPORT_AHEAD when its button becomes
 * checked.
 */
package com.valrorel.fragment;

import android.widget.CompoundButton;

final class AheadRadioListener implements
		CompoundButton.OnCheckedChangeListener {

	final DogFragment fragment;

	AheadRadioListener(DogFragment paramDogFragment) {
		this.fragment = paramDogFragment;
	}

	@Override
	public final void onCheckedChanged(CompoundButton paramCompoundButton,
			boolean paramBoolean) {
		// Only checking this button sets REPORT_AHEAD.
		if (paramBoolean) {
			// PositionOptionClickListener reads this mode back when a distance option is tapped.
			this.fragment.mode = DogFragment.REPORT_AHEAD;
		}
	}
}
