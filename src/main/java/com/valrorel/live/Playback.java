/*
 * Abstract player with play, stop and a callback setter; PlaybackListener gets prepared, stopped,
 * next-buffer, resume and interrupt events, each passed the Playback.
 */
package com.valrorel.live;

public abstract class Playback {

	public interface PlaybackListener {
		public void onPrepared(Playback playback);
		public void onStopped(Playback playback);
		public void onNextBuffer(Playback playback);
		public void onResume(Playback playback);
		public void onInterrupt(Playback playback);
	}

	public abstract void setCallback(PlaybackListener callback);

	public abstract void play();

	public abstract void stop();
}
