/*
 * Plays synthesized voice straight to the audio device: init builds a streaming AudioTrack for
 * 8000 Hz mono 16-bit PCM, play starts it, and each engine callback writes its chunk directly to
 * the track.
 */
package com.velvalia.ejttsplayer;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import com.velvalia.ejtts.ByteBuffer;
import com.velvalia.ejtts.ITTSOutputVoiceProc;

class OutPutDevice implements ITTSOutputVoiceProc {

	private AudioTrack mDevice = null;

	public int init() {
		
		// The smallest buffer the platform accepts for this format becomes the track's buffer
		// size.
		int minBufSize = AudioTrack.getMinBufferSize(8000,
                AudioFormat.CHANNEL_CONFIGURATION_MONO,
                AudioFormat.ENCODING_PCM_16BIT);
        mDevice = new AudioTrack(AudioManager.STREAM_MUSIC,
        		8000,
                AudioFormat.CHANNEL_CONFIGURATION_MONO,
                AudioFormat.ENCODING_PCM_16BIT,
                minBufSize,
                AudioTrack.MODE_STREAM);
		return 0;
	}

	public int play() {
		if (mDevice != null){
			mDevice.play();
		}
		return 0;		
	}

	/**
	 * Returns the track's write result, or 0 when init has not been called.
	 */
	public int write(byte[] bytes, int s, int len) {
		if (mDevice != null)
			return mDevice.write(bytes, s, len);
		else
			return 0;
	}

	public int stop() {
		if (mDevice != null){
			mDevice.stop();
		}
		return 0;
	}

	@Override
	public int callBackProc(long handle, ByteBuffer buf, long iVoiceSize) {
		System.out.println("---iVoiceSize = " + iVoiceSize);
		write(buf.arrBytes, 0, (int)iVoiceSize);
		return 0;
	}
}
