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
		// The checked flag is ignored, so unchecking this button also sets REPORT_AHEAD.
		this.fragment.mode = DogFragment.REPORT_AHEAD;
	}
}
