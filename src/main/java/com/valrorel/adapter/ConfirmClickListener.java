/*
 * Records consent to spend score, so the next paid download tap in DownloadClickListener skips the
 * confirmation dialog.
 */
package com.valrorel.adapter;

import android.view.View;

import com.selranex.account.AppConfig;

final class ConfirmClickListener implements View.OnClickListener {
	final DownloadClickListener parent;
	
	ConfirmClickListener(DownloadClickListener parent) {
		super();
		this.parent = parent;
	}

	@Override
	public final void onClick(View v) {
		AppConfig.getInstance().setScoreSpendConfirmed(true);
	}
}
