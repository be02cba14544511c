/*
 * Handles the result of a cancel request in the same way as the reservation callback: event 0
 * shows a success toast and reloads programs through the adapter's context, which must be a
 * LiveProgramActivity. Other ids show a failure toast.
 */
package com.valrorel.adapter;

import android.widget.Toast;

import com.valrorel.live.LiveProgramActivity;
import com.valrorel.request.TaskListener;

final class CancelAppointmentCallback implements TaskListener {

	final AppointmentClickListener clickListener;

	CancelAppointmentCallback(AppointmentClickListener pLiveListener) {
		this.clickListener = pLiveListener;
	}

	@Override
	public void onComplete() {

	}

	@Override
	public void onEvent(int eventId, Object... params) {
		if (eventId == 0) {
			Toast.makeText(clickListener.adapter.context, "取消预约成功", Toast.LENGTH_SHORT).show();
			((LiveProgramActivity) clickListener.adapter.context).loadPrograms();
		} else {
			Toast.makeText(clickListener.adapter.context, "取消失败，请重试", Toast.LENGTH_SHORT).show();
		}
	}

}
