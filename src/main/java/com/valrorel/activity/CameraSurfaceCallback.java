/*
 * Ties the camera's lifetime to CameraActivity's preview surface. Creating the surface opens the
 * camera and attaches it to the surface. A surface change sets JPEG output, rotation and preview
 * size, then starts the preview. Destroying the surface stops and releases the camera and clears
 * the activity's reference.
 */
package com.valrorel.activity;

import android.hardware.Camera;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.util.Iterator;

final class CameraSurfaceCallback implements SurfaceHolder.Callback {

    final CameraActivity activity;

    CameraSurfaceCallback(CameraActivity cameraActivity) {
        activity = cameraActivity;
    }

    public final void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
        Camera.Parameters parameters = activity.camera.getParameters();
        // 256 is ImageFormat.JPEG. The rotation of 90 tags captured pictures to match the display
        // orientation set below.
        parameters.setPictureFormat(256);
        parameters.set("rotation", 90);
        activity.camera.setDisplayOrientation(90);
        // Use the first supported preview size wider than 600 pixels
        Iterator it = parameters.getSupportedPreviewSizes().iterator();
        while (it.hasNext()) {
            Camera.Size size = (Camera.Size) it.next();
            if (size.width > 600) {
                parameters.setPreviewSize(size.width, size.height);
                // The picture size changes only if the chosen preview size is also a supported
                // picture size; otherwise the default stays.
                if (parameters.getSupportedPictureSizes().contains(size)) {
                    parameters.setPictureSize(size.width, size.height);
                }
                break;
            }
        }
        activity.camera.setParameters(parameters);
        activity.camera.startPreview();
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        activity.camera = Camera.open();
        try {
            activity.camera.setPreviewDisplay(surfaceHolder);
        } catch (IOException e) {
            // On failure the camera is released and the reference cleared, so a later
            // surfaceChanged has no camera to configure.
            activity.camera.release();
            activity.camera = null;
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        activity.camera.stopPreview();
        activity.camera.release();
        activity.camera = null;
    }
}
