package com.valrorel.live;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.example.kaoladecode.kaoladecoder;

import java.util.LinkedList;
import java.util.List;

/**
 * 异步缓冲源说明：
 * <ul>
 * <li>单例</li>
 * <li>启动异步解码线程</li>
 * </ul>
 */
public final class ThreadedBufferSource extends BufferSource {
	
	/** 日志标签 TAG */
	static final String TAG = SyncBufferSource.class.getSimpleName();
	/** 结束符 */
	static final int MSG_WHAT_STOP = 2;
	/** 解码缓冲 */
	static final int MSG_WHAT_DECODE_BUFFER = 1;
	/** 插入最新下载媒体文件 */
	static final int MSG_WHAT_INSERT_FILE = 0;

	/** 单例：防止重复实例化 */
	public static ThreadedBufferSource instance;
	/** 线程 */
	private BufferThread worker;
	/** 缓存队列（即下载媒体文件） */
	List<DownloadedFileEntry> pendingFiles;
	/** 解码后缓存的list */
	List<BufferEntry> decodedBuffers;
	/** CPU解码器 */
	kaoladecoder decoder;

	/**
	 * 解码线程
	 */
	final class BufferThread extends Thread {
		final ThreadedBufferSource owner;    
		public volatile Handler handler;
        
		BufferThread() {
			super();
			owner = ThreadedBufferSource.this;
			
		}

		/**
		 * 取出缓冲
		 * @return 解码缓冲
		 */
		public final BufferEntry takeBuffer() {
			BufferEntry entry = null;
			synchronized (decodedBuffers) {
				// Takes the oldest decoded chunk from the head. Returns null when none is ready.
				if (decodedBuffers.size() > 0) {
					Log.d(TAG, "BufferEntry left: " + decodedBuffers.size());
					entry = decodedBuffers.remove(0);
				}
			}
			return entry;
		}

        @Override
		public final void run() {
			// The Looper must exist before the Handler is built, so the Handler binds to this
			// thread. loop blocks until STOP quits it.
			Looper.prepare();
			handler = new BufferHandler(this);
			Looper.loop();
		}
	}

	public ThreadedBufferSource() {
		worker = new BufferThread();
		pendingFiles = new LinkedList<DownloadedFileEntry>();
		decodedBuffers = new LinkedList<BufferEntry>();
		decoder = new kaoladecoder();
		// The thread is started last, after the lists and decoder it reads exist. Its handler is
		// made in run(), so addFile can use it only once this wait ends.
		worker.start();
		while (worker.handler == null) {
			Thread.yield();
		}
	}

	/**
	 * 单例
	 * @return 缓冲源
	 */
	public static ThreadedBufferSource getInstance() {
		if (instance == null)
			instance = new ThreadedBufferSource();
		return instance;
	}

	@Override
	public final void addFile(DownloadedFileEntry file) {
		Log.d(TAG, "insertFile: " + file.getPath());
		Message msg = new Message();
		msg.what = MSG_WHAT_INSERT_FILE;
		msg.obj = file;
		worker.handler.sendMessage(msg);
	}

	@Override
	public final BufferEntry getNextBuffer() {
		// Never blocks. Returns null when nothing has been decoded yet.
		BufferEntry buffer = worker != null ? worker.takeBuffer() : null;
		return buffer;
	}

	@Override
	final public void clear() {
		synchronized(pendingFiles) {
			pendingFiles.clear();
		}
		// Queued decode and insert messages are dropped, then STOP quits the looper. The singleton
		// is released too, so the next getInstance starts a fresh thread.
		if (worker != null && worker.handler != null) {
			if (worker.handler.hasMessages(MSG_WHAT_DECODE_BUFFER)) {
				worker.handler.removeMessages(MSG_WHAT_DECODE_BUFFER);
			}
			if (worker.handler.hasMessages(MSG_WHAT_INSERT_FILE)) {
				worker.handler.removeMessages(MSG_WHAT_INSERT_FILE);
			}
			worker.handler.sendEmptyMessage(MSG_WHAT_STOP);
		}
		// 释放单例
		instance = null;
	}
}
