/*
 * Base for the views a search screen swaps between: it keeps the activity and a layout inflater
 * taken from it, plus started, resumed and tag state that start, resume, pause, stop, onStop and
 * setTag update. Subclasses override createView, whose base version returns null. release drops
 * the activity and inflater, so a subclass that inflates in createView needs that call to happen
 * before release.
 */
package com.valrorel.fragment.search;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class SearchMode {

    /** 持有的Activity的引用 */
    protected Activity activity = null;
    /** 获取View管理器 */
    protected LayoutInflater inflater = null;
    /** 是否开始 */
    private boolean started = false;
    /** 是否继续 */
    private boolean resumed = false;
    /** 标示 */
    private String tag = "";

    public SearchMode(Activity activity) {
        this.activity = activity;
        this.inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void start() {
        started = true;
    }

    /**
     * 创建View并返回
     * @param root 父布局
     * @return View
     */
    public View createView(ViewGroup root) {
        return null;
    }

    /**
     * stop clears only resumed; started stays set until onStop.
     */
    public void stop() {
        resumed = false;
    }

    public void onStop() {
        started = false;
    }

    public void resume() {
        resumed = true;
    }

    public void pause() {
        resumed = false;
    }

    public final void setTag(String tag) {
        this.tag = tag;
    }

    /**
     * 释放引用
     */
    public final void release() {
        activity = null;
        inflater = null;
        started = false;
        resumed = false;
        tag = "";
    }
}
