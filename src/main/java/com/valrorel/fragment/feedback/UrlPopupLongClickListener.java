/*
 * Consumes every long press on the WebView by returning true, so the view's own long-press
 * handling does not run.
 */
package com.valrorel.fragment.feedback;

import android.view.View;

final class UrlPopupLongClickListener implements View.OnLongClickListener {
    final UrlPopupFragment popup;

    UrlPopupLongClickListener(UrlPopupFragment paramUrlPopupFragment) {
        this.popup = paramUrlPopupFragment;
    }

    @Override
    public boolean onLongClick(View v) {
        return true;
    }
}
