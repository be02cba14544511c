/*
 * Handles the result of a cancel-appointment request. On event 0 it sets the item's isAppointment
 * to 0 and restores the selector image, the plain label and white text. It then reloads the
 * program list via LiveProgramActivity. Any other event shows a retry toast.
 */
package com.valrorel.live;

import android.graphics.Color;
import android.widget.Toast;

import com.selranex.R;
import com.valrorel.request.TaskListener;

final class CancelAppointmentCallback implements TaskListener {

    final LiveDetailFragment fragment;

    CancelAppointmentCallback(LiveDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onEvent(int eventType, Object... parameters) {
        if (eventType == 0) {
            Toast.makeText(fragment.getActivity(), "取消预约成功", Toast.LENGTH_SHORT).show();
            fragment.liveItem.isAppointment = 0;
            fragment.appointmentTag.setImageResource(R.drawable.bg_live_appointment_selector);
            fragment.appointmentText.setText("预约");
            fragment.appointmentText.setTextColor(Color.WHITE);
            // The cast assumes a LiveProgramActivity host; reloading keeps the list in step with
            // the cancelled state.
            LiveProgramActivity liveProgramActivity = (LiveProgramActivity) fragment.getActivity();
            liveProgramActivity.loadPrograms();
        } else {
            Toast.makeText(fragment.getActivity(), "取消失败，请重试", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onComplete() {
    }
}
