/*
 * Starts edit mode from a long press on a route row, selecting that row first. This needs mounted
 * external storage; otherwise a toast says deletion is unavailable.
 */
package com.selranex.activity;

import android.view.View;
import android.widget.Toast;

import com.selranex.account.DeviceUtils;

final class RouteItemLongClickListener implements View.OnLongClickListener {
    final RouteActivity.TrackAdapter parent;
    private final int position;

    RouteItemLongClickListener(RouteActivity.TrackAdapter parent, int position) {
        this.parent = parent;
        this.position = position;
    }

    @Override
    public boolean onLongClick(View v) {
        // In edit mode a long press does nothing.
        if (!parent.activity.editMode) {
            if (DeviceUtils.isSdCardMounted()) {
                parent.activity.selectedPositions.add(position);
                parent.activity.setEditMode(true);
                // True consumes the event, so the click listener of the row does not also toggle
                // this row.
                return true;
            } else {
                Toast.makeText(parent.activity, "没有外存储设备，暂时不支持删除操作!", Toast.LENGTH_SHORT).show();
            }
        }
        // Otherwise the long press is not consumed, so a regular click may still follow.
        return false;
    }
}
