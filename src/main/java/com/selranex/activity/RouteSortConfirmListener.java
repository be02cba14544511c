/*
 * Hands the list captured at construction to RouteActivity.syncRoutes when the dialog button is
 * clicked; the which argument is ignored.
 */
package com.selranex.activity;

import android.content.DialogInterface;

import java.util.ArrayList;

final class RouteSortConfirmListener implements DialogInterface.OnClickListener {

    final RouteActivity activity;
    private final ArrayList list;

    RouteSortConfirmListener(RouteActivity activity, ArrayList list) {
        this.activity = activity;
        this.list = list;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.syncRoutes(list);
    }
}
