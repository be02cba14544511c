/*
 * Opens a dialog listing the adapter's server entries when the view is clicked. The choice is
 * handled by a VoiceSelectListener built with this listener.
 */
package com.selranex.activity;

import android.app.AlertDialog;
import android.view.View;
import android.widget.ArrayAdapter;

final class ServerPickListener implements View.OnClickListener {

	final AboutActivity activity;

	/**
	 * The same adapter supplies the rows for every dialog this listener opens.
	 */
	private final ArrayAdapter adapter;

	ServerPickListener(AboutActivity activity, ArrayAdapter adapter) {
		this.activity = activity;
		this.adapter = adapter;
	}

	@Override
	public final void onClick(View v) {
		new AlertDialog.Builder(activity)
				.setTitle("请选择一个服务器 ")
				.setAdapter(adapter, new VoiceSelectListener(this))
				.create().show();
	}
}
