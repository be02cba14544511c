/*
 * Runnable base holding a URL; getUrl trims it and passes null through unchanged.
 */
package com.valrorel.fragment.imagecache.task;

/**
 * 下载任务基本类
 * 
 * 
 */
public abstract class BaseTask implements Runnable {
	protected String	url;

	public BaseTask(String url) {
		this.url = url;
	}

	public final String getUrl() {
		return url != null ? url.trim() : url;
	}
}
