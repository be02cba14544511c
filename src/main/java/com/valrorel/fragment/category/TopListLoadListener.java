/*
 * Handles the network reply for a top list: the albums from the first result slot are cached under
 * the fragment's category id, shown when non-empty, and the result view replaces the loading view
 * even when the list is empty. Other events and onComplete do nothing.
 */
package com.valrorel.fragment.category;

import com.valrorel.domain_v3.Album;
import com.valrorel.fragment.HeaderFragment;
import com.valrorel.fragment.cache.CacheManager;
import com.valrorel.request.TaskListener;

import java.util.List;

final class TopListLoadListener implements TaskListener {
        final TopListFragment fragment;
        TopListLoadListener(TopListFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onComplete() {
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onEvent(int event, Object... result) {
            switch (event)
            {
            case 0:
                List<Album> list = (List<Album>) result[0];
                // Saved before the emptiness check, so a null or empty reply is also written to
                // the cache.
                CacheManager.getInstance().saveList(fragment.category.id, list);
                if (list != null && list.size() > 0) {
                    fragment.adapter.setItems(list);
                    fragment.adapter.notifyDataSetChanged();
                }
                fragment.switchState(HeaderFragment.ResultType.RESULT);
                break;
            }
        }
    }
