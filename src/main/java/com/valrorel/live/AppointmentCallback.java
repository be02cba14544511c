/*
 * Handles the result of an appointment request from LiveDetailFragment. On event 0 it sets the
 * item's isAppointment to 1 and switches the tag image, label and text colour to the booked style.
 * It then reloads the program list through the hosting activity. Any other event only shows a
 * retry toast.
 */
package com.valrorel.live;

import android.widget.Toast;

import com.selranex.R;
import com.valrorel.request.TaskListener;

final class AppointmentCallback implements TaskListener {

    final LiveDetailFragment fragment;

    AppointmentCallback(LiveDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onEvent(int eventType, Object... parameters) {
        if (eventType == 0) {
            Toast.makeText(fragment.getActivity(), "预约成功", Toast.LENGTH_SHORT).show();
            fragment.liveItem.isAppointment = 1;
            fragment.appointmentTag.setImageResource(R.drawable.live_appointment_press);
            fragment.appointmentText.setText("已预约");
            fragment.appointmentText.setTextColor(fragment.getResources().getColor(R.color.live_status));
            // The cast requires the fragment to be hosted by LiveProgramActivity, otherwise a
            // ClassCastException is thrown.
            LiveProgramActivity liveProgramActivity = (LiveProgramActivity) fragment.getActivity();
            liveProgramActivity.loadPrograms();
        } else {
            Toast.makeText(fragment.getActivity(), "预约失败，请重试", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onComplete() {
    }
}
