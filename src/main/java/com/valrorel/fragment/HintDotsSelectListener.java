/*
 * Highlights one dot in the hint panel for the selected gallery item and draws every other dot in
 * the normal state.
 */
package com.valrorel.fragment;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.selranex.R;

final class HintDotsSelectListener implements AdapterView.OnItemSelectedListener {
	final HotFragment fragment;

	HintDotsSelectListener(HotFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		for (int i = 0; i < fragment.hintPanel.getChildCount(); i++) {
			ImageView dot = (ImageView) fragment.hintPanel.getChildAt(i);
			// The modulo lets positions wrap past the dot count: with 5 dots, position 12 selects
			// dot 2. An empty panel skips the loop, so there is no division by zero.
			if (i == position % fragment.hintPanel.getChildCount()) {
				dot.setBackgroundResource(R.drawable.adv_hint_selected);
			} else {
				dot.setBackgroundResource(R.drawable.adv_hint_normal);
			}
		}
	}

	@Override
	public final void onNothingSelected(AdapterView<?> parent) {
	}
}
