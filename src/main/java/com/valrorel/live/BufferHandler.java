/*
 * Runs on the buffer source's worker thread and drives decoding through its message queue. An
 * insert message appends a downloaded file to the owner's pending list, skipping duplicates, and
 * makes sure a decode message is queued. Each decode message takes the oldest pending file while
 * fewer than two decoded chunks wait, decodes it, deletes the file and appends the chunk to the
 * shared decoded list, which readers drain under its lock. After a decode it re-posts at once;
 * when nothing can be decoded it polls again after 200 ms. A stop message drops queued decode work
 * and quits the looper.
 */
package com.valrorel.live;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.example.kaoladecode.DecodeInfo;
import com.valrorel.util.FileUtils;

import java.io.File;

/**
 * 缓冲管理处理器
 */
final class BufferHandler extends Handler {
	private final ThreadedBufferSource.BufferThread thread;

	public BufferHandler(ThreadedBufferSource.BufferThread handlerThread)
    {
        thread = handlerThread;
    }

    @Override
    public final void handleMessage(Message message) {
		DownloadedFileEntry file;
		BufferEntry data;
		Log.d("thread", "Thread buffer manager.");
		switch (message.what) {
		case ThreadedBufferSource.MSG_WHAT_INSERT_FILE: // 缓存文件
			Log.d(ThreadedBufferSource.TAG,
			"handle msg: MSG_WHAT_INSERT_FILE");
			file = (DownloadedFileEntry) message.obj;
			// 防止重复
			if (!thread.owner.pendingFiles.contains(file)) {
				thread.owner.pendingFiles.add(file);
			}
			// 发送通知解码
			if (!hasMessages(ThreadedBufferSource.MSG_WHAT_DECODE_BUFFER)) {
				// The check avoids queuing a second decode message while one is already waiting,
				// so a burst of inserts does not stack decode work.
				sendEmptyMessage(ThreadedBufferSource.MSG_WHAT_DECODE_BUFFER);
			}
			break;

		case ThreadedBufferSource.MSG_WHAT_DECODE_BUFFER: // 解码操作
			// Decoding pauses while two decoded chunks are unread, which bounds memory: with 2
			// chunks waiting the file stays pending and the delayed poll below checks again.
			if (thread.owner.pendingFiles.size() > 0 &&
			 thread.owner.decodedBuffers.size() < 2) {
                Log.d(ThreadedBufferSource.TAG,
                      "handle msg: MSG_WHAT_DECODE_BUFFER");
                try {
                    // The oldest pending file is decoded first.
                    file = thread.owner.pendingFiles
                            .remove(0);
                    // With no decoder, data stays null and that null is still appended, so a
                    // reader's take returns null for this file.
                    data = null;
                    if (thread.owner.decoder != null) {
                        long decodeStartTime = System.currentTimeMillis();
                        DecodeInfo decodeInfo = thread.owner.decoder
                                .decode(file.getPath());
                        Log.d(ThreadedBufferSource.TAG,
                              "decode spent time: "
                                      + (System.currentTimeMillis() - decodeStartTime));
                        data = new BufferEntry(
                                decodeInfo.buffer,
                                file.isCompleted());
                        // The file is deleted only after a successful decode; if decode throws,
                        // deletion is skipped, and since the file already left the pending list it
                        // is not retried.
                        FileUtils.delete(new File(file.getPath()));
                        Log.d(ThreadedBufferSource.TAG,
                              "deleted file: "
                                      + file.getPath());
                    }
                    // Locked because takeBuffer removes from this list on another thread.
                    synchronized (thread.owner.decodedBuffers) {
                        thread.owner.decodedBuffers.add(data);
                    }
                    // The next pending file is decoded without waiting for another insert.
                    sendEmptyMessage(ThreadedBufferSource.MSG_WHAT_DECODE_BUFFER);
                    break;
                } catch (Exception e) {
                    e.printStackTrace();
                    // After a failure the next pending file is tried at once.
                    sendEmptyMessage(ThreadedBufferSource.MSG_WHAT_DECODE_BUFFER);
                    break;
                }
            }
            // Reached when nothing is pending or two chunks wait; the delayed poll keeps the loop
            // alive until files arrive or readers drain the list, and the check keeps polls from
            // piling up.
            if (!hasMessages(ThreadedBufferSource.MSG_WHAT_DECODE_BUFFER)) {
                sendEmptyMessageDelayed(
                        ThreadedBufferSource.MSG_WHAT_DECODE_BUFFER, 200L);
            }
            break;

        case ThreadedBufferSource.MSG_WHAT_STOP: // 停止
            // Queued decode messages are removed before the quit; quitting the looper also
            // discards any messages still queued.
            removeMessages(ThreadedBufferSource.MSG_WHAT_DECODE_BUFFER);
            getLooper().quit();
            break;
        }
    }
}
