/*
 * Routes each synthesized voice chunk into an AudioBuffer set beforehand by setBuffer.
 */
package com.velvalia.ejttsplayer;

import android.util.Log;

import com.velvalia.ejtts.ByteBuffer;
import com.velvalia.ejtts.ITTSOutputVoiceProc;

class OutputBuffer implements ITTSOutputVoiceProc {
	AudioBuffer mAudioBuffer = null;
	VoiceCount mVoiceLen = null;
	AndroidSynthesizer mSynth = null;
	public int setBuffer(AudioBuffer ab)
	{
		mAudioBuffer = ab;
		return 0;
	}
	@Override
	public int callBackProc(long handle, ByteBuffer buf, long iVoiceSize) {

		// AudioBuffer.write blocks while the chunk does not fit, until reads bring the buffer down
		// to half full or close() aborts the write.
		mAudioBuffer.write(buf.arrBytes, (int) iVoiceSize);
		
		Log.i("AudioWrite", "iVoiceSize = " + iVoiceSize);
				
		return 0;
	}	
}
