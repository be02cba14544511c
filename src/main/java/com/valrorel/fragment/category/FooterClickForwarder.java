/*
 * Passes clicks on a footer view to the listener held in that FooterView, reading it at click time
 * so a listener set later is still used, and dropping the click when none is set.
 */
package com.valrorel.fragment.category;

import android.view.View;

/**
 * Listener forwarder for footer view.
 */
final class FooterClickForwarder implements View.OnClickListener {
    final FooterView footerView;

    FooterClickForwarder(FooterView view) {
        footerView = view;
    }

    @Override
    public final void onClick(View view) {
        if (footerView.clickListener != null) {
            footerView.clickListener.onClick(view);
        }
    }
}
