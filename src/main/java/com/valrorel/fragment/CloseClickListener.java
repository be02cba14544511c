/*
 * Click listener that dismisses the dialog given to its constructor. The wrong-type dialog
 * attaches it to its close button.
 */
package com.valrorel.fragment;

import android.app.AlertDialog;
import android.view.View;

final class CloseClickListener implements View.OnClickListener {

	private final AlertDialog dialog;
	final DogFragment fragment;

	CloseClickListener(DogFragment paramDogFragment,
			AlertDialog paramAlertDialog) {
		this.fragment = paramDogFragment;
		this.dialog = paramAlertDialog;
	}

	@Override
	public final void onClick(View paramView) {
		this.dialog.dismiss();
	}
}
