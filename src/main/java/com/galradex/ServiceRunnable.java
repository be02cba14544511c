/*
 * Tells the listener's audio player that buffering has ended, then starts playback, in that order.
 */
package com.galradex;

final class ServiceRunnable implements Runnable {

	final AudioPlayer.PlayerListener host;

	ServiceRunnable(AudioPlayer.PlayerListener host) {
		this.host = host;
	}

	@Override
	public final void run() {
		host.audioPlayer.notifyBufferingEnd();
		host.audioPlayer.start();
	}

}
