package com.google.zxing.camera;

import android.graphics.Rect;

/**
 * The scan screen's camera frame holder: one framing rectangle, in view coordinates, shared by the
 * viewfinder (which sets its bounds when it draws) and CaptureActivity (which decodes that part of
 * each preview frame).
 */
public final class CameraManager {

    private static final CameraManager instance = new CameraManager();

    private final Rect framingRect = new Rect();

    public static CameraManager get() {
        return instance;
    }

    /** The framing rectangle; empty until the viewfinder has drawn. */
    public Rect getFramingRect() {
        return framingRect;
    }
}
