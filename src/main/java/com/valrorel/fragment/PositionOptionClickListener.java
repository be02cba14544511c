/*
 * Handles taps in the wrong-position dialog. Each distance option submits a correction for the
 * target, using the fragment's current ahead or delay mode and a distance band string, and every
 * tap then dismisses the dialog.
 */
package com.valrorel.fragment;

import android.app.AlertDialog;
import android.view.View;

import com.selranex.R;

final class PositionOptionClickListener implements View.OnClickListener {

	private final AlertDialog dialog;
	private final String target;
	final DogFragment fragment;

	PositionOptionClickListener(DogFragment paramDogFragment,
			String paramString, AlertDialog paramAlertDialog) {
		this.fragment = paramDogFragment;
		this.target = paramString;
		this.dialog = paramAlertDialog;
	}

	@Override
	public final void onClick(View paramView) {
		// Back, close and any other id reach the default case, so they only dismiss.
		switch (paramView.getId()) {
		case R.id.txt_wrong_position_50:
			// Each band passes 0 as the last argument. Only the wrong-type grid passes a real sign
			// code there.
			this.fragment.submitCorrection(this.target, this.fragment.mode,
					"0-50", 0);
			break;
		case R.id.txt_wrong_position_100:
			this.fragment.submitCorrection(this.target, this.fragment.mode,
					"50-100", 0);
			break;
		case R.id.txt_wrong_position_150:
			this.fragment.submitCorrection(this.target, this.fragment.mode,
					"100-150", 0);
			break;
		case R.id.txt_wrong_position_200:
			this.fragment.submitCorrection(this.target, this.fragment.mode,
					"150-200", 0);
			break;
		case R.id.txt_wrong_position_200_more:
			this.fragment.submitCorrection(this.target, this.fragment.mode,
					"200-", 0);
			break;
		default:
			break;
		}
		this.dialog.dismiss();
	}
}
