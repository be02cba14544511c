/*
 * Forwards a click on the dialog's row view to its CheckBox through performClick, so the box
 * toggles and its own listeners fire as if it were tapped directly.
 */
package com.valrorel.fragment;

import android.view.View;
import android.widget.CheckBox;

final class CheckBoxClickListener implements View.OnClickListener {
	final ChannelSettingsDialog listener;
	private final CheckBox checkBox;
	CheckBoxClickListener(ChannelSettingsDialog dialog, CheckBox box) {
		this.listener = dialog;
		this.checkBox = box;
	}

	@Override
	public final void onClick(View view) {
		checkBox.performClick();
	}
}
