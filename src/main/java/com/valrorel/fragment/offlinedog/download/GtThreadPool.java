/*
 * Reuses up to five parked threads to run Runnables. execute takes an idle PoolThread from a fixed
 * array, or creates one, and hands it the job. After each job a thread parks itself in the array
 * and waits to be notified with a new task; when the array is full it exits instead. The job type
 * passed to execute changes nothing.
 */
package com.valrorel.fragment.offlinedog.download;

public final class GtThreadPool {

	private static final int IDLE_NUM = 5;

	public static enum JobType{
		NORMAL,
		NET,
		IMMEDIATELY;
	}

	static private volatile int idleCount      = 0;

	static private PoolThread []idlePool = new PoolThread[IDLE_NUM];

	public static void execute(JobType jobType, Runnable runnable){
		if (jobType == JobType.NET) {
			// network jobs get no separate handling
		}
		PoolThread thread = obtainThread();
		thread.setTask(runnable, android.os.Process.THREAD_PRIORITY_DEFAULT);
	}

	private static PoolThread obtainThread(){
		PoolThread ret[] = new PoolThread[1];
		// The fast check without a lock is repeated under the lock, because another caller may
		// take the last idle thread in between.
		if (idleCount == 0){
			 ret[0] = new PoolThread();
		}else{
		synchronized(idlePool){
			if (idleCount == 0){
				 ret[0] = new PoolThread();
			}else{
				ret[0] = idlePool[--idleCount];
				idlePool[idleCount] = null;
			}
		}
	}
		return ret[0];
	}

	private static final class PoolThread extends Thread{

		/**
		 * 任务
		 */
		private volatile Runnable task;
		
		/**
		 * 优先级
		 */
		private volatile int priority;
		
		/**
		 * 是否已开始运行
		 */
		private volatile boolean started;
		
		public void setTask(Runnable task, int priority){
			this.task     = task;
			this.priority = priority;
			if (!this.started){
				this.start();
				this.started = true;
			}else{
				synchronized(this){		
					this.notify();
				}
			}
		}

		@Override
		public void run(){
			while (true){
				android.os.Process.setThreadPriority(priority);
				task.run();
				if (idleCount >= IDLE_NUM){
					break;
				}else{
					// Holding this thread's monitor while registering as idle means setTask's
					// notify cannot run until wait has released it.
					synchronized(this){
						// return this thread to the idle pool and wait for the next task
						synchronized(idlePool){
							if (idleCount < IDLE_NUM){
								idlePool[idleCount] = this;
								++idleCount;
							}else{
								break;
							}
						}

						try{
							this.wait();
						}catch(InterruptedException ex){
							break;
						}
					}
				}
			}
			this.started = false;
		}
	}

}
