/*
 * Horizontally scrolling tab strip that mirrors a ViewPager's pages. setViewPager detaches any
 * previous pager, makes this view the new pager's listener, and has populateTabs build one
 * clickable text tab per adapter page, with an icon when the adapter is an IconProvider, before
 * reapplying the saved selection. Page selections from the pager flow through onPageSelected into
 * setCurrentItem, which marks the matching tab and posts a centering scroll, and then reach an
 * optional outer listener. Tab clicks move the pager in the other direction. setIndicatorIcon adds
 * a bottom image to the parent RelativeLayout, which is scaled to tab width and slid between tabs
 * by delayed runnables that attach and detach repost or cancel.
 */
package com.valrorel.pageindicator;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selranex.R;

public class TabPageIndicator extends HorizontalScrollView implements
        PageIndicator {

    /**
     * Cap on one tab's measured width, set in onMeasure and read by TabView.onMeasure; -1 means no
     * cap.
     */
    private int maxTabWidth;

    private ViewPager viewPager;

    private ViewPager.OnPageChangeListener pageListener;

    /**
     * Pending centering scroll, kept so that a newer request or detaching can cancel it.
     */
    private Runnable centerRunnable;

    private final TabStrip tabStrip;

    /**
     * Last selected tab, reapplied after a width change or a rebuild of the tabs.
     */
    private int selectedIndex;

    private OnTabReselectedListener reselectedListener;

    /**
     * Moves the pager without smooth scrolling; a tap on the tab that is already current also
     * notifies the reselected listener.
     */
    private final View.OnClickListener tabClickListener = new View.OnClickListener() {
        public void onClick(View view) {
            TabView tabView = (TabView) view;
            int oldSelected = viewPager.getCurrentItem();
            int newSelected = tabView.getTabIndex();
            viewPager.setCurrentItem(newSelected, false);
            if (oldSelected == newSelected && reselectedListener != null) {
                reselectedListener.onTabReselected(newSelected);
            }

        }
    };

    private static final CharSequence EMPTY_TITLE = "";

    private ImageView indicatorView = null;

    private int iconResId = 0;

    /**
     * Becomes true once the indicator bitmap is loaded; until then animateIndicator loads instead
     * of animating.
     */
    private boolean iconDrawn = false;

    /**
     * Tab the indicator sits on, the start point of its next slide.
     */
    private int lastPosition = 0;

    /**
     * When true, indicator moves wait 200 ms and each draw tries to load the icon.
     */
    private boolean animated = false;

    private int animationDuration = 300;

    /**
     * Delayed indicator load or move; each new request replaces it, so only the latest runs.
     */
    private Runnable pendingRunnable;

    public TabPageIndicator(Context context) {
        this(context, null);
    }

    public TabPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);

        tabStrip = new TabStrip(context, R.attr.TabPageIndicatorStyle);
        // A WRAP_CONTENT width lets the strip grow past the viewport so this view can scroll it.
        addView(tabStrip, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.FILL_PARENT));

        if (indicatorView == null) {
            indicatorView = new ImageView(context);
        }
    }

    /**
     * Also sets the animated flag, which delays indicator moves by 200 ms and loads the icon on a
     * draw.
     */
    @Deprecated
    public void setIndicatorIcon(int iconResId, int duration, boolean animated) {
        this.animated = animated;
        setIndicatorIcon(iconResId, duration);
    }

    /**
     * Stores the resource and duration and adds the indicator image to the parent, aligned to its
     * bottom. The parent must be a RelativeLayout, since getParent() is cast to one, and this view
     * must already be in it; with no parent, the image is never added.
     */
    public void setIndicatorIcon(int iconResId, int duration) {
        this.animationDuration = duration;
        this.iconResId = iconResId;

        ViewGroup parent = (RelativeLayout) getParent();
        if (parent != null) {
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp.alignWithParent = true;
            lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            parent.addView(indicatorView, lp);
        }
    }

    public interface OnTabReselectedListener {
        void onTabReselected(int position);
    }

    public void setOnTabReselectedListener(OnTabReselectedListener listener) {
        reselectedListener = listener;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        final boolean lockedExpanded = widthMode == MeasureSpec.EXACTLY;
        // An EXACTLY width makes the strip at least as wide as the viewport, so the weighted tabs
        // spread across it.
        setFillViewport(lockedExpanded);

        final int childCount = tabStrip.getChildCount();
        // With a 1000 px width, tabs are capped at 400 px when there are three or more and at 500
        // px when there are two; one tab or an UNSPECIFIED width leaves them uncapped.
        if (childCount > 1
                && (widthMode == MeasureSpec.EXACTLY || widthMode == MeasureSpec.AT_MOST)) {
            if (childCount > 2) {
                maxTabWidth = (int) (MeasureSpec.getSize(widthMeasureSpec) * 0.4f);
            } else {
                maxTabWidth = MeasureSpec.getSize(widthMeasureSpec) / 2;
            }
        } else {
            maxTabWidth = -1;
        }

        // Widths are read on both sides of super.onMeasure to detect a size change.
        final int oldWidth = getMeasuredWidth();
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        final int newWidth = getMeasuredWidth();

        if (lockedExpanded && oldWidth != newWidth) {
            // Recenter the tab display if we're at a new (scrollable) size.
            setCurrentItem(selectedIndex);
        }
    }

    private void scrollToTab(int tabIndex) {
        final View tabView = tabStrip.getChildAt(tabIndex);
        // Cancelling the previous request keeps only the latest target.
        if (centerRunnable != null) {
            removeCallbacks(centerRunnable);
        }
        // Centers the tab: a tab at left 600 with width 200 in a 1000 px view gives scroll 600 -
        // (1000 - 200) / 2 = 200. Posting defers the math until layout has placed the tab.
        centerRunnable = new Runnable() {
            public void run() {
                final int scrollPos = tabView.getLeft()
                        - (getWidth() - tabView.getWidth()) / 2;
                smoothScrollTo(scrollPos, 0);
                centerRunnable = null;
            }
        };
        post(centerRunnable);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Reposts work that is still held, so requests made before attachment run once the view is
        // in a window.
        if (centerRunnable != null) {
            post(centerRunnable);
        }
        if (pendingRunnable != null) {
            post(pendingRunnable);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancels and drops queued runnables so they do not run against a detached view.
        if (centerRunnable != null) {
            removeCallbacks(centerRunnable);
            centerRunnable = null;
        }
        if (pendingRunnable != null) {
            removeCallbacks(pendingRunnable);
            pendingRunnable = null;
        }
    }

    private void addTab(int tabIndex, CharSequence text, Drawable icon) {
        TabView tabView = new TabView(getContext());
        tabView.tabIndex = tabIndex;
        tabView.setFocusable(true);
        tabView.setOnClickListener(tabClickListener);
        tabView.setText(text);

        // The icon goes to the left of the text at its intrinsic size.
        if (icon != null) {
            tabView.setCompoundDrawablesWithIntrinsicBounds(icon, null, null,
                    null);
        }
        // Zero width with weight 1 splits the strip's free width evenly among the tabs.
        tabStrip.addView(tabView, new LinearLayout.LayoutParams(0,
                LayoutParams.FILL_PARENT, 1));
    }

    public void onPageScrollStateChanged(int state) {
        if (pageListener != null) {
            pageListener.onPageScrollStateChanged(state);
        }
    }

    public void onPageScrolled(int position, float positionOffset,
            int positionOffsetPixels) {
        if (pageListener != null) {
            pageListener.onPageScrolled(position, positionOffset,
                    positionOffsetPixels);
        }
    }

    public void onPageSelected(final int position) {
        // Brings the tab selection in step with the pager before passing the event on.
        setCurrentItem(position);
        if (pageListener != null) {
            pageListener.onPageSelected(position);
        }
        if (iconResId != 0) {
            if (animated) {
                if (pendingRunnable != null) {
                    removeCallbacks(pendingRunnable);
                }
                // Each selection within 200 ms cancels the earlier move. lastPosition is read when
                // the runnable runs, so the slide starts where the indicator last went.
                pendingRunnable = new Runnable() {
                    public void run() {
                        animateIndicator(position, lastPosition,
                                animationDuration);
                        lastPosition = position;
                        pendingRunnable = null;
                    }
                };
                postDelayed(pendingRunnable, 200);
            } else {
                // Without the animated flag, the slide starts at once.
                animateIndicator(position, lastPosition, animationDuration);
                lastPosition = position;
            }
        }
    }

    public void setViewPager(ViewPager view) {
        if (viewPager == view) {
            return; // no need to set the same ViewPager
        }
        if (viewPager != null) {
            // Stops the old pager from driving this indicator after the switch.
            viewPager.setOnPageChangeListener(null);
        }

        final PagerAdapter adapter = view.getAdapter();
        // The pager must have its adapter set before it is attached here.
        if (adapter == null) {
            throw new IllegalStateException(
                    "ViewPager does not have adapter instance.");
        }

        viewPager = view;
        // Replaces the pager's single listener, so other code receives page events only through
        // this class's setOnPageChangeListener.
        view.setOnPageChangeListener(this);
        populateTabs();
    }

    /**
     * Rebuilds every tab from the adapter. It reads viewPager, so it must follow setViewPager, and
     * it must run again after the adapter's pages change.
     */
    public void populateTabs() {
        final PagerAdapter adapter = viewPager.getAdapter();
        tabStrip.removeAllViews();

        IconProvider iconProvider = null;
        if (adapter instanceof IconProvider) {
            // Avoid the cost of an instanceof call on every getPageIcon()
            iconProvider = (IconProvider) adapter;
        }

        final int count = adapter.getCount();
        for (int i = 0; i < count; ++i) {
            CharSequence title = adapter.getPageTitle(i);
            // A null title becomes empty text so that the page still gets a tab.
            if (title == null) {
                title = EMPTY_TITLE;
            }
            addTab(i, title,
                    iconProvider != null ? iconProvider.getPageIcon(i) : null);
        }
        // Pulls a stale selection back to the last tab; selectedIndex 5 with 3 pages becomes 2.
        if (selectedIndex > count) {
            selectedIndex = count - 1;
        }
        // The rebuilt tabs start deselected, so the saved selection is applied again and centered.
        setCurrentItem(selectedIndex);
        requestLayout();
    }

    public void attachViewPager(ViewPager view, int initialPosition) {
        setViewPager(view);
        // Runs even when setViewPager returned early for the same pager.
        setCurrentItem(initialPosition);
    }

    /**
     * Drives the pager and selects tab item while deselecting the rest. An index with no tab
     * leaves every tab deselected but is still stored in selectedIndex.
     */
    public void setCurrentItem(int item) {
        if (viewPager != null) {
            viewPager.setCurrentItem(item);

            final int tabCount = tabStrip.getChildCount();
            for (int i = 0; i < tabCount; ++i) {
                final View child = tabStrip.getChildAt(i);
                final boolean isSelected = (i == item);
                child.setSelected(isSelected);
                if (isSelected) {
                    scrollToTab(item);
                }
            }
            selectedIndex = item;
        }
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        pageListener = listener;
    }

    private class TabView extends TextView {
        private int tabIndex;

        public TabView(Context context) {
            super(context, null, R.attr.TabPageIndicatorStyle);
        }

        @Override
        public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            // Measures naturally first, then measures again at exactly maxTabWidth if wider; a 520
            // px title under a 400 px cap is forced to 400.
            if (maxTabWidth > 0 && getMeasuredWidth() > maxTabWidth) {
                super.onMeasure(MeasureSpec.makeMeasureSpec(maxTabWidth,
                        MeasureSpec.EXACTLY), heightMeasureSpec);
            }
        }

        public int getTabIndex() {
            return tabIndex;
        }
    }

    /**
     * Returns -1 when no tab has that index.
     */
    public int getTabLeft(int position) {

        final int tabCount = tabStrip.getChildCount();

        if (position >= 0 && position < tabCount) {
            View view = tabStrip.getChildAt(position);
            return view.getLeft();
        } else {
            return -1;
        }
    }

    /**
     * The width is 0 until layout has run, which loadIndicatorIcon treats as not ready.
     */
    public int getTabWidth(int position) {
        final int tabCount = tabStrip.getChildCount();

        if (position >= 0 && position < tabCount) {
            View view = tabStrip.getChildAt(position);
            return view.getWidth();
        } else {
            return -1;
        }
    }

    /**
     * Loads the indicator bitmap and stretches only its width to the current tab's width; a 60 px
     * image under a 180 px tab gets scale 3.0 and keeps its height. Before layout the tab width is
     * 0, so it returns false and a later call retries.
     */
    private boolean loadIndicatorIcon() {
        final int currentItem = viewPager.getCurrentItem();
        final int itemWidth = getTabWidth(currentItem);
        if (itemWidth > 0) {
            Bitmap origin = BitmapFactory.decodeResource(getResources(),
                    iconResId);
            if (origin != null) {
                Matrix matrix = new Matrix();
                indicatorView.setScaleType(ImageView.ScaleType.MATRIX);

                // scale to fit
                float scale = ((float) itemWidth) / origin.getWidth();
                matrix.postScale(scale, 1.0f);
                Bitmap scaled = Bitmap.createBitmap(origin, 0, 0,
                        origin.getWidth(), origin.getHeight(), matrix, true);

                // createBitmap may return the source itself, so the source is recycled only when
                // it is a separate bitmap.
                if (scaled != origin && !origin.isRecycled()) {
                    origin.recycle();
                }
                if (scaled != null) {
                    indicatorView.setImageBitmap(scaled);

                    if (pendingRunnable != null) {
                        removeCallbacks(pendingRunnable);
                    }
                    // After 200 ms, moves the indicator from tab 0 to the current tab with a
                    // zero-length animation; when the current tab is 0, nothing moves.
                    pendingRunnable = new Runnable() {
                        public void run() {
                            animateIndicator(currentItem, 0, 0);
                            lastPosition = currentItem;
                            pendingRunnable = null;
                        }
                    };
                    postDelayed(pendingRunnable, 200);
                    iconDrawn = true;
                    return true;
                }
            }
        }
        return false;
    }

    private void animateIndicator(int currentItem, int lastItem, int duration) {
        // The first call only loads the icon, so the requested move is not animated.
        if (!iconDrawn) {
            iconDrawn = loadIndicatorIcon();
        } else if (currentItem != lastItem) {
            // prepare animation
            int startX = getLeft() + getTabLeft(lastItem) - getScrollX();
            // The positions are in the parent's coordinates; view left 0, tab left 300 and scroll
            // 100 give 200.
            int stopX = getLeft() + getTabLeft(currentItem) - getScrollX();

            final Animation animation = new TranslateAnimation(startX, stopX,
                    0, 0);

            animation.setInterpolator(new DecelerateInterpolator());
            // Fill-after holds the indicator at stopX once the animation ends. Its layout position
            // never changes, so each animation is given absolute offsets.
            animation.setFillAfter(true);
            animation.setDuration(duration);

            indicatorView.startAnimation(animation);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // With the animated flag set, each draw retries the load until the tabs have a width.
        if (!iconDrawn && animated) {
            iconDrawn = loadIndicatorIcon();
        }
    }
}
