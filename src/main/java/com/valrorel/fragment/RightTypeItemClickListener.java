/*
 * Grid item listener for the wrong-type dialog. It submits a REPORT_WRONG_TYPE correction for the
 * target with the tapped type's sign code, then dismisses the dialog.
 */
package com.valrorel.fragment;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

final class RightTypeItemClickListener implements
		AdapterView.OnItemClickListener {

	private final AlertDialog dialog;
	private final String target;
	final DogFragment fragment;

	RightTypeItemClickListener(DogFragment paramDogFragment,
			String paramString, AlertDialog paramAlertDialog) {
		this.fragment = paramDogFragment;
		this.target = paramString;
		this.dialog = paramAlertDialog;
	}

	@Override
	public final void onItemClick(AdapterView<?> paramAdapterView,
			View paramView, int paramInt, long paramLong) {
		// The + 3 matches RightTypeAdapter's offset, so grid position 0 maps to signCodes[3].
		this.fragment.submitCorrection(this.target,
				DogFragment.REPORT_WRONG_TYPE, null,
				this.fragment.signCodes[(paramInt + 3)]);
		this.dialog.dismiss();
	}
}
