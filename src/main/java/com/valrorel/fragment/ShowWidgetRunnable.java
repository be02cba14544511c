/*
 * Shows the recommend icon only when AppConfig enables recommendations, DogApp.recommendHidden is
 * false and DeviceUtils reports a network. In every other case the icon is set to gone.
 */
package com.valrorel.fragment;

import android.view.View;

import com.selranex.DogApp;
import com.selranex.account.AppConfig;
import com.selranex.account.DeviceUtils;

final class ShowWidgetRunnable implements Runnable {
    final DogFragment fragment;

    ShowWidgetRunnable(DogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        // When recommendIcon is null the runnable does nothing at all.
        if (fragment.recommendIcon != null) {
            if (AppConfig.getInstance().isRecommendEnabled() && !DogApp.recommendHidden && DeviceUtils.isNetworkAvailable(false)) {
                fragment.recommendIcon.setVisibility(View.VISIBLE);
            } else {
                fragment.recommendIcon.setVisibility(View.GONE);
            }
        }
    }
}
