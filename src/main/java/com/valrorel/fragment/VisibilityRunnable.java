/*
 * Sets the recommend icon visible or gone from the flag captured at construction. It does nothing
 * when the icon is null or DogApp.recommendHidden is set, and unlike ShowWidgetRunnable it checks
 * neither config nor network.
 */
package com.valrorel.fragment;

import android.view.View;

import com.selranex.DogApp;

final class VisibilityRunnable implements Runnable {
    final DogFragment fragment;
    private final boolean visible;

    VisibilityRunnable(DogFragment fragment, boolean visible) {
        this.fragment = fragment;
        this.visible = visible;
    }

    @Override
    public final void run() {
        if (fragment.recommendIcon != null && !DogApp.recommendHidden) {
            fragment.recommendIcon.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
}
