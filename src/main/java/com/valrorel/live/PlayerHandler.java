/*
 * Runs playback as a message loop on the player thread's looper. What 6 reports playing and starts
 * the 0 loop, which writes each buffer from ServerUrls.getBufferSource to the AudioTrack and
 * re-posts itself. A last entry leads to 4, which reports completion and sends 3; 3 releases the
 * track and quits the looper. What 2 stops and flushes, and 1 also reports stopped.
 */
package com.valrorel.live;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

final class PlayerHandler extends Handler {
	
	final KaolaLivePlayer.PlayerThread player;
	
	PlayerHandler(KaolaLivePlayer.PlayerThread player) {
		this.player = player;
	}
	
	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			BufferEntry bufEntry = ServerUrls.getBufferSource().getNextBuffer();
			// A null entry or empty data means nothing is ready yet: onInterrupt fires and the
			// pull retries after 200 ms, so five empty polls in a row wait about one second.
			if (bufEntry == null) {
				if (player.livePlayer.listener != null) {
					player.livePlayer.listener.onInterrupt();
				}
				sendEmptyMessageDelayed(0, 200);
			} else if (bufEntry.isLast()) {
				sendEmptyMessage(4);
			} else if (bufEntry.getData() == null || bufEntry.getData().length == 0) {
				if (player.livePlayer.listener != null) {
					player.livePlayer.listener.onInterrupt();
				}
				sendEmptyMessageDelayed(0, 200);
			} else {
				if (player.livePlayer.listener != null) {
					player.livePlayer.listener.onNextBuffer();
				}
				byte[] data = bufEntry.getData();
				Log.d(KaolaLivePlayer.TAG, "getNextBuffer: " + data.length);
				Log.d(KaolaLivePlayer.TAG, "cache length: " + player.livePlayer.bufferSize);
				long time = System.currentTimeMillis();
				player.livePlayer.audioTrack.write(data, 0, data.length);
				time = System.currentTimeMillis() - time;
				Log.d(KaolaLivePlayer.TAG, "mAudioTrack write spent time: " + time);
				sendEmptyMessage(0);
			}
			break;
		case 4:
			if (player.livePlayer.listener != null) {
				player.livePlayer.listener.onCompletion();
			}
			sendEmptyMessage(3);
			break;
		case 6:
			if (player.livePlayer.listener != null) {
				player.livePlayer.listener.onPlaying();
			}
			sendEmptyMessage(0);
			break;
		case 2:
			// Dropping queued pulls first keeps a pending 0 from writing to the track after it is
			// stopped or released.
			if (hasMessages(0)) {
				removeMessages(0);
			}
			// Locking on the track matches AudioStopTask, so the two never stop or flush it at the
			// same time.
			synchronized (player.livePlayer.audioTrack) {
				player.livePlayer.audioTrack.stop();
				player.livePlayer.audioTrack.flush();
			}
			break;
		case 1:
			if (hasMessages(0)) {
				removeMessages(0);
			}
			synchronized (player.livePlayer.audioTrack) {
				player.livePlayer.audioTrack.stop();
				player.livePlayer.audioTrack.flush();
			}
			if (player.livePlayer.listener != null) {
				player.livePlayer.listener.onStopped();
			}
			break;
		case 3:
			if (hasMessages(0)) {
				removeMessages(0);
			}
			synchronized (player.livePlayer.audioTrack) {
				player.livePlayer.audioTrack.release();
			}
			KaolaLivePlayer.releaseAudio(player.livePlayer);
			// After the looper quits, later messages sent to this handler are not processed.
			PlayerHandler.this.getLooper().quit();
			break;
		}
	}
}
