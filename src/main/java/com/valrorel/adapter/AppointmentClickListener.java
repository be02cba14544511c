/*
 * Click handler for a live row's reservation button. It logs an analytics event and sends either a
 * reserve or a cancel request for the item's live ID, then hands the result to the matching
 * callback, which reaches the adapter through this listener.
 */
package com.valrorel.adapter;

import android.view.View;

import com.valrorel.api.AudioRepository;
import com.valrorel.domain.LiveItem;
import com.galradex.analytics.SdAnalyticHelper;

final class AppointmentClickListener implements View.OnClickListener {

	private final LiveItem liveItem;
	final LiveListAdapter adapter;
	
	AppointmentClickListener(LiveListAdapter adapter, LiveItem liveItem) {
		this.adapter = adapter;
		this.liveItem = liveItem;
	}
	
	@Override
	public void onClick(View v) {
		// Status 1 marks a show that is already on air, so clicks then do nothing.
		if (liveItem.status != 1) {
			if (liveItem.isAppointment == 1) {
				// 取消预约
				SdAnalyticHelper.trackCancelReserveClick("直播列表页");
                AudioRepository.getInstance().fetchByKey(
                        String.valueOf(liveItem.liveID), new CancelAppointmentCallback(this));
			} else {
				SdAnalyticHelper.trackLiveReserveClick("直播列表页");
                AudioRepository.getInstance().fetchByTag(
                        String.valueOf(liveItem.liveID), new AppointmentCallback(this));
			}
		}
	}
}
