/*
 * Forwards footer clicks to the adapter's footerClickListener and does nothing while none is set.
 */
package com.valrorel.adapter;

import android.view.View;

final class FooterClickListener implements View.OnClickListener {

	final LibraryListAdapter adapter;
	
	FooterClickListener(LibraryListAdapter adapter) {
		this.adapter = adapter;
	}
	
	@Override
	public void onClick(View v) {
		if (adapter.footerClickListener != null) {
			adapter.footerClickListener.onClick(v);
		}
	}
	
}
