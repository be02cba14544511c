/*
 * Click listener that dismisses the dialog it was built with. The wrong-type dialog attaches it to
 * its back button.
 */
package com.valrorel.fragment;

import android.app.AlertDialog;
import android.view.View;

final class BackClickListener2 implements View.OnClickListener {

	private final AlertDialog dialog;
	final DogFragment fragment;

	BackClickListener2(DogFragment paramDogFragment,
			AlertDialog paramAlertDialog) {
		this.fragment = paramDogFragment;
		this.dialog = paramAlertDialog;
	}

	@Override
	public final void onClick(View paramView) {
		this.dialog.dismiss();
	}
}
