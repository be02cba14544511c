/*
 * Fragment whose onViewCreated builds a SwipeBackHelper and attaches it, so getSwipeBackLayout
 * works only after that call. finishSwipe sets finished and pops the activity's fragment back
 * stack.
 */
package com.valrorel.fragment.swipfragment;

import android.os.Bundle;
import android.view.View;

import com.valrorel.fragment.BaseAnalyticFragment;

public class SwipeFragment extends BaseAnalyticFragment {

    protected boolean finished;
    private SwipeBackHelper swipeHelper;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        swipeHelper = new SwipeBackHelper(this);
        swipeHelper.attach();
    }

    public final SwipeBackLayout getSwipeBackLayout() {
        return swipeHelper.getLayout();
    }

    public final void finishSwipe() {
        finished = true;
        getActivity().getSupportFragmentManager().popBackStack();
    }
}
