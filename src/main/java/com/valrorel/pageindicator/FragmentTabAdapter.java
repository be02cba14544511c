/*
 * Shows a fixed list of already-created fragments as ViewPager pages, using each fragment's root
 * view as the page object. addTab fills the entry list. When the pager asks for a page,
 * instantiateItem adds that fragment to the FragmentManager without a container, runs the
 * transaction at once, and places the fragment's view into the pager. The adapter also registers
 * itself as the pager's page-change listener. On each selection it calls onPause on the fragment
 * leaving view and onResume on the one arriving, tracked through currentPosition, which clearTabs
 * resets. Scroll events go on to an optional PageListener.
 */
package com.valrorel.pageindicator;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public class FragmentTabAdapter extends PagerAdapter implements
        ViewPager.OnPageChangeListener {

    private PageListener pageListener;

    /**
     * List order is page order: entry i backs page i.
     */
    private final ArrayList<FragmentEntry> entries = new ArrayList<FragmentEntry>();

    public class FragmentEntry {
        public String title;
        public Fragment fragment;

        FragmentEntry(String title, android.support.v4.app.Fragment fragment) {
            this.fragment = fragment;
            this.title = title;
        }
    }

    private FragmentManager fragmentManager;
    private int currentPosition = 0;

    /**
     * ViewPager's setOnPageChangeListener keeps a single listener, so a later call on the same
     * pager replaces this adapter and ends the pause/resume handling.
     */
    public FragmentTabAdapter(FragmentManager fm, ViewPager pager) {
        fragmentManager = fm;
        pager.setOnPageChangeListener(this);
    }

    public void clearTabs() {
        entries.clear();
        // Reset so the next onPageSelected pauses entry 0 rather than an index from the old list.
        currentPosition = 0;
    }

    public void addTab(String title, Fragment fragment) {
        entries.add(new FragmentEntry(title, fragment));
    }

    public int getCount() {
        return entries.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Position wraps by modulo; for example, position 5 with 3 entries reads entry 2. An empty
        // list returns null.
        return entries.size() == 0 ? null : entries.get(position
                % entries.size()).title;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page object returned by instantiateItem is the fragment's view itself.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Only the view leaves the pager and the fragment stays added, so a later instantiateItem
        // just puts the same view back.
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = entries.get(position).fragment;
        if (!fragment.isAdded()) {
            FragmentTransaction ft = fragmentManager.beginTransaction();
            // Added with no container view and tagged by the fragment class's simple name.
            ft.add(fragment, fragment.getClass().getSimpleName());
            ft.commitAllowingStateLoss();
            // Runs the add synchronously so that onCreateView has produced the view read below.
            fragmentManager.executePendingTransactions();
        }

        // Skips the add when the view is still in a parent, because adding a view that already has
        // a parent throws.
        if (fragment.getView().getParent() == null) {
            container.addView(fragment.getView());
        }
        return fragment.getView();
    }

    public void onPageScrolled(int position, float positionOffset,
            int positionOffsetPixels) {
        if (pageListener != null) {
            pageListener.onPageScrolled2(position, positionOffset,
                    positionOffsetPixels);
        }
    }

    public void onPageSelected(int position) {
        // The fragment that was selected is paused by a direct call, not through a FragmentManager
        // transaction.
        Fragment fragment = entries.get(currentPosition).fragment;
        fragment.onPause();

        fragment = entries.get(position).fragment;
        // Resumes only a fragment that has been added; a page never instantiated has no view yet.
        if (fragment.isAdded()) {
            fragment.onResume();
        }

        currentPosition = position;
        if (pageListener != null) {
            pageListener.onPageSelected2(position);
        }
    }

    public void onPageScrollStateChanged(int state) {
        if (pageListener != null) {
            pageListener.onPageScrollStateChanged2(state);
        }
    }

    /**
     * The bodies are empty, so a subclass overrides only the callbacks it needs.
     */
    static class PageListener {
        public void onPageScrolled2(int position, float positionOffset,
                int positionOffsetPixels) {

        }

        public void onPageSelected2(int position) {

        }

        public void onPageScrollStateChanged2(int state) {

        }
    }
}
