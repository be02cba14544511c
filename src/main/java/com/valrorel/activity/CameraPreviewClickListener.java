/*
 * Click handler that returns the camera screen to live preview. The take-photo button reappears,
 * the cancel and OK buttons are hidden, and the camera preview restarts.
 */
package com.valrorel.activity;

import android.view.View;

final class CameraPreviewClickListener implements View.OnClickListener {

    final CameraActivity activity;

    CameraPreviewClickListener(CameraActivity cameraActivity) {
        activity = cameraActivity;
    }

    public final void onClick(View view) {
        activity.takePhotoButton.setVisibility(View.VISIBLE);
        activity.cancelButton.setVisibility(View.GONE);
        activity.okButton.setVisibility(View.GONE);
        activity.camera.startPreview();
    }
}
