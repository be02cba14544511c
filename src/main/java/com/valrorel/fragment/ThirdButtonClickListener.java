/*
 * View click handler that forwards every click to DogFragment.onStart2, whichever view was
 * clicked.
 */
package com.valrorel.fragment;

import android.view.View;

final class ThirdButtonClickListener implements View.OnClickListener {
    final DogFragment fragment;

    ThirdButtonClickListener(DogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        fragment.onStart2();
    }
}
