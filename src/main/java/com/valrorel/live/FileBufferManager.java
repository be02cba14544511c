/*
 * Decodes downloaded audio files on a dedicated looper thread and keeps the decoded buffers ready
 * for a consumer to poll. insertFile posts each entry to the decode thread's handler, which queues
 * it in pendingFiles. The handler then decodes the oldest file whenever fewer than two decoded
 * buffers are waiting, and rechecks every 200 ms when it is idle. getNextBuffer takes buffers from
 * the head of bufferList under that list's lock, on the caller's thread. clear drops pending work,
 * makes the looper quit and resets the singleton.
 */
package com.valrorel.live;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.example.kaoladecode.DecodeInfo;
import com.example.kaoladecode.kaoladecoder;
import com.valrorel.util.FileUtil;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

public class FileBufferManager extends BufferQueue {
	/**
	 * The log tag is LiveBufferQueue's simple name, so this class logs under the same tag as that
	 * queue.
	 */
	private static final String TAG = LiveBufferQueue.class.getSimpleName();
	
	//待解码的文件，从头部取出解码
	private List<DownloadedFileEntry> pendingFiles = new LinkedList<DownloadedFileEntry>();
	
	//已解码待播放的Buffer
	private List<DecodedBuffer> bufferList = new LinkedList<DecodedBuffer>();
	
	
	/**
	 * Used only from decodeEntry, which runs on the decode thread.
	 */
	private kaoladecoder decoder = new kaoladecoder();
	
	/**
	 * Started by the constructor; one thread per manager instance.
	 */
	private DecodeThread thread = new DecodeThread();


	public static FileBufferManager instance;
	
	/**
	 * After clear() sets instance to null, the next call builds a new manager, and with it a new
	 * decode thread.
	 */
	public static FileBufferManager getInstance() {
		if(instance == null) {
			instance = new FileBufferManager();
		}
		return instance;
	}
	
	/**
	 * Returns only once the decode thread has created its handler, so insertFile and clear can
	 * post to it straight away.
	 */
	public FileBufferManager() {
		thread.start();
		// handler is only assigned inside run(), so it is null until that thread is running.
		while (thread.handler == null) {
			Thread.yield();
		}
	}
	
	/**
	 * Hands the entry to the decode thread.
	 */
	@Override
	public void insertFile(DownloadedFileEntry entry) {
		Log.d(TAG, "insertFile: "+entry.getFilePath());
		Message msg = new Message();
		msg.what = DecodeThread.MSG_WHAT_INSERT_FILE;
		msg.obj = entry;
		
		// Queuing happens on the decode thread, which skips an entry that pendingFiles already
		// contains by equals.
		thread.handler.sendMessage(msg);
	}

	@Override
	public DecodedBuffer getNextBuffer() {
		 // Returns null while nothing is decoded yet, so the caller has to poll again.
		 return thread != null ? thread.pollBuffer():null;
	}

	@Override
	public void clear() {
		
		synchronized (pendingFiles) {
			pendingFiles.clear();
		}
		
		// Queued insert and decode messages are removed before QUIT is sent, so no file is decoded
		// after clear; buffers already in bufferList stay there.
		if(thread != null && thread.handler != null) {
			if(thread.handler.hasMessages(DecodeThread.MSG_WHAT_DECODE_BUFFER)) {
				thread.handler.removeMessages(DecodeThread.MSG_WHAT_DECODE_BUFFER);
			}
			if(thread.handler.hasMessages(DecodeThread.MSG_WHAT_INSERT_FILE)) {
				thread.handler.removeMessages(DecodeThread.MSG_WHAT_INSERT_FILE);
			}
			thread.handler.sendEmptyMessage(DecodeThread.MSG_WHAT_QUIT);
		}
		// Later getInstance calls create a fresh manager instead of reusing this stopped one.
		instance = null;
	}
	
	/**
	 * Returns null when there is no decoder. If decode throws, the exception reaches the handler's
	 * catch and the file is not deleted.
	 */
	private DecodedBuffer decodeEntry(DownloadedFileEntry entry) throws Exception {
		if(decoder == null) {
			return null;
		}
		
		long start = System.currentTimeMillis();
		DecodeInfo info = decoder.decode(entry.getFilePath());
		Log.d(TAG, "decode spent time: "+(System.currentTimeMillis()-start));
		
		DecodedBuffer buffer = new DecodedBuffer(info.buffer, entry.isCompleted());
		// The source file is deleted only after a successful decode, so each file on disk is
		// decoded at most once.
		FileUtil.deleteFile(new File(entry.getFilePath()));
		Log.d(TAG, "deleted file: "+entry.getFilePath());
		return buffer;
	}
	
	
	
	class DecodeThread extends Thread {
		public static final int MSG_WHAT_INSERT_FILE = 0;
		public static final int MSG_WHAT_DECODE_BUFFER = 1;
		public static final int MSG_WHAT_QUIT = 2;
		
		/**
		 * Written by the decode thread and read by the constructor's wait loop and by callers on
		 * other threads, hence volatile.
		 */
		public volatile Handler handler ;
		
		@Override
		public void run() {
			
			// Must come before the Handler is created so that the handler binds to this thread's
			// looper.
			Looper.prepare();
			
			handler = new Handler() {

				@Override
				public void handleMessage(final Message msg) {
					
					Log.d("thread", "Thread buffer manager.");
					
					switch (msg.what) {
					case MSG_WHAT_INSERT_FILE:
						Log.d(TAG, "handle msg: MSG_WHAT_INSERT_FILE");
						DownloadedFileEntry fentry = (DownloadedFileEntry)msg.obj;
						if(!pendingFiles.contains(fentry)) {
							pendingFiles.add(fentry);
						}
						// Keeps at most one decode message queued, so inserts never start parallel
						// decode chains.
						if(!hasMessages(MSG_WHAT_DECODE_BUFFER)) {
							this.sendEmptyMessage(MSG_WHAT_DECODE_BUFFER);
						}
						break;
					case MSG_WHAT_DECODE_BUFFER:
						// Example: with three pending files and an empty list, two are decoded
						// back to back. The third waits until getNextBuffer brings the count down
						// to one, which the next 200 ms check notices.
						if(pendingFiles.size() > 0 //需要解码的Buffer不为空 
								&& bufferList.size() < 2) {//播放buffer的数量低于2
							Log.d(TAG, "handle msg: MSG_WHAT_DECODE_BUFFER");
							try {
								// Takes the oldest file, matching the oldest-first order of
								// pollBuffer. The entry is already removed here, so a failed
								// decode drops it.
								DownloadedFileEntry entry = pendingFiles.remove(0);
								//解码
								DecodedBuffer buffer = decodeEntry(entry);
								synchronized (bufferList) {
									bufferList.add(buffer);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
							// The next pending file is decoded without waiting for another insert.
							this.sendEmptyMessage(MSG_WHAT_DECODE_BUFFER);
							break;
						}
						//没有可解码的文件或Buffer已满，稍后再检查
						if(!hasMessages(MSG_WHAT_DECODE_BUFFER)) {
							// The message being handled is no longer queued, so this re-arms the
							// delayed check.
							this.sendEmptyMessageDelayed(MSG_WHAT_DECODE_BUFFER, 200);
						}
						break;
					case MSG_WHAT_QUIT:
						// Drops any scheduled decode check before the looper stops; messages
						// posted after quit are not handled.
						this.removeMessages(MSG_WHAT_DECODE_BUFFER);
						this.getLooper().quit();
						break;
					default:
						break;
					}
				}
			};
			
			// Blocks this thread until MSG_WHAT_QUIT makes the looper quit.
			Looper.loop();
		}
		

		/**
		 * Runs on the consumer's thread and shares the bufferList lock with the decode thread's
		 * add.
		 */
		public DecodedBuffer pollBuffer() {
			DecodedBuffer result = null;
			synchronized (bufferList) {
				if(bufferList.size() > 0) {
					Log.d(TAG, "BufferEntry left: "+bufferList.size());
					result = bufferList.remove(0);
				}
				
			}
			return result;
		}

		
	}

	
}
