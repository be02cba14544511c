/*
 * Handles the insufficient-score dialog's buttons. Only btn_ok acts: it starts FlowActivity with a
 * slide transition and finishes the hosting OfflineEdogActivity, which the adapter's context must
 * be. Any other button does nothing.
 */
package com.valrorel.adapter;

import android.content.Intent;
import android.view.View;

import com.selranex.R;
import com.valrorel.FlowActivity;
import com.valrorel.activity.OfflineEdogActivity;

final class OpenFlowClickListener implements View.OnClickListener {
	final DownloadClickListener parent;
	
	OpenFlowClickListener(DownloadClickListener parent) {
		super();
		this.parent = parent;
	}

	@Override
	public final void onClick(View v) {
		switch(v.getId()) {
			case R.id.btn_ok:
				Intent intent = new Intent(this.parent.cityAdapter.context, FlowActivity.class);
				this.parent.cityAdapter.context.startActivity(intent);
				((OfflineEdogActivity)this.parent.cityAdapter.context).overridePendingTransition(R.anim.umeng_fb_slide_in_from_right, R.anim.umeng_fb_slide_out_from_left);
				((OfflineEdogActivity)this.parent.cityAdapter.context).finish();
			default:
				break;
		}
	}
}
