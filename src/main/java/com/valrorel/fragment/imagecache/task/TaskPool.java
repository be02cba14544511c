/*
 * Wraps a fixed-size thread pool that runs download tasks.
 */
package com.valrorel.fragment.imagecache.task;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 下载任务池
 * 	1.支持多个线程下载
 */
public class TaskPool {
	private ExecutorService executor;
	private int size;
	
	public TaskPool(int size) {
		// The size is clamped to 3..10, so 1 becomes 3 and 20 becomes 10. ImageCache asks for 3.
		if(size < 3) size = 3;
		if(size > 10) size = 10;
		this.size = size;
		executor = Executors.newFixedThreadPool(this.size);
	}
	
	public void execute(Runnable runnable) {
		executor.execute(runnable);
	}
	
	public void shutdown() {
		executor.shutdown();
	}

}
