/*
 * Pager adapter that creates each page on demand from a stored fragment class and argument bundle,
 * leaving the saving and restoring of fragment state to FragmentStatePagerAdapter. addTab appends
 * a TabSpec, and getItem, getPageTitle and getPageIcon all read that same list by position, which
 * lets the tab indicators show each tab's icon through IconProvider.
 */
package com.valrorel.pageindicator;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.ArrayList;

public class TabSpecAdapter extends FragmentStatePagerAdapter implements
        IconProvider {

    private final ArrayList<TabSpec> specs = new ArrayList<TabSpec>();
    private final Context context;

    public class TabSpec {
        public String title;
        private final Class<?> contentClass;
        public Bundle args;
        public String tag;
        private Drawable icon;

        TabSpec(String title, String tag, Class<?> contentClass,
                Drawable icon, Bundle args) {
            this.contentClass = contentClass;
            this.icon = icon;
            this.title = title;
            this.tag = tag;
            this.args = args;
        }
    }

    public TabSpecAdapter(FragmentActivity activity) {
        super(activity.getSupportFragmentManager());
        this.context = activity;
    }

    /**
     * Neither this method nor addTab notifies the pager; a change shows only after the caller
     * calls notifyDataSetChanged.
     */
    public void clearTabs() {
        specs.clear();
    }

    public void addTab(String title, String tag, Class<?> clss, Drawable icon,
            Bundle args) {
        specs.add(new TabSpec(title, tag, clss, icon, args));
    }

    /**
     * Short form with no icon and no arguments.
     */
    public void addTab(String title, String tag, Class<?> clss) {
        specs.add(new TabSpec(title, tag, clss, null, null));
    }

    public int getCount() {
        return specs.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Returns the spec's tag, not its title. The position wraps, so 4 with 3 specs gives spec
        // 1, and an empty list gives null.
        return specs.size() == 0 ? null : specs.get(position % specs.size()).tag;
    }

    public Fragment getItem(int position) {
        TabSpec spec = specs.get(position);
        // Creates a new instance on each call. The class needs a public no-argument constructor,
        // as Fragment.instantiate requires.
        return Fragment.instantiate(context, spec.contentClass.getName(),
                spec.args);
    }

    public Drawable getPageIcon(int position) {
        return specs.get(position).icon;
    }
}
