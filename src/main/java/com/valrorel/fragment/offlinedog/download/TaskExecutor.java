/*
 * Wraps a fixed thread pool whose size is clamped to 2 through 10; shutdown interrupts running
 * tasks and discards queued ones.
 */
package com.valrorel.fragment.offlinedog.download;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TaskExecutor {
	private int poolSize;
	private ExecutorService executor;

	public TaskExecutor(int poolSize) {
		// Example: 1 becomes 2 and 15 becomes 10.
		this.poolSize = poolSize >= 2 ? poolSize : 2;
		this.poolSize = this.poolSize <= 10 ? this.poolSize : 10;
		executor = Executors.newFixedThreadPool(this.poolSize);
	}

	public void execute(Runnable task) {
		executor.execute(task);
	}

	public void shutdown() {
		executor.shutdownNow();
	}
}
