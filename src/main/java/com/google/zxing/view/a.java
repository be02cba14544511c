package com.google.zxing.view;

import com.google.zxing.o;

/**
 * Callback bound to a ViewfinderView.
 */
public final class a implements o {
    private final ViewfinderView a;

    public a(ViewfinderView viewfinderView) {
        this.a = viewfinderView;
    }
}
