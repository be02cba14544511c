/*
 * Click listener that dismisses the owning FmFragment's popupWindow whichever view was clicked;
 * popupWindow must be non-null by then.
 */
package com.valrorel.fragment;

import android.view.View;

final class DialogCloseListener5 implements View.OnClickListener {
    final FmFragment owner;

    DialogCloseListener5(final FmFragment fmFragment) {
        this.owner = fmFragment;
    }

    @Override
    public final void onClick(final View view) {
        owner.popupWindow.dismiss();
    }
}
