package com.selranex.activity;

import android.content.DialogInterface;

import com.selranex.cache.DatabaseManager;
import com.selranex.cache.RouteFileDatabase;
import com.selranex.push.StatsUploader;
import com.selranex.route.RouteItem;
import com.galradex.AppPaths;

import java.io.File;

final class ConfirmDeleteListener implements DialogInterface.OnClickListener {
	final DeleteRouteClickListener parent;

	ConfirmDeleteListener(final DeleteRouteClickListener parent) {
		this.parent = parent;
	}

	@Override
	public void onClick(final DialogInterface dialog, final int which) {
		// here delete selected files
		String recordingRoute = null;

		// 判断是否有正在行程记录，如果有，不予删除
		final File[] files = new File(AppPaths.routeDir).listFiles();
		// A file counts as being recorded when its name contains ".route" but the config database
		// has no entry for it; only the first such file is kept.
		if (files != null && files.length > 0) {
			findRoute: for (final File file : files) {
				if (file.isFile()) {
					final String name = file.getName();
					if (name != null && name.contains(".route")) {
						if (!DatabaseManager.getConfigDatabase().hasFile(name)) {
							recordingRoute = name;
							break findRoute;
						}
					}
				}
			}
		}
		for (Integer index : parent.activity.selectedPositions) {
			final RouteItem routeItem = (RouteItem) parent.activity.routeItems.get(index);
			// Matched by substring because the file name holds the route ID plus its extension;
			// such a route is skipped with a toast while the others are still deleted.
			if (recordingRoute != null && recordingRoute.contains(routeItem.routeID)) {
				parent.activity.showToast("正在记录的行程不能被删除！");
			} else {
				// delete file
				DatabaseManager.getConfigDatabase().deleteByFileName(routeItem.routeID);
				StatsUploader.onRouteDeleted(routeItem.routeID);
			}
		}

		// reload data
		parent.activity.loadRoutes();
		parent.activity.adapter.notifyDataSetChanged();
		parent.activity.setEditMode(false);
	}
}
