/*
 * Opens a confirmation dialog before the selected routes are deleted. The confirm button runs
 * ConfirmDeleteListener and the neutral button runs CancelDialogListener; both are given this
 * listener so they can reach the activity.
 */
package com.selranex.activity;

import android.app.AlertDialog;
import android.view.View;

final class DeleteRouteClickListener implements View.OnClickListener {
	final RouteActivity activity;
	DeleteRouteClickListener(final RouteActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onClick(View v) {
		final AlertDialog.Builder builderDialog = new AlertDialog.Builder(activity)
		.setTitle("提示").setMessage("确定要删除所选行程？")
		.setPositiveButton("确定", new ConfirmDeleteListener(this))
		.setNeutralButton("取消", new CancelDialogListener(this));
		builderDialog.create();
		builderDialog.show();
	}
}
