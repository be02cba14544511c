/*
 * Handles the result of a reservation request: event 0 shows a success toast and reloads the
 * program list through the adapter's context, which must be a LiveProgramActivity. Any other event
 * id shows a failure toast.
 */
package com.valrorel.adapter;

import android.widget.Toast;

import com.valrorel.live.LiveProgramActivity;
import com.valrorel.request.TaskListener;

final class AppointmentCallback implements TaskListener {

	final AppointmentClickListener clickListener;

	AppointmentCallback(AppointmentClickListener clickListener) {
		this.clickListener = clickListener;
	}

	@Override
	public void onComplete() {

	}

	@Override
	public void onEvent(int eventId, Object... params) {
		if (eventId == 0) {
			Toast.makeText(clickListener.adapter.context, "预约成功", Toast.LENGTH_SHORT).show();
			((LiveProgramActivity) clickListener.adapter.context).loadPrograms();
		} else {
			Toast.makeText(clickListener.adapter.context, "预约失败，请重试", Toast.LENGTH_SHORT).show();
		}
	}

}
