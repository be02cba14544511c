/*
 * Wraps a subclass's content in a shared layout with loading, empty and content areas, and
 * showState switches which one is visible. The lifecycle overrides only call super, so the
 * analytics calls in BaseAnalyticFragment still run.
 */
package com.valrorel.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.selranex.R;
import com.galradex.analytics.AnalyticsTracker;

public class BaseFragment extends BaseAnalyticFragment {

    private View loadingView;
    private View emptyView;
    private ViewGroup contentView = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflating with a null parent means the root's layout parameters from the XML are not
        // applied.
        View rootView = inflater.inflate(R.layout.library_base_fragment, null);
        loadingView = rootView.findViewById(R.id.base_loading);
        emptyView = rootView.findViewById(R.id.base_empty);
        contentView = (ViewGroup)rootView.findViewById(R.id.base_content);

        // The container argument must be non-null. It is sized to fill its parent and placed
        // inside the content area, so showState shows or hides it with that area.
        container.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        contentView.addView(container);

        return rootView;
    }

    /** 切换加载、结果和空状态 **/
    public void showState(ResultType resultType) {
        // The views are only assigned in onCreateView, so this must not run before the view
        // exists. Each case leaves exactly one of the three views visible.
        switch (resultType) {
        case LOADING:
            loadingView.setVisibility(View.VISIBLE);
            contentView.setVisibility(View.GONE);
            emptyView.setVisibility(View.GONE);
            break;
        case RESULT:
            loadingView.setVisibility(View.GONE);
            contentView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            break;
        case EMPTY:
            emptyView.setVisibility(View.VISIBLE);
            loadingView.setVisibility(View.GONE);
            contentView.setVisibility(View.GONE);
            break;
        }
    }

    public void showToast(String message) {
        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
    }

    /**
     * This nested enum adds EMPTY and hides the inherited ResultType of the same name, so
     * showState takes this one.
     */
    public static enum ResultType {
        LOADING,  // 正在加载
        RESULT, // 加载出结果
        EMPTY // 没有结果
    }
}
