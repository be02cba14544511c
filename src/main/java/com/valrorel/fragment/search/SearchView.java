/*
 * Abstract base for the search screens. It holds the activity, an inflater taken from it, and
 * flags for the no-network screen, a pending search and the keyword.
 */
package com.valrorel.fragment.search;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class SearchView {
	/**
	 * 记录可用的Activity
	 */
	protected Activity activity = null;
	/**
	 * 布局生产器
	 */
	protected LayoutInflater inflater = null;
	/** 
	 * 是否在显示 “联网状态” 界面
	 */
	private boolean noNet = false;
	/**
	 * 是否在搜索中
	 */
	private boolean pending = false;
	/**
	 * 多界面共享的关键词
	 */
	private String keyword = "";
	
	public SearchView(Activity activity) {
		this.activity = activity;
		LayoutInflater inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.inflater = inflater;
	}

	public void showNoNet() {
		this.noNet = true;
	}
	
	/**
	 * Returns null by default; subclasses override it to inflate their own layout.
	 */
	public View createView(ViewGroup parent){
		return null;
	}

	public void cancelPending() {
		this.pending = false;
	}

	public void hideNoNet() {
		this.noNet = false;
		
	}

	public void markPending() {
		this.pending = true;
	}

	public void resetPending() {
		this.pending = false;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}
	
	/**
	 * Drops the activity and inflater and resets every flag, so the view can't inflate again
	 * afterwards.
	 */
	public void clearState(){
		this.activity = null;
		this.inflater = null;
		this.noNet = false;
		this.pending = false;
		this.keyword = "";
	}
	
}
