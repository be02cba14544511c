/*
 * No-network search screen whose set-network button asks the owning search fragment to re-check
 * the network state.
 */
package com.valrorel.fragment.search;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selranex.R;

public class SearchNoNetView extends SearchTouchView implements View.OnClickListener {

	public SearchNoNetView(Activity activity) {
		super(activity);
	}

	@Override
	public View createView(ViewGroup parent) {
		super.createView(parent);
		// With a non-null parent, inflate attaches the layout and returns the parent, so the
		// button lookup searches the parent.
		View v = inflater.inflate(R.layout.library_search_no_net, parent);
		TextView nonettext = (TextView) v
				.findViewById(R.id.search_main_no_net_btn_setnet);
		nonettext.setOnClickListener(this);
		return v;
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.search_main_no_net_btn_setnet:
			if (fragment != null) {
				fragment.refreshNetworkState();
			}
			break;
		}

	}
}
