/*
 * When the coordinate-library download dialog closes, checks whether the conversion model is
 * ready. If it is, it fetches the converter, redraws the added dogs and their markers, and reports
 * success. Otherwise it shows a download error toast.
 */
package com.selranex.activity;

import android.content.DialogInterface;

import com.selranex.cache.DatabaseManager;
import com.selranex.util.CoordinateConvertHelper;

final class ImportDismissListener implements DialogInterface.OnDismissListener {

	final DogAddedActivity activity;

	ImportDismissListener(DogAddedActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onDismiss(DialogInterface dialog) {

		if (CoordinateConvertHelper.isModelReady() == true) {
			CoordinateConvertHelper.getConverter();
			activity.showDogs(DatabaseManager.addedDogs);
			activity.refreshMarkers();
			activity.showToast("下载完成");
		} else {
			activity.showToast("下载出错");
		}
	}
}
