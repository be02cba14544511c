/*
 * Hosts an FmViewPager as its first child and turns off child clipping so the pager can draw
 * outside its own bounds. While a drag or settle is in progress, it redraws the pager on every
 * scroll callback. The constructors set clipping and the layer type. onFinishInflate binds the
 * pager and registers this container as its page listener. onPageScrollStateChanged sets the
 * scrolling flag that onPageScrolled reads.
 */
package com.valrorel.ui;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class PagerContainer extends FrameLayout implements FmViewPager.OnPageChangeListener{

    private FmViewPager viewPager;
    boolean scrolling = false;
    private Context context = null;

    public PagerContainer(Context context) {
        super(context);
        this.context = context;
		initLayerType();
    }

    public PagerContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
		initLayerType();
    }

    public PagerContainer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
		initLayerType();
    }
	
	private void initLayerType() {
		setClipChildren(false);
		try {
			// setLayerType is looked up by reflection; the value 1 is View.LAYER_TYPE_SOFTWARE,
			// passed with a null paint. If the method is absent, NoSuchMethodException is ignored
			// and only clipping changes.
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
            // Any failure here, such as no child or a child of another type, is rethrown as
            // IllegalStateException.
            viewPager = (FmViewPager) getChildAt(0);
            viewPager.setOnPageChangeListener(this);
        } catch (Exception e) {
            throw new IllegalStateException("The root child of PagerContainer must be a MyViewPager");
        }
    }

    public FmViewPager getViewPager() {
        return viewPager;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // scrolling is false only when the state is idle, so offset changes redraw the pager only
        // during a drag or settle.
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
