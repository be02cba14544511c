/*
 * Reason button of the location-failure dialog. Through runnable.task.fragment it cancels the
 * retry countdown, then opens LocationDetailActivity from the fragment's activity.
 */
package com.valrorel.fragment;

import android.content.DialogInterface;
import android.content.Intent;

import com.selranex.activity.LocationDetailActivity;

final class OpenLocationDetailListener implements DialogInterface.OnClickListener {
    final GpsFailureRunnable runnable;

    OpenLocationDetailListener(GpsFailureRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        runnable.task.fragment.cancelCountdown();
        runnable.task.fragment.getActivity().startActivity(
                new Intent(runnable.task.fragment.getActivity(), LocationDetailActivity.class));
    }
}
