/*
 * Toggle listener that turns tips off in the shared AppConfig when checked and back on when
 * unchecked.
 */
package com.valrorel.fragment;

import android.widget.CompoundButton;

import com.selranex.account.AppConfig;

final class DisableToggleListener implements
		CompoundButton.OnCheckedChangeListener {

	final DogFragment fragment;

	DisableToggleListener(DogFragment paramDogFragment) {
		this.fragment = paramDogFragment;
	}

	@Override
	public final void onCheckedChanged(CompoundButton paramCompoundButton,
			boolean paramBoolean) {
		AppConfig.getInstance().setShowTips(!paramBoolean);
		// Only turning tips off shows a toast, which says they can be switched on again in
		// settings.
		if (paramBoolean)
			this.fragment.showToast("可以在设置中再次打开");
	}
}
