/*
 * Process-wide FIFO of downloaded file entries, decoded on demand: insertFile appends under the
 * list lock, and getNextBuffer pops the head and decodes it under the same lock.
 */
package com.valrorel.live;

import android.util.Log;

import com.example.kaoladecode.DecodeInfo;
import com.example.kaoladecode.kaoladecoder;
import com.valrorel.util.FileUtil;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

public class LiveBufferQueue extends BufferQueue {

	private final static String TAG = LiveBufferQueue.class.getSimpleName();

	private List<DownloadedFileEntry> entries = new LinkedList<DownloadedFileEntry>();
	private kaoladecoder decoder = new kaoladecoder();
	public LiveBufferQueue() {
		
	}
	public static LiveBufferQueue instance;
	public static LiveBufferQueue getInstance(){
		if(instance == null){
			instance = new LiveBufferQueue();
		}
		return instance;
	}
	@Override
	public void insertFile(DownloadedFileEntry entry) {
		synchronized (entries) {
			Log.d(TAG, "insertFile: " + entry.getFilePath());
			// Duplicates, judged by DownloadedFileEntry.equals, are ignored.
			if(!entries.contains(entry)){
				entries.add(entry);
				Log.d(TAG, "insertFile: " + entry.getFilePath() + "   succeed!");
			}
		}
	}

	@Override
	public DecodedBuffer getNextBuffer()	{
		Log.d(TAG, "getNextBuffer() ");
		synchronized (entries) {
			if (entries.size() > 0) {
				// The head is removed before decoding, so an entry whose decode throws is dropped;
				// null is returned both for an empty queue and for a failure.
				try {
					//解码buffer
					return decodeEntry(entries.remove(0));//从压缩队列中读取出来，并删除
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return null;
	}
	
	public boolean isEmpty(){
		return entries.size() < 1;
	}

	private DecodedBuffer decodeEntry(DownloadedFileEntry entry) throws Exception{
		DecodedBuffer decodedBuffer = null;
		if (decoder != null){
			// A completed entry yields a buffer with null data and raw set to true; any other
			// entry is decoded and gets raw false.
			if (entry.isCompleted()){
				decodedBuffer = new DecodedBuffer(null, entry.isCompleted());
			}else {
				long t = System.currentTimeMillis();
				DecodeInfo di = null;
				// A missing native library surfaces as UnsatisfiedLinkError, which leaves di null,
				// so the method returns null.
				try {
				di=decoder.decode(entry.getFilePath());  //解码
				} catch (UnsatisfiedLinkError error) {

				}
				if(di==null){
					Log.d(TAG,"解码器加载失败");
				} else
				{
				  
					decodedBuffer = new DecodedBuffer(di.buffer, entry.isCompleted());
					
					// The source file is deleted only after a successful decode.
					FileUtil.deleteFile(new File(entry.getFilePath()));//一次性删除
					Log.d(TAG, "deleted file: " + entry.getFilePath());
				}
			}
		}
		return decodedBuffer;
	}

	@Override
	public void clear() {
		synchronized (entries) {
			entries.clear();
		}
	}

}
