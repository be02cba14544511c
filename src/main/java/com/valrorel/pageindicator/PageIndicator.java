package com.valrorel.pageindicator;

import android.support.v4.view.ViewPager;

/**
 * A page indicator that follows the page changes of its ViewPager.
 */
public interface PageIndicator extends ViewPager.OnPageChangeListener {

}
