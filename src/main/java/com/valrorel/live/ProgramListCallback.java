/*
 * On event 0 it loads LiveProgramActivity's adapter with the program list and refreshes it. Every
 * event, failures included, ends by switching the activity to the RESULT state.
 */
package com.valrorel.live;

import android.widget.Toast;

import com.valrorel.domain.LiveItem;
import com.valrorel.request.TaskListener;

import java.util.List;

final class ProgramListCallback implements TaskListener {

	final LiveProgramActivity activity;
	
	ProgramListCallback(LiveProgramActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onEvent(int eventType, Object... parameters) {
		if (eventType == 0) {
			List<LiveItem> list = null;
			try {
				// If the cast throws, list stays null and is treated as empty by the check below.
				list = (List<LiveItem>) parameters[0];
				activity.adapter.setData(list);
				activity.adapter.notifyDataSetChanged();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Only when opened with pushFlag set does an empty or null list show the ended-show
			// toast.
			if (activity.pushFlag && (list == null || (list != null && list.size() <= 0))) {
				Toast.makeText(activity, "直播已结束", Toast.LENGTH_SHORT).show();
			}
		}
		activity.setResultState(LiveProgramActivity.ResultType.RESULT);
	}

	@Override
	public void onComplete() {
		
	}
}
