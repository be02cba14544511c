/*
 * Closes the fragment's add view and records an analytics event under key "9" for the fragment's
 * activity.
 */
package com.valrorel.fragment;

import android.view.View;

import com.galradex.analytics.UmengTracker;

final class ReportClickListener implements View.OnClickListener {
    final DogFragment fragment;

    ReportClickListener(DogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        this.fragment.removeAddDogView();
        UmengTracker.onEventByKey(this.fragment.getActivity(), "9");
    }
}
