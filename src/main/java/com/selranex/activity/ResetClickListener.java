/*
 * Ends an edit in DogAddedActivity. The header and edit bar are restored first, and then saveEdit
 * is called.
 */
package com.selranex.activity;

import android.view.View;

final class ResetClickListener implements View.OnClickListener {

	final DogAddedActivity activity;

	ResetClickListener(DogAddedActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		activity.setupHeader();
		activity.showEditBar();
		activity.saveEdit();
	}
}
