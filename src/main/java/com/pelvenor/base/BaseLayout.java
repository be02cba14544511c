/*
 * Base RelativeLayout that, while being constructed, inflates the subclass's layout into itself,
 * keeps the first child as contentView and then calls onLayoutReady. Both hooks run from the
 * superclass constructor, before subclass field initializers, so getLayoutId must not depend on
 * subclass fields.
 */
package com.pelvenor.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * 自定义布局的基类，加载getLayoutId()指定的布局
 */


abstract public class BaseLayout extends RelativeLayout {
    protected View contentView;

    public BaseLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initLayout();
    }

    public BaseLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout();
    }

    /**
     * 初始化布局
     */
    private void initLayout() {
        // Inflation comes first so onLayoutReady can find the inflated views.
        setContentView(getLayoutId());
        onLayoutReady();
    }

    private void setContentView(int layoutResId) {
        LayoutInflater.from(getContext()).inflate(layoutResId, this, true);
        // With attachToRoot true the inflated views become children of this layout; the first one
        // is taken as the content.
        contentView = this.getChildAt(0);
    }

    /**
     * 加载完成后被调用的回调方法。
     */
    protected void onLayoutReady() {}

    @Override
    public void setBackgroundResource(int resId) {
        // Redirects the background to contentView, so it requires inflation to have set that
        // field.
        contentView.setBackgroundResource(resId);
    }

    /**
     * @return 返回布局ID
     */
    abstract protected int getLayoutId();

    /**
     * @return 返回日志TAG
     */
    public String getLogTag() {
        return getClass().getSimpleName();
    }

}
