/*
 * Supplies a view pager with one fragment per tab, built from a list of tab entries. Callers fill
 * the list with addItem or empty it with clearItems, and the pager reads the count, titles, icons
 * and fragments by position. Each fragment is created by class name, with its entry's argument
 * bundle, when the pager asks for it.
 */
package com.valrorel.pageindicator;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.ArrayList;

public final class TabPagerAdapter extends FragmentStatePagerAdapter implements IconProvider
{
    /**
     * List order is page order: position n reads items.get(n).
     */
    private final ArrayList<TabItem> items;
    private final Context context;
    
    public TabPagerAdapter(final FragmentActivity fragmentActivity) {
        super(fragmentActivity.getSupportFragmentManager());
        this.items = new ArrayList<TabItem>();
        this.context = fragmentActivity;
    }
    
    public final void clearItems() {
        this.items.clear();
    }
    
    public final void addItem(final String s, final String s2, final Class<?> clazz, final Bundle bundle) {
        this.items.add(new TabItem(s, s2, clazz, bundle));
    }
    
    public final void addItem(final String s, final String s2, final Class<?> clazz) {
        this.items.add(new TabItem(s, s2, clazz, null));
    }
    
    @Override
    public final int getCount() {
        return this.items.size();
    }
    
    @Override
    public final CharSequence getPageTitle(final int n) {
        // With no entries the modulo below would divide by zero, so a null title is returned
        // instead.
        if (this.items.size() == 0) {
            return null;
        }
        // Titles wrap by modulo, so with three entries position 4 yields the title at index 1.
        return this.items.get(n % this.items.size()).title;
    }
    
    @Override
    public final Fragment getItem(final int n) {
        final TabItem tabItem = this.items.get(n);
        // Builds a new fragment from the stored class name; args is null for entries added with
        // the three-argument addItem.
        return Fragment.instantiate(this.context, tabItem.fragmentClass.getName(), tabItem.args);
    }
    
    @Override
    public final Drawable getPageIcon(final int n) {
        return this.items.get(n).icon;
    }
    
    public final class TabItem
    {
        private final Class<?> fragmentClass;
        private Drawable icon;
        public String tag;
        public String title;
        public Bundle args;
        
        TabItem(final String tag, final String title, final Class<?> fragmentClass, final Bundle args) {
            this.fragmentClass = fragmentClass;
            this.icon = null;
            this.tag = tag;
            this.title = title;
            this.args = args;
        }
    }
}
