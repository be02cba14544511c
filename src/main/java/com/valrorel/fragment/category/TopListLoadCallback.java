/*
 * Cache callback for TopListFragment that reads the album list from the fourth result slot and
 * shows it. A null or empty cached list leaves the fragment in its loading state.
 */
package com.valrorel.fragment.category;

import com.valrorel.domain_v3.Album;
import com.valrorel.fragment.HeaderFragment;
import com.valrorel.fragment.cache.CacheCallback;

import java.util.List;

final class TopListLoadCallback implements CacheCallback{
    final TopListFragment fragment;
    TopListLoadCallback(TopListFragment fragment) {
        this.fragment = fragment;
    }

    @SuppressWarnings("unchecked")
    @Override
    public final void onLoaded(Object... result) {
        List<Album> list = (List<Album>)result[3];
        if(list!=null && list.size()>0) {
            if (list != null && list.size() > 0) {
                fragment.adapter.setItems(list);
                fragment.adapter.notifyDataSetChanged();
            }
            fragment.switchState(HeaderFragment.ResultType.RESULT);
        }
    }

}
