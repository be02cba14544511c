package com.valrorel.fragment;

import android.widget.CompoundButton;

final class DelayRadioListener implements
		CompoundButton.OnCheckedChangeListener {

	final DogFragment fragment;

	DelayRadioListener(DogFragment paramDogFragment) {
		this.fragment = paramDogFragment;
	}

	@Override
	public final void onCheckedChanged(CompoundButton paramCompoundButton,
			boolean paramBoolean) {
		// The checked flag is ignored, so unchecking this button also sets REPORT_DELAY.
		this.fragment.mode = DogFragment.REPORT_DELAY;
	}
}
