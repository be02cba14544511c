/*
 * Handles a tap on a route row. In edit mode it flips the delete check box of the row and updates
 * the activity's selected positions. Otherwise it opens TrackActivity for the route of the row.
 */
package com.selranex.activity;

import android.content.Intent;
import android.view.View;

final class RouteItemClickListener implements View.OnClickListener {
    final RouteActivity.TrackAdapter parent;
    private final int position;
    private final String routeId;

    RouteItemClickListener(RouteActivity.TrackAdapter parent, int position, String routeId) {
        this.parent = parent;
        this.position = position;
        this.routeId = routeId;
    }

    @Override
    public void onClick(View v) {
        if (parent.activity.editMode) {
            // The clicked view must carry a RouteActivity.ViewHolder as its tag.
            RouteActivity.ViewHolder viewHolder = (RouteActivity.ViewHolder) v.getTag();
            boolean isSelected = !viewHolder.deleteView.isChecked();
            viewHolder.deleteView.setChecked(isSelected);
            if (parent.activity.selectedPositions.contains(position)) {
                parent.activity.selectedPositions.remove(position);
            } else {
                parent.activity.selectedPositions.add(position);
            }
            // When the selection becomes empty, edit mode is left automatically.
            if (parent.activity.selectedPositions.size() == 0) {
                parent.activity.setEditMode(false);
            }
        } else {
            Intent intent = new Intent(parent.activity, TrackActivity.class);
            // TrackActivity gets the route ID under the "route" extra.
            intent.putExtra("route", routeId);
            parent.activity.startActivity(intent);
        }
    }
}
