/*
 * Receives the resolved area for one route item. It shows the area in the list at once and stores
 * it in the config database under the route name.
 */
package com.selranex.activity;

import com.selranex.cache.DatabaseManager;
import com.selranex.cache.RouteFileDatabase;
import com.selranex.route.RouteItem;
import com.selranex.task.AddressTask;

final class RouteLocationCallback implements AddressTask.AddressCallback {
    final RouteActivity activity;
    private final String routeName;
    private final RouteItem item;

    RouteLocationCallback(RouteActivity activity, RouteItem item, String routeName) {
        this.activity = activity;
        this.item = item;
        this.routeName = routeName;
    }

    @Override
    public void onAddressResolved(String area) {
        this.item.where = area;
        this.activity.adapter.notifyDataSetChanged();
        // Null or "未知" results are still shown in the item but never written to the database.
        if (area == null || area.equals("未知")) {
            return;
        }
        DatabaseManager.getConfigDatabase().updateArea(this.routeName, area);
    }
}
