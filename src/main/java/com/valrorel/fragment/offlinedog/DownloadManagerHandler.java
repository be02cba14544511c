/*
 * Handles what=82 download events on the handler's looper. It requeries the in-progress downloads
 * from OfflineDownloadDb and switches between the empty layout and the list. It then overlays the
 * event's offset onto the matching row, rebinds the adapter, and tells OfflineEdogActivity whether
 * to show its menu. Events are skipped in edit mode and while paused.
 */
package com.valrorel.fragment.offlinedog;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.valrorel.activity.OfflineEdogActivity;
import com.valrorel.db.OfflineDownloadDb;
import com.valrorel.domain.ProvinceInfo;

final class DownloadManagerHandler extends Handler {
	final DownloadManagerFragment fragment;

	DownloadManagerHandler(DownloadManagerFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void handleMessage(final Message msg) {
		// Any exception below, such as a ClassCastException from msg.obj, is caught and discarded
		// here.
		try {
			switch (msg.what) {
				case 82:
					// While editing, the event is dropped rather than deferred, so the adapter's
					// list is not replaced mid-edit.
					if (fragment.editMode) {
						return;
					}

					if (fragment.paused) {
						return;
					}

					ProvinceInfo temp = null;
					if (msg.obj != null) {
						temp = (ProvinceInfo) msg.obj;
					}

					// A fresh list from the database on every event, so downloads is never
					// patched in place across events.
					fragment.downloads = OfflineDownloadDb.getInstance().queryDownloading();

					if (null != fragment.downloads && fragment.downloads.size() > 0) {
						fragment.noDownloadLayout.setVisibility(View.GONE);
						fragment.downListLayout.setVisibility(View.VISIBLE);
					} else {
						// With nothing downloading, the menu is hidden and the merge and rebind
						// below are skipped.
						fragment.noDownloadLayout.setVisibility(View.VISIBLE);
						fragment.downListLayout.setVisibility(View.GONE);
						((OfflineEdogActivity) fragment.getActivity()).updateMenuVisibility(false);
						return;
					}

					if (null != temp && null != fragment.downloads && fragment.downloads.size() > 0) {
						for (ProvinceInfo provinceInfo : fragment.downloads) {
							// Only offset is copied from the event, whereas CityListHandler also
							// copies total and pageSize; tags are filled only when the row has
							// none.
							if (provinceInfo.provinceName.equals(temp.provinceName)) {
								provinceInfo.offset = temp.offset;
								if (provinceInfo.tags == null) {
									provinceInfo.tags = temp.tags;
								}
							}
						}
					}

					fragment.adapter.setItems(fragment.downloads);
					fragment.adapter.notifyDataSetChanged();
					((OfflineEdogActivity) fragment.getActivity()).updateMenuVisibility(true);
					break;
			}
		} catch (Exception e) {

		}
	}
}
