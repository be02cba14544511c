/*
 * Handles the three edit buttons on the dog map. Without a local coordinate model it only warns
 * and calls checkDataReady. Otherwise it switches DogAddedActivity into edit mode and sets the
 * mode, title and controls for the pressed button.
 */
package com.selranex.activity;

import android.view.View;

import com.selranex.R;
import com.selranex.util.CoordinateConvertHelper;
import com.galradex.analytics.UmengTracker;

final class EditModeClickListener implements View.OnClickListener {

	final DogAddedActivity activity;

	EditModeClickListener(DogAddedActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		if (CoordinateConvertHelper.isModelReady() == false) {
			activity.showToast("没有本地坐标库，暂不支持编辑！");
			activity.checkDataReady();
		} else {
			activity.enterEditMode();
			activity.editBar.setVisibility(View.GONE);
			// mode is 1 for direction, 0 for location and 2 for delete, and each logs its own
			// analytics key. Any other view id enters edit mode with mode left unchanged.
			if (view.getId() == R.id.img_edit_direction) {
				activity.mode = 1;
				activity.directionBar.setVisibility(View.VISIBLE);
				activity.setTitle2(R.string.edit_direction);
				UmengTracker.onEventByKey(activity, "53");
			} else if (view.getId() == R.id.img_edit_location) {
				activity.mode = 0;
				activity.locateIcon.setVisibility(View.VISIBLE);
				activity.setTitle2(R.string.edit_location);
				UmengTracker.onEventByKey(activity, "54");
			} else if (view.getId() == R.id.img_edit_delete) {
				activity.mode = 2;
				activity.setTitle2(R.string.edit_delete);
				UmengTracker.onEventByKey(activity, "55");
			}
		}
	}
}
