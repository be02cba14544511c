/*
 * Closes the settings activity when the attached view is clicked, with no other state change.
 */
package com.selranex.activity;

import android.view.View;

final class FinishClickListener implements View.OnClickListener {
	final SetActivity activity;
	FinishClickListener(final SetActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(final View v) {
		activity.finish();
	}
}
