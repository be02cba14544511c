/*
 * Shows a category as a header screen with a swipeable pager that holds one DjListFragment tab per
 * sub-category. onCreate reads the category from the "category" argument, onCreateView builds the
 * pager, indicator and adapter, and onViewCreated fills the adapter, so the views exist before any
 * tab is added. Each tab receives its sub-category under "subCategory", the key DjListFragment
 * reads. The header menu button toggles the menu of the hosting LibraryActivity.
 */
package com.valrorel.fragment.category;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selranex.R;
import com.valrorel.activity.LibraryActivity;
import com.valrorel.domain_v3.Category;
import com.valrorel.fragment.HeaderFragment;
import com.valrorel.pageindicator.TabPageIndicator;
import com.valrorel.pageindicator.TabPagerAdapter;

import java.util.List;

/**
 * This fragment will present page view with ViewPager included, one tab per
 * sub-category.
 */
public final class CategoryPagerFragment extends HeaderFragment implements
        HeaderFragment.MenuClickListener
{
    private Category category;

    private ViewPager viewPager;
    private TabPageIndicator indicator;
    private TabPagerAdapter tabAdapter;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // LibraryCategoryFragment sets this argument when a type 3 category is tapped;
            // onViewCreated reads this field directly, so the fragment needs to be created with
            // it.
            category = (Category) bundle.getSerializable("category");
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater,
            ViewGroup container, Bundle savedInstanceState)
    {
        ViewGroup rootView = (ViewGroup) inflater.inflate(
                R.layout.library_music_fragment, null);
        viewPager = (ViewPager) rootView.findViewById(R.id.music_pager);
        indicator = (TabPageIndicator) rootView
                .findViewById(R.id.main_indicator);
        tabAdapter = new TabPagerAdapter(getActivity());
        // Keeps two pages on each side of the current tab alive, so nearby DjListFragment tabs
        // keep their loaded lists while swiping.
        viewPager.setOffscreenPageLimit(2);
        this.setMenuClickListener(this);
        // The inflated layout is handed to HeaderFragment as the container, and the view it
        // returns becomes this fragment's view.
        return super.onCreateView(inflater, rootView, savedInstanceState);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.switchState(ResultType.LOADING);
        List<Category> list = category.getSubCategoryList();
        if (list != null && list.size() > 0) {
            tabAdapter.clearItems();
            for (Category channelCategory : list) {
                Bundle args = new Bundle();
                // Each child takes the parent's open type before it is serialized into its tab
                // arguments.
                channelCategory.setOpenType(category.getOpenType());
                args.putSerializable("subCategory", channelCategory);
                // The sub-category id, as a string, is the tab's first argument, with its name as
                // the tab title.
                tabAdapter.addItem(String.valueOf(channelCategory.id),
                        channelCategory.name, DjListFragment.class, args);
            }
            viewPager.setAdapter(tabAdapter);
            indicator.attachViewPager(viewPager, 0);
        }
        // Reached whether or not sub-categories exist; with a null or empty list the pager is left
        // without an adapter.
        this.switchState(ResultType.RESULT);
    }

    @Override
    protected final String getHeaderTitle() {
        String result = "";
        if (category != null) {
            result = category.name;
        }
        return result;
    }
    
    @Override
    protected final int getMenuIcon() {
        return R.drawable.library_header_menu;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
    }

    @Override
    public final void onMenuClick() {
        // The cast requires the host activity to be a LibraryActivity; any other host throws
        // ClassCastException here.
        LibraryActivity act = (LibraryActivity)(getActivity());
        act.toggleMenu();
    }

}
