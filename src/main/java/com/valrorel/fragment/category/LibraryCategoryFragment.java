/*
 * Shows the top-level categories in a grid and opens a screen for the one tapped. The list appears
 * first from the cache through CategoryResultCallback and is refreshed from the network through
 * CategoryRefreshListener whenever the cache under the same key has expired. That check runs on
 * every resume and one second after each network change, and NetworkMonitor registration lasts
 * from onResume to onPause.
 */
package com.valrorel.fragment.category;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.selranex.R;
import com.valrorel.activity.LibraryActivity;
import com.valrorel.adapter.CategoryAdapter;
import com.valrorel.api.HomeApi;
import com.valrorel.domain_v3.Category;
import com.valrorel.fragment.BaseFragment;
import com.valrorel.fragment.cache.CacheManager;
import com.galradex.analytics.UmengTracker;
import com.galradex.tracking.NetworkMonitor;

/**
 * Presents a list of category.
 */
public class LibraryCategoryFragment extends BaseFragment implements AdapterView.OnItemClickListener,
        NetworkMonitor.ResumePauseListener
{
    private static final String TAG = LibraryCategoryFragment.class.getSimpleName();
    private GridView categoryGrid;
    CategoryAdapter adapter;
    private Handler handler = new Handler();

    @Override
    public final String getPageName()
    {
        return "/内容分类";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState)
    {
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.library_category_layout, null);

        categoryGrid = (GridView) rootView.findViewById(R.id.classify_list);
        adapter = new CategoryAdapter(getActivity());
        categoryGrid.setAdapter(adapter);
        categoryGrid.setOnItemClickListener(this);
        return super.onCreateView(inflater, rootView, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        showState(ResultType.LOADING);
        // Type 2 load from the cache; the key matches the one CategoryRefreshListener saves under
        // and onStart2 checks.
        HomeApi.getInstance().loadFragmentData(52703764L, 2,
                new CategoryResultCallback(this));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so coming back after the cache expires triggers a refresh.
        onStart2();
        NetworkMonitor.register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        NetworkMonitor.unregister(this);
    }

    boolean refreshing = false;

    final void onStart2() {
            // No request is made while refreshing is set or while the cache is still valid;
            // CategoryRefreshListener clears refreshing when its reply arrives.
            if(!refreshing && CacheManager.getInstance().isCacheExpired(52703764L)) {
                HomeApi.getInstance().loadCategories(new CategoryRefreshListener(this));
            }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Category category = adapter.getCategory(position);
        
        Bundle bundle = new Bundle();
        bundle.putSerializable("category", category);
        Fragment f = null;
        // The category type picks the screen: 0 opens CategoryFragment, 3 a tabbed
        // CategoryPagerFragment and 5, including the synthetic top entry, a TopListFragment; type
        // 1 and any other value leave f null. The opened screens read the category from the
        // "category" argument.
        switch (category.getType()) {
        case 1:
            f = null;
            break;
        case 0:
            f = new CategoryFragment();
            f.setArguments(bundle);
            break;
        case 3:
            f = new CategoryPagerFragment();
            f.setArguments(bundle);
            break;
        case 5:// top列表
            f = new TopListFragment();
            f.setArguments(bundle);
            break;
        }
        LibraryActivity lActivity = (LibraryActivity)getActivity();
        lActivity.showFragment(f);
        // The tap is reported to analytics with the category name.
        UmengTracker.trackUi("点击大类", category.name);
    }

    @Override
    public final void onNetworkChanged() {
        // The refresh check waits one second and runs through this fragment's handler, on the
        // looper of the thread that created the fragment.
        handler.postDelayed(new CategoryRefreshTask(this), 1000);
    }
}
