/*
 * Click handler that asks the held CameraActivity to take a picture on each click.
 */
package com.valrorel.activity;

import android.view.View;

final class CameraCaptureClickListener implements View.OnClickListener {

    final CameraActivity activity;

    CameraCaptureClickListener(CameraActivity cameraActivity) {
        activity = cameraActivity;
    }

    public final void onClick(View view) {
        activity.takePicture();
    }
}
