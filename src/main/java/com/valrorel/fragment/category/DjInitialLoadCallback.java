/*
 * Cache callback for DjListFragment that shows cached radios from the fifth result slot as the
 * first page and sets the paging cursor for the next request.
 */
package com.valrorel.fragment.category;

import com.valrorel.domain_v3.Radio;
import com.valrorel.fragment.BaseAnalyticFragment;
import com.valrorel.fragment.cache.CacheCallback;

import java.util.List;

final class DjInitialLoadCallback implements CacheCallback{
    final DjListFragment fragment;
    DjInitialLoadCallback(DjListFragment fragment) {
        this.fragment = fragment;
    }
    @SuppressWarnings("unchecked")
    @Override
    public final void onLoaded(Object... result) {
        List<Radio> modelList = (List<Radio>)result[4];
        if(modelList!=null && modelList.size()>0) {
            // Cached data counts as page one, so the next request asks for page 2; a cached list
            // shorter than 15, say 10 radios, is taken as the only page and sets the cursor to -1.
            fragment.nextCursor = 2;
            if(modelList.size()<15) {
                fragment.nextCursor = -1;
            }
            // pub is true, so these radios replace whatever the fragment held.
            fragment.updateRadios(modelList, fragment.nextCursor, true);
            fragment.setResultState(BaseAnalyticFragment.ResultType.RESULT);
        }
    }
}
