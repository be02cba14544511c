/*
 * Closes the dog fragment's add view when tapped, with no other effect.
 */
package com.valrorel.fragment;

import android.view.View;

final class RefreshClickListener implements View.OnClickListener {
    final DogFragment fragment;

    RefreshClickListener(DogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        this.fragment.removeAddDogView();
    }
}
