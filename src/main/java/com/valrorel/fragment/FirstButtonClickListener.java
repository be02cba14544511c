/*
 * View click handler that forwards every click to DogFragment.onStart2, whichever view was
 * clicked.
 */
package com.valrorel.fragment;

import android.view.View;

final class FirstButtonClickListener implements View.OnClickListener {
    final DogFragment fragment;

    FirstButtonClickListener(DogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        fragment.onStart2();
    }
}
