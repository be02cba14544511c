/*
 * Dialog button handler that passes the MatchResultDog captured at construction to
 * DogFragment.showDetailDialog. Later matches do not change which dog it shows.
 */
package com.valrorel.fragment;

import android.content.DialogInterface;

import com.fenrator.model.MatchResultDog;

final class DetailDialogClickListener implements DialogInterface.OnClickListener {
    final DogFragment fragment;
    private final MatchResultDog dog;

    DetailDialogClickListener(DogFragment fragment, MatchResultDog dog) {
        this.fragment = fragment;
        this.dog = dog;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        fragment.showDetailDialog(dog);
    }
}
