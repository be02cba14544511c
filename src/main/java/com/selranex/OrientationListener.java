package com.selranex;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

/**
 * Keeps the heading from the orientation sensor: the raw azimuth, half-way smoothed toward it, and the direction a new camera gets.
 */
final class OrientationListener implements SensorEventListener {
    final HomeActivity activity;

    OrientationListener(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        activity.rawAngle = event.values[0];
        activity.prevAzimuth = activity.smoothedAngle;
        float delta = HomeActivity.normalizeAngle(activity.rawAngle - activity.prevAzimuth);
        if (delta > 180.0f) {
            delta -= 360.0f;
        }
        activity.smoothedAngle = HomeActivity.normalizeAngle(activity.prevAzimuth + delta / 2);
        activity.direction = (int) activity.smoothedAngle;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
