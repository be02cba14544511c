/*
 * Builds the music-library screen: a header with back and search buttons, and a three-tab pager
 * driven by a TabPageIndicator. The starting tab comes from an online config value. getActivity()
 * is cast to LibraryActivity, so this fragment must be hosted there. Header clicks either pop this
 * fragment or show a search fragment. Each page change is passed to the activity's push listeners.
 * A user who is not logged in and selects the third tab is moved back to the second tab and sent
 * to the account page after a short delay.
 */
package com.valrorel.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selranex.R;
import com.selranex.account.DeviceUtils;
import com.valrorel.activity.LibraryActivity;
import com.valrorel.data.AccountHelper;
import com.valrorel.fragment.category.LibraryCategoryFragment;
import com.valrorel.fragment.search.SearchFragment;
import com.valrorel.pageindicator.TabPageIndicator;
import com.valrorel.pageindicator.TabPagerAdapter;
import com.galradex.analytics.UmengTracker;
import com.umeng.analytics.MobclickAgent;

public final class LibraryFragment extends HeaderFragment
        implements ViewPager.OnPageChangeListener {
    /**
     * Package-private so PageSelectRunnable can change the current tab.
     */
    TabPageIndicator indicator;
    private ViewPager pager;
    private TabPagerAdapter pageAdapter;

    @Override
	public final View onCreateView(LayoutInflater inflater,
                                   ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_library, null);
        ((ImageView) view.findViewById(R.id.btn_header_menu))
                .setImageResource(R.drawable.library_header_search);
        ((LinearLayout) view.findViewById(R.id.library_header_back_layout))
                .setOnClickListener(this);
        ((RelativeLayout) view.findViewById(R.id.library_header_menu_layout))
                .setOnClickListener(this);
        ((TextView) view.findViewById(R.id.header_title))
                .setText(R.string.music_library);
        this.indicator = ((TabPageIndicator) view
                .findViewById(R.id.main_indicator));
        this.pager = ((ViewPager) view.findViewById(R.id.main_pager));
        // With three tabs, a limit of 3 keeps every page alive while another is shown, so
        // switching tabs does not rebuild them.
        this.pager.setOffscreenPageLimit(3);
        this.pageAdapter = new TabPagerAdapter(getActivity());
        this.indicator.setOnPageChangeListener(this);
        // The order of these calls fixes tab positions 0, 1 and 2, which the default-page mapping
        // and the position check in onPageSelected rely on.
        this.pageAdapter.addItem("Hot", getString(R.string.library_hot),
                HotFragment.class);
        this.pageAdapter.addItem("Recommend",
                getString(R.string.library_recommend), LibraryCategoryFragment.class);
        this.pageAdapter.addItem("Favourite", getString(R.string.library_favo),
                FavoriteFragment.class);
        this.pager.setAdapter(this.pageAdapter);

        // The starting tab comes from the online config parameter.
        String param = MobclickAgent.getConfigParams(getActivity(),
                "library_default_page");
        int defaultPage = 0;
        // Mapping: null, "page_1" or any unknown value gives 0; "page_2" gives 1; "page_3" gives
        // 2.
        if (param != null && !param.equals("page_1")) {
            if (param.equals("page_2")) {
                defaultPage = 1;
            } else if (param.equals("page_3")) {
                defaultPage = 2;
            }
        }

        // Tabs are populated only after the pager is attached with its starting page.
        this.indicator.attachViewPager(this.pager, defaultPage);
        this.indicator.populateTabs();

        return view;
    }

    /**
     * The header title and icon are set directly on the inflated views in onCreateView, so these
     * return empty values.
     */
    @Override
    protected final String getHeaderTitle() {
        return null;
    }

    @Override
    protected final int getMenuIcon() {
        return 0;
    }

    @Override
    public final void onResume() {
        super.onResume();
    }

    @Override
    public final void onPause() {
        super.onPause();
    }

    @Override
    public final void onClick(View v) {
        // Only the two header layouts register this fragment as their click listener; any other id
        // is ignored.
        int id = v.getId();

        switch (id) {
            case R.id.library_header_back_layout:
                ((LibraryActivity) getActivity()).popFragment();
                break;
            case R.id.library_header_menu_layout:
                UmengTracker.trackUi("点击进入搜索页面", DeviceUtils.getNetworkTypeName());
                SearchFragment searchFragment = new SearchFragment();
                ((LibraryActivity) getActivity()).showFragment(searchFragment);
                break;
            default:
                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset,
                               int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Listeners are notified before the login check, so they hear every page change whether or
        // not a user is logged in.
        for (LibraryActivity.PushListener listener : ((LibraryActivity) this.getActivity()).listeners) {
            listener.onAlbumPush(position);
        }
        if (AccountHelper.isLoggedIn())
            return;

        // Position 2 is the third tab. Posting to a Handler makes the tab switch and account page
        // run after this callback returns, not from inside the selection callback.
        if (position == 2) {
            new Handler().postDelayed(new PageSelectRunnable(this), 60L);
            return;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
