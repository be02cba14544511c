/*
 * A runnable holding a URL. getUrl trims whitespace and returns null unchanged.
 */
package com.valrorel.fragment.imagecache.task;

/**
 * 下载请求的任务
 * 
 */
public abstract class UrlTask implements Runnable {
	protected String url;

	public UrlTask(String url) {
		this.url = url;
	}

	public String getUrl() {
		return url != null ? url.trim() : url;
	}
}
