/*
 * Supplies decoded media chunks on demand. Downloaded files queue in insertion order with
 * duplicates skipped, and each getNextBuffer call decodes the head file on the calling thread
 * while holding the queue lock. A completed file yields a chunk with no data and its last flag
 * set, a successful decode yields the bytes and deletes the file, and a failed or unavailable
 * decode yields null. One shared instance is created lazily by getInstance.
 */
package com.valrorel.live;

import android.util.Log;

import com.example.kaoladecode.DecodeInfo;
import com.example.kaoladecode.kaoladecoder;
import com.valrorel.util.FileUtils;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

/**
 * 同步缓冲源说明：
 * <ul>
 * <li>单例</li>
 * <li>线程安全</li>
 * </ul>
 */
public class SyncBufferSource extends BufferSource {

	/** 日志标签 TAG */
	private static final String TAG = SyncBufferSource.class.getSimpleName();
	/** 单例 */
	public static SyncBufferSource instance;
	/** 下载的文件集合 */
	private List<DownloadedFileEntry> entries = new LinkedList<DownloadedFileEntry>();
	/** CPU解码器 */
	private kaoladecoder decoder;

	/**
	 * 构造函数
	 */
	public SyncBufferSource() {
		decoder = new kaoladecoder();
	}

	/**
	 * 单例
	 * @return 缓冲源
	 */
	public static SyncBufferSource getInstance() {
		if (instance == null)
			instance = new SyncBufferSource();
		return instance;
	}

	/**
	 * @return boolean 集合是否为空
	 */
	public final boolean isEmpty() {
		return !(entries.size() > 0);
	}

	/**
	 * 清空文件队列
	 */
	@Override
	public final void clear() {
		synchronized(entries) {
			entries.clear();
		}
	}

	/**
	 * 添加文件至队列
	 * @param entry 下载文件实体
	 */
	@Override
	final public void addFile(DownloadedFileEntry entry) {
		synchronized(entries) {
			Log.d(TAG, "insertFile: " + entry.getPath());
			// contains uses DownloadedFileEntry's equals, so an entry equal to one already queued
			// is dropped.
			if(!entries.contains(entry)) {
				entries.add(entry);
				Log.d(TAG, "insertFile: " + entry.getPath() + "   succeed!");
			}
		}
	}

	/**
	 * 得到下一个buffer(同步)
	 * @return 媒体内容
	 */
	@Override
	final public BufferEntry getNextBuffer() {
		Log.d(TAG, "getNextBuffer() ");
		BufferEntry dataChunk = null;
		// Decoding runs inside the lock, so addFile and clear on other threads wait until this
		// call returns.
		synchronized (entries) {
			if (entries.size() > 0) {
				try {
					// Takes the oldest file from the head. The entry is removed even if decoding
					// fails, and the caller then gets null.
					dataChunk = decodeFile(entries.remove(0));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return dataChunk;
	}
	
	private BufferEntry decodeFile(DownloadedFileEntry entry) throws Exception {
		BufferEntry datasChunk = null;
		if (decoder != null) {
			// A completed file is neither decoded nor deleted; it only marks the end, so the chunk
			// returned holds null data with the last flag true.
			if (entry.isCompleted()) {
				datasChunk = new BufferEntry(null, entry.isCompleted());
			} else {
				DecodeInfo info = null;
				try {
					info = decoder.decode(entry.getPath());
				} catch (UnsatisfiedLinkError linkError) {
					// 解码库未加载时按失败处理
				}
				if (info == null) {
					Log.d(TAG, "解码器加载失败");
				} else {
					datasChunk = new BufferEntry(info.buffer, entry.isCompleted());
					// The file is deleted only after decoding succeeds, so on a null result it
					// stays on disk although it has already left the queue.
					FileUtils.delete(new File(entry.getPath()));
					Log.d(TAG, "deleted file: " + entry.getPath());
				}
			}
		}
		return datasChunk;
	}
}
