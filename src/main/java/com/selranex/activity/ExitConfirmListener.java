/*
 * On exit confirmation, logs the exit to analytics, then finishes both the settings activity and
 * the shared FlowActivity instance.
 */
package com.selranex.activity;

import android.content.DialogInterface;

import com.valrorel.FlowActivity;
import com.galradex.analytics.SdAnalyticHelper;

final class ExitConfirmListener implements DialogInterface.OnClickListener {
	final SetActivity activity;
	ExitConfirmListener(final SetActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(final DialogInterface dialog, final int which) {
		SdAnalyticHelper.trackExit("退出");
		activity.finish();
		// FlowActivity.instance must be non-null at this point.
		FlowActivity.instance.finish();
	}
}
