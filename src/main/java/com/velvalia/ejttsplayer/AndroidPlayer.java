/*
 * Plays audio bytes through an Android AudioTrack in streaming mode. init reads the engine's voice
 * format code through ttsplayer and maps it to a sample rate and an encoding. It then sizes the
 * inherited READ_SIZE and data buffer to AudioTrack's minimum and creates the track. play starts
 * the track, write streams bytes into it, and stop halts and releases it. Until init has created
 * the track, play and stop do nothing and write returns 0.
 */
package com.velvalia.ejttsplayer;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.util.Log;

import com.velvalia.ejtts.LongInt;

public class AndroidPlayer extends TTSCommonPlayer {
	/**
	 * Created by init and null before then.
	 */
	private AudioTrack mDevice = null;

	public AndroidPlayer(AudioBuffer auBuffer) {
		super(auBuffer);
	}

	public AndroidPlayer(AudioBuffer auBuffer, TTSPlayer player) {
		super(auBuffer, player);
	}

	@Override
	public int init() {
		int aOutFormat = 0;
		int aOutHz = 0;
		LongInt pVoiceFormat = new LongInt();

		// Reads the format code with parameter type 7 on the player's handle; if the read fails,
		// 16 kHz 16-bit PCM is used.
		int nRet = ttsplayer.getParam(7, pVoiceFormat,
				ttsplayer.getHandle().nValue);
		if (nRet == 0) {
			// Uses the same code table as AndroidSynthesizer's getWaveFormat; for example, code 5
			// gives 8-bit PCM at 11025 Hz, and the two 4-bit codes pass the raw value 4 as the
			// encoding.
			switch ((int) pVoiceFormat.nValue) {
			case 0: // 16k 16bit
			case 4:// 16k 16bit
				aOutFormat = AudioFormat.ENCODING_PCM_16BIT;
				aOutHz = 16000;
				break;
			case 1: // 8k 8bit
			case 13: // 8k 8bit
			case 14: // 8k 8bit
				aOutFormat = AudioFormat.ENCODING_PCM_8BIT;
				aOutHz = 8000;
				break;
			case 2: // 8k 16bit
				aOutFormat = AudioFormat.ENCODING_PCM_16BIT;
				aOutHz = 8000;
				break;
			case 3: // 16k 8bit
				aOutFormat = AudioFormat.ENCODING_PCM_8BIT;
				aOutHz = 16000;
				break;
			case 5: // 11.025k 8bit
				aOutFormat = AudioFormat.ENCODING_PCM_8BIT;
				aOutHz = 11025;
				break;
			case 6: // 11.025k 16bit
				aOutFormat = AudioFormat.ENCODING_PCM_16BIT;
				aOutHz = 11025;
				break;
			case 7: // 22.05k 8bit
				aOutFormat = AudioFormat.ENCODING_PCM_8BIT;
				aOutHz = 22050;
				break;
			case 8: // 22.05k 16bit
				aOutFormat = AudioFormat.ENCODING_PCM_16BIT;
				aOutHz = 22050;
				break;
			case 9: // 44.1k 8bit
				aOutFormat = AudioFormat.ENCODING_PCM_8BIT;
				aOutHz = 44100;
				break;
			case 10: // 44.1k 16bit
				aOutFormat = AudioFormat.ENCODING_PCM_16BIT;
				aOutHz = 44100;
				break;
			case 11: // 6k 4bit
				aOutFormat = 4;
				aOutHz = 6000;
				break;
			case 12:// 8k 4bit
				aOutFormat = 4;
				aOutHz = 8000;
				break;
			default:
				aOutFormat = AudioFormat.ENCODING_PCM_16BIT;
				aOutHz = 16000;
				break;
			}
		} else {
			aOutFormat = AudioFormat.ENCODING_PCM_16BIT;
			aOutHz = 16000;
		}

		int audioFormat = aOutFormat;

		// The minimum mono buffer for this rate and encoding also sets READ_SIZE, the data array
		// and the track's own buffer size.
		int minSize = AudioTrack.getMinBufferSize(aOutHz,
				AudioFormat.CHANNEL_CONFIGURATION_MONO, audioFormat);
		Log.i("AudioReader", "MinBufferSize = " + minSize);
		READ_SIZE = minSize;
		data = new byte[READ_SIZE];

		mDevice = new AudioTrack(AudioManager.STREAM_MUSIC, aOutHz,
				AudioFormat.CHANNEL_CONFIGURATION_MONO, audioFormat, READ_SIZE,
				AudioTrack.MODE_STREAM);
		mDevice.setStereoVolume(AudioTrack.getMaxVolume(),
				AudioTrack.getMaxVolume());

		return 0;
	}

	public void setLoop(boolean l) {

	}

	@Override
	public int setPlayCallBack(PlayCallBack playcb) {
		return super.setPlayCallBack(playcb);
	}

	@Override
	public int play() {
		if (mDevice != null) {
			mDevice.play();
		}
		return 0;
	}

	@Override
	public int write(byte[] audioData, int offsetInBytes, int sizeInBytes) {
		return (mDevice != null) ? mDevice.write(audioData, offsetInBytes,
				sizeInBytes) : 0;
	}

	@Override
	public int stop() {
		if (mDevice != null) {
			if (mDevice.getPlayState() == AudioTrack.PLAYSTATE_PLAYING) {
				mDevice.stop();
			}
			mDevice.release();
		}
		return 0;
	}
}
