/*
 * Receives the network reply for the category list, prepends a synthetic top-list entry, stores
 * the result in the cache and shows it in the LibraryCategoryFragment grid. Event 0 is the only
 * case handled, and both onEvent and onComplete clear the fragment's refreshing flag.
 */
package com.valrorel.fragment.category;

import com.valrorel.domain_v3.Category;
import com.valrorel.fragment.BaseFragment;
import com.valrorel.fragment.cache.CacheManager;
import com.valrorel.request.TaskListener;

import java.util.ArrayList;
import java.util.List;

final class CategoryRefreshListener  implements TaskListener {
        final LibraryCategoryFragment fragment;
        CategoryRefreshListener(LibraryCategoryFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onComplete() {
            fragment.refreshing = false;
        }

        @Override
        public void onEvent(int event, Object... results) {
            switch (event) {
            case 0:
                @SuppressWarnings("unchecked")
                List<Category> categories = (List<Category>) results[0];
                LibraryCategoryFragment fg = fragment;
                if(categories != null) {
                    // The synthetic entry has type 5, so LibraryCategoryFragment opens a
                    // TopListFragment when it is tapped.
                    Category topCategory = new Category();
                    topCategory.id = 555555555;
                    topCategory.name = "TOP榜单";
                    topCategory.setOpenType(0);
                    topCategory.setPic("http://audio.cdn.example/top.png");
                    topCategory.setType(5);
                    topCategory.setSubCategoryList(new ArrayList<Category>());
                    categories.add(0, topCategory);
                }
                // Saved under the same key that LibraryCategoryFragment loads from and checks for
                // expiry, so the next cache load also contains the prepended entry.
                CacheManager.getInstance().saveList(52703764L, categories);
                if (categories != null && categories.size() > 0) {
                    fg.adapter.setItems(categories);
                    fg.adapter.notifyDataSetChanged();
                }
                fg.showState(BaseFragment.ResultType.RESULT);
                break;
            }
            fragment.refreshing = false;
        }
    }
