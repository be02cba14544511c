/*
 * Handles the network reply for page 1 of a sub-category's radios: it stores the cursor from the
 * fourth result slot, caches the list under the sub-category id, replaces the grid contents and
 * shows the grid. Other events and onComplete do nothing, so a failed request leaves the cached or
 * loading view as it was.
 */
package com.valrorel.fragment.category;

import com.valrorel.domain_v3.Radio;
import com.valrorel.fragment.BaseAnalyticFragment;
import com.valrorel.fragment.cache.CacheManager;
import com.valrorel.request.TaskListener;

import java.util.List;

final class DjLoadListener implements TaskListener {
    final DjListFragment fragment;
    DjLoadListener(DjListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onComplete() {
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onEvent(int event, Object... results) {
        switch (event) {
        case 0:
            List<Radio> modelList = (List<Radio>)results[0];
            fragment.nextCursor = (Integer)results[3];
            CacheManager.getInstance().saveList(fragment.category.id, modelList);
            // pub is true, so this reply replaces any cached radios already shown.
            fragment.updateRadios(modelList, fragment.nextCursor, true);
            fragment.setResultState(BaseAnalyticFragment.ResultType.RESULT);
            break;
        }
    }
}
