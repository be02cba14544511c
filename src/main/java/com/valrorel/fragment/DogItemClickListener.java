/*
 * Turns a tap on a grid cell into a selection. It copies the code and icon at that position into
 * the fragment, closes the add view, logs the code for analytics and then adds the camera.
 */
package com.valrorel.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.galradex.analytics.UmengTracker;

import java.util.HashMap;

final class DogItemClickListener implements AdapterView.OnItemClickListener {
    final DogFragment fragment;

    DogItemClickListener(DogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // signCodes and signIcons are indexed in parallel by the same position as the grid cells.
        this.fragment.speedLimit = this.fragment.signCodes[position];
        this.fragment.addIconRes = this.fragment.signIcons[position];
        this.fragment.removeAddDogView();
        HashMap<String, String> param = new HashMap<String, String>();
        param.put("camera", "" + this.fragment.speedLimit);
        UmengTracker.trackUiEvent("23", param);
        this.fragment.addCamera();
    }
}
