/*
 * Switches the recommendation screen to the recommendations list tab. While recommendLoaded is
 * false and the network is available, it starts the recommendation request with the activity as
 * its listener.
 */
package com.selranex.activity;

import android.view.View;
import android.widget.Toast;

import com.selranex.account.DeviceUtils;
import com.selranex.task.ApiUrls;

final class RouteTabClickListener implements View.OnClickListener {
    final RecommendActivity activity;

    RouteTabClickListener(RecommendActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.promotionsButton.setSelected(false);
        activity.recommendButton.setSelected(true);
        activity.listView.setVisibility(View.VISIBLE);
        activity.promotionsWebView.setVisibility(View.GONE);
        if (!activity.recommendLoaded) {
            if (DeviceUtils.isNetworkAvailable(false)) {
                ApiUrls.getInstance();
                // The new task is kept in the requestTask field of the activity and executed right
                // away.
                activity.requestTask = ApiUrls.getRecommendation();
                activity.requestTask.setListener(activity);
                activity.requestTask.execute();
                activity.onRecommendRequested();
            } else {
                // Without a network the tab still switches, but only a toast is shown.
                Toast.makeText(activity, "网络错误", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
