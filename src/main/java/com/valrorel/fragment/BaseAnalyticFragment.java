/*
 * Reports each resume to AnalyticsTracker as a fragment start and each pause as a fragment end,
 * and names the page by the runtime class name.
 */
package com.valrorel.fragment;

import android.support.v4.app.Fragment;

import com.galradex.analytics.AnalyticsTracker;

public class BaseAnalyticFragment extends Fragment {
    @Override
    public void onResume() {
        super.onResume();
        AnalyticsTracker.trackFragmentStart(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        AnalyticsTracker.trackFragmentEnd(this);
    }

    public String getPageName() {
        return getClass().getName();
    }

    public static enum ResultType {
        LOADING,  // 正在加载
        RESULT // 加载出结果
    }
}
