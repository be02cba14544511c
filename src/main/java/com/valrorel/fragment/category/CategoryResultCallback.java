/*
 * Cache callback for LibraryCategoryFragment that reads the category list from the third result
 * slot and shows it in the grid.
 */
package com.valrorel.fragment.category;

import com.valrorel.domain_v3.Category;
import com.valrorel.fragment.BaseFragment;
import com.valrorel.fragment.cache.CacheCallback;

import java.util.List;

final class CategoryResultCallback implements CacheCallback {
    final LibraryCategoryFragment fragment;
    CategoryResultCallback(LibraryCategoryFragment fragment) {
        this.fragment = fragment;
    }

    @SuppressWarnings("unchecked")
    @Override
    public final void onLoaded(Object... result) {
        // When the cached list is null or empty the state is not switched, so the fragment stays
        // in its loading state.
        List<Category> list = (List<Category>) result[2];
        if(list!=null && list.size()>0) {
            if (list != null && list.size() > 0) {
                fragment.adapter.setItems(list);
                fragment.adapter.notifyDataSetChanged();
            }
            fragment.showState(BaseFragment.ResultType.RESULT);
        }
    }
}
