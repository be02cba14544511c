/*
 * Switches the recommendation screen to the promotions tab. It marks the promotions button
 * selected and swaps the list for the web view. It loads the promotions page only while
 * promotionsLoaded is false.
 */
package com.selranex.activity;

import android.view.View;
import android.widget.Toast;

import com.selranex.DogApp;
import com.selranex.account.DeviceUtils;
import com.selranex.account.AppConfig;
import com.selranex.util.UrlBuilder;
import com.galradex.analytics.UmengTracker;

import java.util.LinkedHashMap;
import java.util.Map;

final class RecommendTabClickListener implements View.OnClickListener {
    final RecommendActivity activity;

    RecommendTabClickListener(RecommendActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(View v) {
        UmengTracker.onEventByKey(activity, "81");
        activity.promotionsButton.setSelected(true);
        activity.recommendButton.setSelected(false);
        activity.listView.setVisibility(View.GONE);
        activity.promotionsWebView.setVisibility(View.VISIBLE);
        if (!activity.promotionsLoaded) {
            if (DeviceUtils.isNetworkAvailable(false)) {
                String url;
                AppConfig settings = AppConfig.getInstance();
                long t = settings.getLastReadTime();
                Map<String, String> parameters = new LinkedHashMap();
                // lastReadTime comes from AppConfig, where RecommendWebViewClient.onPageFinished
                // stores the time of each finished page load.
                parameters.put("lastReadTime", String.valueOf(t));
                url = UrlBuilder.buildUrlWithParams(DogApp.promotionsUrl, parameters);
                // If URL building yields null, nothing is loaded and onPromotionsRequested is not
                // called.
                if (url != null) {
                    activity.promotionsWebView.loadUrl(url);
                    activity.onPromotionsRequested();
                }
            } else {
                // Without a network the tab still switches, but only a network error toast
                // appears.
                Toast.makeText(activity, "网络错误", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
