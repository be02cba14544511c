/*
 * Click listener that dismisses the owning FmFragment's popupWindow on any click; popupWindow must
 * already be set when it fires.
 */
package com.valrorel.fragment;

import android.view.View;

final class DialogCloseListener6 implements View.OnClickListener {
    final FmFragment owner;

    DialogCloseListener6(final FmFragment fmFragment) {
        owner = fmFragment;
    }

    @Override
    public final void onClick(final View view) {
        owner.popupWindow.dismiss();
    }
}
