package com.valrorel.activity;

import android.hardware.Camera;

final class CameraPictureCallback implements Camera.PictureCallback {

    final CameraActivity activity;

    CameraPictureCallback(CameraActivity cameraActivity) {
        activity = cameraActivity;
    }

    public final void onPictureTaken(byte[] data, Camera camera) {
        byte[][] args = {data};
        // Each captured picture gets a new PhotoSaveTask, with the image bytes as its single
        // argument.
        CameraActivity.PhotoSaveTask task = activity.new PhotoSaveTask();
        task.execute(args);
    }
}
