/*
 * Restores DogAddedActivity's header and edit bar when clicked, without saving. ResetClickListener
 * does the same and then also calls saveEdit.
 */
package com.selranex.activity;

import android.view.View;

final class RefreshClickListener implements View.OnClickListener {

	final DogAddedActivity activity;

	RefreshClickListener(DogAddedActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		activity.setupHeader();
		activity.showEditBar();
	}
}
