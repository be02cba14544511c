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
		// Only checking this button sets REPORT_DELAY; unchecking it leaves the mode alone.
		if (paramBoolean) {
			this.fragment.mode = DogFragment.REPORT_DELAY;
		}
	}
}
