package com.valrorel.activity;

import android.view.View;

final class CameraPreviewClickListener implements View.OnClickListener {

    final CameraActivity activity;

    CameraPreviewClickListener(CameraActivity cameraActivity) {
        activity = cameraActivity;
    }

    public final void onClick(View view) {
        // 0 is VISIBLE and 8 is GONE. This returns to capture mode and restarts the preview, which
        // stops once a picture is taken.
        activity.takePhotoButton.setVisibility(0);
        activity.cancelButton.setVisibility(8);
        activity.okButton.setVisibility(8);
        activity.camera.startPreview();
    }
}
