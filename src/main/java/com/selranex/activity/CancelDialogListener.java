/*
 * Dismisses the route-deletion confirmation dialog through cancel() when its neutral button is
 * pressed, leaving every route untouched.
 */
package com.selranex.activity;

import android.content.DialogInterface;

final class CancelDialogListener implements DialogInterface.OnClickListener {
	final DeleteRouteClickListener parent;

	CancelDialogListener(final DeleteRouteClickListener parent) {
		this.parent = parent;
	}

	@Override
	public void onClick(final DialogInterface dialog, final int which) {
		dialog.cancel();
	}
}
