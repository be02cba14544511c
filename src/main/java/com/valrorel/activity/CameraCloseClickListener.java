/*
 * Click handler that finishes CameraActivity, then hands the path of its photo file to DogFragment
 * as the dog photo.
 */
package com.valrorel.activity;

import android.view.View;

import com.valrorel.fragment.DogFragment;

final class CameraCloseClickListener implements View.OnClickListener {

    final CameraActivity activity;

    CameraCloseClickListener(CameraActivity cameraActivity) {
        activity = cameraActivity;
    }

    public final void onClick(View view) {
        activity.finish();
        DogFragment.setDogPhoto(activity.photoFile.getPath());
    }
}
