/*
 * Base View whose every constructor runs onSetup and then onInit with the context. These hooks run
 * inside the View constructor, so subclass field initializers execute afterwards and overwrite
 * anything the hooks assign to an initialized field.
 */
package com.pelvenor.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * 自定义View的基类
 */


public abstract class BaseView extends View {
    public BaseView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public BaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public BaseView(Context context) {
        super(context);
        initView(context);
    }

    /**
     * 初始化View
     */
    private void initView(Context context) {
        onSetup();
        onInit(context);
    }

    /**
     * 创建之后被调用，可以执行初始化操作：如变量的初始创建
     */
    protected void onInit(Context context) {}

    /**
     * 调用onInit方法之前被调用，应该放置不需要Context的初始化
     */
    public void onSetup() {}

    /**
     * 获取日志TAG
     */
    public String getLogTag() {
        return getClass().getSimpleName();
    }
}
