/*
 * Builds a full-size SwipeBackLayout for a SwipeBackFragment, attaches it to that fragment and
 * keeps it for lookup.
 */
package com.valrorel.fragment.swipfragment;

import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SwipeBackHelper {

	private SwipeBackFragment fragment;

	private SwipeBackLayout layout;

	public SwipeBackHelper(SwipeBackFragment fragment) {
		this.fragment = fragment;
	}

	public void attachLayout() {
		// Needs the fragment attached to an activity, because the layout is built from
		// getActivity().
		layout = new SwipeBackLayout(fragment.getActivity());
		FrameLayout.LayoutParams layoytParams = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		layout.setLayoutParams(layoytParams);
		layout.attachToFragment(fragment);
	}

	/**
	 * Null until attachLayout runs.
	 */
	public SwipeBackLayout getLayout() {
		return layout;
	}

}
