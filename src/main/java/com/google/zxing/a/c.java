package com.google.zxing.a;

import android.graphics.Rect;

/**
 * The scan screen's camera frame holder: one framing rectangle, in view coordinates, shared by the
 * viewfinder (which sets its bounds when it draws) and CaptureActivity (which decodes that part of
 * each preview frame).
 */
public final class c {

    private static final c instance = new c();

    private final Rect framingRect = new Rect();

    public static c a() {
        return instance;
    }

    /** The framing rectangle; empty until the viewfinder has drawn. */
    public Rect e() {
        return framingRect;
    }
}
