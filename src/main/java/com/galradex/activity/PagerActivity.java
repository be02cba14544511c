/*
 * Hosts one content fragment in a two-page ViewPager whose other page is a TransparentFragment, so
 * swiping onto the transparent page acts as a back gesture. slideType decides which side the
 * transparent page sits on and which page is shown first. onPageSelected then either closes the
 * screen or hands the request to backListener when one is set. Subclasses call setupPager after
 * onCreate has created viewPager and fragmentList.
 */
package com.galradex.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.selranex.R;
import com.galradex.analytics.AnalyticsTracker;
import com.galradex.fragment.TransparentFragment;

import java.util.ArrayList;
import java.util.List;

public class PagerActivity extends BaseFragmentActivity implements ViewPager.OnPageChangeListener {

    protected ViewPager viewPager = null;
    protected FragmentListAdapter pagerAdapter = null;
    protected List<Fragment> fragmentList = null;

    /**
     * When non-null, it receives the back request and the activity does not finish by itself.
     */
    BackListener backListener = null;

    /**
     * Must be set before setupPager, which reads it to order the pages.
     */
    SlideType slideType = SlideType.LEFT;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pager);
        viewPager = (ViewPager) findViewById(R.id.pager);
        fragmentList = new ArrayList<Fragment>();
    }

    /**
     * fragmentList is appended to, not reset, so a single call yields exactly two pages. With LEFT
     * the list is [transparent, content] and the pager starts on index 1; with RIGHT it is
     * [content, transparent] and starts on 0, so the content shows first and the transparent page
     * is one swipe away.
     */
    protected void setupPager (Fragment newFragment) {
        pagerAdapter = new FragmentListAdapter(getSupportFragmentManager());

        if (slideType==SlideType.LEFT) {
            fragmentList.add(new TransparentFragment());
            fragmentList.add(newFragment);
        }else{
            fragmentList.add(newFragment);
            fragmentList.add(new TransparentFragment());
        }

        pagerAdapter.setFragments(fragmentList);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(this);

        if (slideType==SlideType.LEFT) {
            viewPager.setCurrentItem(1);
        }else{
            viewPager.setCurrentItem(0);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset,
                               int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        switch (slideType){
            case LEFT :
                // Under LEFT, index 0 is the transparent page.
                if (position == 0) {
                    if (backListener!=null) {
                        backListener.onBackRequested();
                    }else{
                        // Only this side records the gesture-back event.
                        AnalyticsTracker.trackUiAction("返回","手势返回");
                        finish();
                        // Zero animations, since the swipe has already moved the content off
                        // screen.
                        overridePendingTransition(0, 0);
                    }
                }
                break;
            case RIGHT:
                // With two pages getCount()-1 is 1, which is the transparent page under RIGHT.
                if (position == pagerAdapter.getCount()-1) {
                    if (backListener!=null) {
                        backListener.onBackRequested();
                    }else{
                        finish();
                        overridePendingTransition(0, 0);
                    }
                }
                break;
            default:
                break;

        }

    }

    protected static class FragmentListAdapter extends
            FragmentPagerAdapter {
        private List<Fragment> fragments = null;

        public FragmentListAdapter(FragmentManager fm) {
            super(fm);
        }

        public void setFragments(List<Fragment> flist) {
            // The caller's list itself is kept, so later changes to fragmentList show up after the
            // next notifyDataSetChanged.
            fragments = flist;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // Reports zero pages until setFragments has supplied a list.
            return fragments != null ? fragments.size() : 0;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public enum SlideType{
        LEFT, RIGHT;
    }

    interface BackListener{
        void onBackRequested();
    }
}
