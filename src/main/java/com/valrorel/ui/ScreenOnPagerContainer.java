/*
 * Wraps a ScreenOnViewPager as its first child and turns off child clipping so the pager may draw
 * beyond its own bounds. It also invalidates the pager on each scroll callback while the pager is
 * moving. The constructors apply clipping and the layer type. onFinishInflate finds the pager and
 * registers this container as its page listener. onPageScrollStateChanged keeps the scrolling flag
 * that onPageScrolled checks.
 */
package com.valrorel.ui;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ScreenOnPagerContainer extends FrameLayout implements ScreenOnViewPager.OnPageChangeListener{

    private ScreenOnViewPager viewPager;
    boolean scrolling = false;
    private Context context = null;

    public ScreenOnPagerContainer(Context context) {
        super(context);
        this.context = context;
		initLayerType();
    }

    public ScreenOnPagerContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
		initLayerType();
    }

    public ScreenOnPagerContainer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
		initLayerType();
    }
	
	private void initLayerType() {
		setClipChildren(false);
		try {
			// Reflection looks up setLayerType and calls it with 1, View.LAYER_TYPE_SOFTWARE, and
			// a null paint. When the method doesn't exist, NoSuchMethodException is swallowed and
			// only clipping is applied.
			Method setLayerMethod = getClass().getMethod("setLayerType", new Class[] {
				int.class, Paint.class});			
			Integer integer = 1;
			setLayerMethod.invoke(this, new Object[] { 
				integer, null });
		} catch (NoSuchMethodException e) {
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
	}

	@Override
    protected void onFinishInflate() {
        try {
            // A missing first child or one of another type makes this throw, and it is rethrown as
            // IllegalStateException.
            viewPager = (ScreenOnViewPager) getChildAt(0);
            viewPager.setOnPageChangeListener(this);
        } catch (Exception e) {
            throw new IllegalStateException("The root child of PagerContainer must be a ScreenOnViewPager");
        }
    }

    public ScreenOnViewPager getViewPager() {
        return viewPager;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Redraws happen only while the state is not idle, that is, while the pager is being
        // dragged or is settling.
        if (scrolling) {
            viewPager.invalidate();
        }
    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // 0: idle
        scrolling = state != 0;
    }

}
