/*
 * Handles press-and-hold on the control buttons through the activity's busy flag and pendingTime.
 * Down marks the view selected, records the press time and starts longClickTimer. Up or cancel
 * clears busy, which RepeatTimerTask checks before each repeat, so repeating stops.
 */
package com.selranex.activity.klp;

import android.view.MotionEvent;
import android.view.View;

final class ControlTouchListener implements View.OnTouchListener {
    final KlpControlActivity activity;

    ControlTouchListener(KlpControlActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        // Actions other than 0 (ACTION_DOWN), 1 (ACTION_UP) and 3 return false, so the event is
        // not consumed.
        switch(event.getAction()) {
            default:
                return false;
            case 1:
                this.activity.busy = false;
                this.activity.setViewSelected(v.getId(), false);
                this.activity.resetClickableInterval();

                // A short press counts as a click. Down at 1000 ms and up at 1400 ms gives 400 <
                // 500, so onClick runs. Up at 1600 ms gives 600, so no click follows.
                if ((System.currentTimeMillis() - this.activity.pendingTime) < 500L) this.activity.onClick(v);
                return true;
            // 3 is ACTION_CANCEL: the press ends as on release, but without a click.
            case 3:
                this.activity.busy = false;
                this.activity.setViewSelected(v.getId(), false);
                this.activity.resetClickableInterval();
                return true;
            // Down falls out of the switch to the press-start steps below.
            case 0:
        }
        this.activity.busy = true;
        this.activity.setViewSelected(v.getId(), true);
        this.activity.pendingTime = System.currentTimeMillis();
        this.activity.longClickTimer(v);

        return true;
    }
}
