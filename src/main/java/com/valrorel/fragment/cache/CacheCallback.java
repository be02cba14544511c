/*
 * Callback that receives the lists loaded by a cache read.
 */
package com.valrorel.fragment.cache;

public interface CacheCallback {
	
	/**
	 * 缓存加载回调
	 */
	public void onLoaded(Object... result);

}
