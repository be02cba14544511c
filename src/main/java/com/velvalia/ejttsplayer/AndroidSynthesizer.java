/*
 * Drives a native text-to-speech engine through TTSEngine calls keyed by a handle, and keeps a
 * play status that its voice callback also reads. init starts the engine, applies its settings and
 * makes sure an AudioBuffer exists. run then registers an OutputBuffer, the progress callback and
 * the TextInputCB and synthesizes, so the engine pushes voice chunks into that AudioBuffer. pause,
 * resume and stop only change the status; OutputBuffer.callBackProc reacts by sleeping while
 * paused or by stopping the engine. playToFile instead routes the voice into a WAV file through
 * OutPutWavFile.
 */
package com.velvalia.ejttsplayer;

import android.util.Log;

import com.selranex.DogApp;
import com.selranex.util.ChannelUtil;
import com.velvalia.ejtts.ByteBuffer;
import com.velvalia.ejtts.ITTSOutputVoiceProc;
import com.velvalia.ejtts.ITTSProgressProc;
import com.velvalia.ejtts.JTTSParam;
import com.velvalia.ejtts.LongInt;
import com.velvalia.ejtts.TTSEngine;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

public class AndroidSynthesizer implements Runnable {
	final String TAG = "AndroidSynthesizer";
	public final int READ_SIZE = 4096;
	/**
	 * Holds the last engine return code from run or playToFile; the other methods use local
	 * variables of the same name.
	 */
	int err = 0;

	OutputBuffer op = null;
	OutPutWavFile opWavFile;
	ITTSProgressProc mProgress;

	/**
	 * Private copy of the engine handle taken in init; run and OutputBuffer use it, while most
	 * other methods take the handle as an argument.
	 */
	private LongInt handle;

	// 播放模式
	public final int TTS_PLAYER_PLAY_ASYNC = 0;
	public final int TTS_PLAYER_PLAY_SYNC = 1;
	// 停止模式
	public final int TTS_PLAYER_STOP_ASYNC = 0;
	/**
	 * stop waits for idle only when given TTS_PLAYER_STOP_BLOCK; any other value returns at once.
	 */
	public final int TTS_PLAYER_STOP_BLOCK = 1;
	// 各个方法调用的限制状态
	public final int TTS_PLAYER_NOT_INIT = 0;
	public final int TTS_PLAYER_IDLE = 1;
	public final int TTS_PLAYER_SYNTHESIZING = 2;
	public final int TTS_PLAYER_PLAYING = 3;
	public final int TTS_PLAYER_PAUSE = 4;
	public final int TTS_PLAYER_STOPPING = 5;

	/**
	 * Written only by init, end and setStatus, and read by OutputBuffer.callBackProc to hold or
	 * drop voice chunks.
	 */
	private int status = TTS_PLAYER_NOT_INIT;

	/**
	 * Destination for run's audio; it is supplied by the constructor or setAudioBuffer, or created
	 * by init when still null.
	 */
	AudioBuffer mAudioBuffer = null;

	/**
	 * Supplies the text to the engine as the input callback and is also where setText stores it.
	 */
	TextInputCB itText = null;

	public AndroidSynthesizer() {
		itText = new TextInputCB();
	}

	public AndroidSynthesizer(AudioBuffer aBuffer) {
		mAudioBuffer = aBuffer;
		itText = new TextInputCB();
	}

	/**
	 * Starts the engine into aHandle and configures it step by step; each setting is applied only
	 * if the one before returned 0, and the first nonzero code is returned. For example, if the
	 * speed call fails with code e, the volume, the two extra parameters and the buffer creation
	 * are skipped and e is returned, while status stays TTS_PLAYER_IDLE from the earlier step.
	 */
	public int init(String aInitConfig, String aFrontEnginDataPath,
			String aBackEnginDataPath, LongInt aHandle) {
		int err = TTSEngine.jtTTSInit(aInitConfig, aFrontEnginDataPath,
				aBackEnginDataPath, aHandle);
		// A failed jtTTSInit is only printed; the calls that follow still run, and their codes
		// decide the result.
		if (err != 0) {
			System.out.print("jtTTSInit err = " + err);
		}
		// Copies the value instead of keeping the caller's holder, so later changes to aHandle do
		// not reach run.
		handle = new LongInt();
		handle.nValue = aHandle.nValue;

		Log.i(TAG, "init handle = " + aHandle.nValue);

		LongInt nCodePage = new LongInt();
		nCodePage.nValue = 65001;// 65001

		err = TTSEngine.jtTTSSetParam(aHandle.nValue,
				JTTSParam.jtTTS_PARAM_CODEPAGE.ordinal(), nCodePage.nValue);
		if (err == 0) {
			
			// The status becomes idle as soon as the code page is set, before the remaining
			// settings are applied.
			status = TTS_PLAYER_IDLE;
			err = TTSEngine.jtTTSSetParam(aHandle.nValue,
					JTTSParam.jtTTS_PARAM_INPUTTXT_MODE.ordinal(), 1);
			if (err == 0) {

				err = TTSEngine.jtTTSSetParam(aHandle.nValue,
						JTTSParam.jtTTS_PARAM_SPEED.ordinal(), 4000);
				if (err == 0) {
					String channel=ChannelUtil.getChannel(DogApp.appContext);
				    // Volume is set only for these two channel names; all other channels keep the
				    // engine's volume.
				    if("ereneben".equals(channel)||"erenebenpro".equals(channel))
				    {
				    	err = TTSEngine.jtTTSSetParam(aHandle.nValue,
								JTTSParam.jtTTS_PARAM_VOLUME.ordinal(), 32767);	
						if (err != 0) {
							return err;
						}
				    }
				    
				    
					// 背景音乐库存在时设置参数 21 和 20
					File fd = new File("/data/data/com.selranex/lib/libBackMusic.so");
					if (fd.exists()) {
						err = TTSEngine.jtTTSSetParam(handle.nValue, 21, 0);
						if (err != 0) {
							return err;
						}
						err = TTSEngine.jtTTSSetParam(handle.nValue, 20, 0);
						if (err != 0) {
							return err;
						}

					}

					// A buffer from the constructor or setAudioBuffer is kept; otherwise a new one
					// is created with size 4096 * 4 = 16384.
					if (mAudioBuffer == null) {
						mAudioBuffer = new AudioBuffer();
						mAudioBuffer.create(4096 * 4);
						mAudioBuffer.open();
					}
				}
			}
		}

		return err;
	}

	/**
	 * Resets the status to not initialised even when jtTTSEnd fails, and returns its code.
	 */
	public int end(long aHandle) {
		int err = TTSEngine.jtTTSEnd(aHandle);
		if (err != 0) {
			Log.e("TTSPlayer", "jtTTSEnd = " + err);
		}
		status = TTS_PLAYER_NOT_INIT;
		return err;
	}

	public int setText(String aText) {
		itText.setText(aText);
		return 0;
	}

	public String getText() {
		return itText.getText();
	}

	/**
	 * Synthesizes on the calling thread into a WAV file using aHandle rather than the stored
	 * handle. The OutPutWavFile constructor writes a header with length 0, its callback appends
	 * each chunk, and close rewrites the header. Engine errors are only logged, and the result is
	 * always 0.
	 */
	public int playToFile(String aText, String aFilePath, long aHandle) {
		LongInt tHandle = new LongInt();
		tHandle.nValue = aHandle;
		opWavFile = new OutPutWavFile(aFilePath, tHandle);
		err = TTSEngine.jtTTSSetOutputVoiceCB(tHandle.nValue, opWavFile);
		if (err != 0) {
			Log.e("TTSPlayer", "jtTTSSetOutputVoiceCB = " + err);
		}

		err = TTSEngine.jtTTSSetInputTextCB(tHandle.nValue, itText);
		if (err != 0) {
			Log.e("TTSPlayer", "jtTTSSetInputTextCB = " + err);
		}

		err = TTSEngine.jtTTSSynthesize(tHandle.nValue);
		if (err != 0) {
			Log.e("TTSPlayer", "jtTTSSynthesize = " + err);
		}
		// Runs after jtTTSSynthesize returns, so the header records every byte the callback has
		// counted up to then.
		opWavFile.close();
		return 0;
	}

	/**
	 * Returns 0x0034 when the status is neither playing nor paused.
	 */
	public int stop(int aModule, long aHandle) {

		int err = 0;
		if (getStatus() == TTS_PLAYER_PAUSE) {
			// The status changes before the engine stop so that OutputBuffer.callBackProc,
			// sleeping in its pause loop, leaves that loop and drops the chunk instead of writing
			// it; this branch returns without waiting, even for TTS_PLAYER_STOP_BLOCK.
			setStatus(TTS_PLAYER_STOPPING, aHandle);
			err = TTSEngine.jtTTSSynthStop(aHandle);
			if (err != 0) {
				Log.e(TAG, "handle = " + aHandle);
				Log.e(TAG, "stop = " + err);
			}
			return err;
		} else if (getStatus() == TTS_PLAYER_PLAYING) {
			Log.i(TAG, "stop.status = " + getStatus());
			err = TTSEngine.jtTTSSynthStop(aHandle);
			if (err != 0) {
				Log.e(TAG, "handle = " + aHandle);
				Log.e(TAG, "stop = " + err);
			}
			// Set after the engine stop, so any chunk still delivered is dropped by
			// OutputBuffer.callBackProc.
			setStatus(TTS_PLAYER_STOPPING, aHandle);
			if (aModule == TTS_PLAYER_STOP_BLOCK) {
				// Polls every 2 ms until setStatus or init sets TTS_PLAYER_IDLE; an interruption
				// is printed and the loop goes on.
				while (getStatus() != TTS_PLAYER_IDLE) {
					try {
						Thread.yield();// 当前线程放弃CPU,但不一定真的就会放弃
						Thread.sleep(2);
						Log.i(TAG, "blocking");
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		} else {
			return 0x0034;
		}
		return 0;
	}

	/**
	 * Only the status changes; a callback sleeping in OutputBuffer's pause loop resumes writing
	 * within one 300 ms sleep. Any status other than paused returns 0x0034.
	 */
	public int resume(long aHandle) {
		if (getStatus() == TTS_PLAYER_PAUSE) {
			setStatus(TTS_PLAYER_PLAYING, aHandle);
		} else {
			return 0x0034;
		}
		return 0;
	}

	/**
	 * Only the status changes; delivery is held because OutputBuffer.callBackProc sleeps in 300 ms
	 * steps while the status stays paused. Any status other than playing returns 0x0034.
	 */
	public int pause(long aHandle) {
		if (getStatus() == TTS_PLAYER_PLAYING) {
			setStatus(TTS_PLAYER_PAUSE, aHandle);
		} else {
			return 0x0034;
		}
		return 0;
	}

	/**
	 * Returns the status through aStatus, and always returns 0.
	 */
	public synchronized int getStatus(LongInt aStatus, long aHandle) {
		aStatus.nValue = status;
		return 0;
	}

	public int getStatus() {
		return status;
	}

	/**
	 * Narrows aStatus to int; together with init and end, it is the only writer of status.
	 */
	public synchronized int setStatus(long aStatus, long aHandle) {

		status = (int) aStatus;
		return 0;

	}

	public int setParam(int aParamType, long aNewValue, long aHandle) {
		int err = TTSEngine.jtTTSSetParam(aHandle, aParamType, aNewValue);
		if (err != 0) {
			Log.e("TTSPlayer", "jtTTSSetParam = " + err);
		}
		return err;
	}

	public int getParam(int aParamType, LongInt aOutVal, long aHandle) {
		int err = TTSEngine.jtTTSGetParam(aHandle, aParamType, aOutVal);
		if (err != 0) {
			Log.e("TTSPlayer", "jtTTSGetParam = " + err);
		}
		return err;
	}

	public int setBackAudio(String music, long aHandle) {
		int err = TTSEngine.jtTTSSetBackAudio(aHandle, music);
		if (err != 0) {
			Log.e(TAG, "jtTTSSetBackAudio = " + err);
		}
		return err;
	}

	public void setAudioBuffer(AudioBuffer aBuffer) {
		mAudioBuffer = aBuffer;
	}

	public void setTextCB(TextInputCB aTextcb) {
		itText = aTextcb;
	}

	/**
	 * Only stored here; it takes effect when run registers it, so it must be set before run
	 * starts.
	 */
	public void setProgress(ITTSProgressProc aProgress, long aHandle) {
		mProgress = aProgress;
		Log.i("AndroidSynthesizer", "setProgress = " + mProgress);
	}

	/**
	 * Needs init first, because it reads handle and hands mAudioBuffer to a new OutputBuffer. It
	 * registers the callbacks and then calls jtTTSSynthesize, whose audio arrives in
	 * OutputBuffer.callBackProc.
	 */
	@Override
	public void run() {

		op = new OutputBuffer();
		op.setBuffer(mAudioBuffer);
		err = TTSEngine.jtTTSSetOutputVoiceCB(handle.nValue, op);
		if (err != 0) {
			Log.e("TTSPlayer", "jtTTSSetOutputVoiceCB = " + err);
		}

		err = TTSEngine.jtTTSSetProgessCB(handle.nValue, mProgress);
		Log.i(TAG, "jtTTSSetProgress = " + mProgress);

		err = TTSEngine.jtTTSSetBackAudio(handle.nValue, "");
		err = TTSEngine.jtTTSSetInputTextCB(handle.nValue, itText);
		if (err != 0) {
			Log.e("TTSPlayer", "jtTTSSetInputTextCB = " + err);
		}

		// The volume is read only so that it can be logged when the read fails.
		LongInt li = new LongInt();
		err = TTSEngine.jtTTSGetParam(handle.nValue,
				JTTSParam.jtTTS_PARAM_VOLUME.ordinal(), li);
		if (err != 0) {
			Log.e("TTSPlayer", "volume = " + li.nValue);
		}

		err = TTSEngine.jtTTSSynthesize(handle.nValue);
		if (err != 0) {
			Log.e("TTSPlayer", "jtTTSSynthesize = " + err);
		}

		Log.i("TTSPlayer", "jtTTSSynthesize complete!");

		op = null;
		// From here on, setText and getText throw NullPointerException until setTextCB installs a
		// new TextInputCB.
		itText = null;

	}

	/**
	 * Voice callback for run; it copies each chunk into an AudioBuffer and honours pause and stop.
	 */
	class OutputBuffer implements ITTSOutputVoiceProc {

		/**
		 * Its own target, set by setBuffer and separate from the outer field of the same name.
		 */
		AudioBuffer mAudioBuffer = null;
		VoiceCount mVoiceLen = null;
		AndroidSynthesizer mSynth = null;

		public int setBuffer(AudioBuffer aBuffer) {
			mAudioBuffer = aBuffer;
			return 0;
		}

		@Override
		public int callBackProc(long userData, ByteBuffer voiceData,
				long voiceSize) {
			// Holds the engine's call in 300 ms sleeps while paused, so synthesis waits until
			// resume or stop changes the status.
			while (status == TTS_PLAYER_PAUSE) {
				try {
					Thread.sleep(300);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			// While stopping, the chunk is dropped and the engine is asked again to stop, using
			// the stored handle.
			if (status == TTS_PLAYER_STOPPING) {

				int err = TTSEngine.jtTTSSynthStop(handle.nValue);
				if (err != 0) {
					Log.e(TAG, "jtTTSSynthStop = " + err);
				}
			} else {

				// Copies voiceSize bytes, narrowed to int, from the start of the chunk array.
				mAudioBuffer.write(voiceData.arrBytes, (int) voiceSize);

			}
			return 0;
		}
	}

	/**
	 * Voice callback that builds a mono PCM WAV file: the constructor writes a header with length
	 * 0, each callback appends bytes and adds to mDataLen, and close rewrites the header.
	 */
	class OutPutWavFile implements ITTSOutputVoiceProc {

		private String mFilePath = null;
		File mFile = null;
		/**
		 * These defaults are replaced in the constructor by the engine's format.
		 */
		int mSamplesPerSec = 16;
		short mBitsPerSample = 16;
		/**
		 * Counts the audio bytes appended so far; close writes it as the data length.
		 */
		int mDataLen = 0;

		WaveHeader wavHeader = null;

		/**
		 * An existing file at the path is deleted first, so each instance starts a new file; IO
		 * errors are only printed.
		 */
		public OutPutWavFile(String aFilePath, LongInt handle) {

			mFilePath = new String(aFilePath);

			WaveFormat aFormat = new WaveFormat();
			getWaveFormat(handle, aFormat);

			mSamplesPerSec = aFormat.nSamplesPerSec;
			mBitsPerSample = aFormat.nBitsPerSample;
			Log.i(TAG, "SamplesPerSec = " + mSamplesPerSec + " BitsPerSample = "
					+ mBitsPerSample);

			wavHeader = new WaveHeader();

			mFile = new File(mFilePath);

			if (mFile.exists()) {
				Log.i(TAG, "File: " + aFilePath + " is exist");
				mFile.delete();
				Log.i(TAG, "delete file");
			}
			try {
				Log.i(TAG, "create new file");
				mFile.createNewFile();
				// Writing the header now reserves the first 44 bytes, which close later overwrites
				// in place.
				wavHeader.WriteWaveHeader(mFile, mSamplesPerSec, mBitsPerSample,
						mDataLen);
			} catch (IOException e) {
				System.out.println(e.getMessage());
			}
		}

		public void close() {
			System.out.println("close");
			// Rewrites the header at offset 0 with the final mDataLen, and the appended audio
			// after it is kept; for example, 32000 data bytes give a RIFF size of 32036.
			wavHeader.WriteWaveHeader(mFile, mSamplesPerSec, mBitsPerSample,
					mDataLen);
		}

		/**
		 * Uses the same code table as AndroidPlayer.init but yields bit counts; for example, code
		 * 6 gives 11025 Hz at 16 bits. Unknown codes and failed reads fall back to 16000 Hz at 16
		 * bits.
		 */
		private void getWaveFormat(LongInt handle, WaveFormat aFormat) {
			LongInt tformat = new LongInt();

			int err = TTSEngine.jtTTSGetParam(handle.nValue,
					JTTSParam.jtTTS_PARAM_WAV_FORMAT.ordinal(), tformat);
			if (err == 0) {
				switch ((int) tformat.nValue) {
				case 0: // 16k 16bit
				case 4:// 16k 16bit
					aFormat.nSamplesPerSec = 16000;
					aFormat.nBitsPerSample = 16;
					break;
				case 1: // 8k 8bit
				case 13: // 8k 8bit
				case 14: // 8k 8bit
					aFormat.nSamplesPerSec = 8000;
					aFormat.nBitsPerSample = 8;
					break;
				case 2: // 8k 16bit
					aFormat.nSamplesPerSec = 8000;
					aFormat.nBitsPerSample = 16;
					break;
				case 3: // 16k 8bit
					aFormat.nSamplesPerSec = 16000;
					aFormat.nBitsPerSample = 8;
					break;
				case 5: // 11.025k 8bit
					aFormat.nSamplesPerSec = 11025;
					aFormat.nBitsPerSample = 8;
					break;
				case 6: // 11.025k 16bit
					aFormat.nSamplesPerSec = 11025;
					aFormat.nBitsPerSample = 16;
					break;
				case 7: // 22.05k 8bit
					aFormat.nSamplesPerSec = 22050;
					aFormat.nBitsPerSample = 8;
					break;
				case 8: // 22.05k 16bit
					aFormat.nSamplesPerSec = 22050;
					aFormat.nBitsPerSample = 16;
					break;
				case 9: // 44.1k 8bit
					aFormat.nSamplesPerSec = 44100;
					aFormat.nBitsPerSample = 8;
					break;
				case 10: // 44.1k 16bit
					aFormat.nSamplesPerSec = 44100;
					aFormat.nBitsPerSample = 16;
					break;
				case 11: // 6k 4bit
					aFormat.nSamplesPerSec = 6000;
					aFormat.nBitsPerSample = 4;
					break;
				case 12:// 8k 4bit
					aFormat.nSamplesPerSec = 8000;
					aFormat.nBitsPerSample = 4;
					break;
				default:
					aFormat.nSamplesPerSec = 16000;
					aFormat.nBitsPerSample = 16;
					break;
				}
			} else {
				aFormat.nSamplesPerSec = 16000;
				aFormat.nBitsPerSample = 16;
			}
		}

		/**
		 * Writes the 44-byte header of a single-channel PCM WAV file.
		 */
		class WaveHeader {
			private String strRIFF = "RIFF";
			private String strWAVE = "WAVE";
			private String strFMT = "fmt ";
			private String strDATA = "data";

			public WaveHeader() {

			}

			public boolean WriteWaveHeader(File aFile, int aSamplesPerSec,
					short aBitsPerSample, int aDataLen) {

				boolean tResult = true;
				try {

					// In rw mode the file is created if it is missing and is not truncated, so the
					// audio after the header survives.
					RandomAccessFile tFile = new RandomAccessFile(aFile,
							"rw");
					try {

						tFile.seek(0);
						tFile.writeBytes(strRIFF);
						// The RIFF size counts every byte after the first 8: the 36 remaining
						// header bytes plus the data.
						tFile.writeInt(ReversEndian(36 + aDataLen));
						tFile.writeBytes(strWAVE);
						tFile.writeBytes(strFMT);
						// Writes the fmt chunk size 16, followed by format tag 1 (PCM) and channel
						// count 1.
						tFile.writeInt(ReversEndian(16));
						tFile.writeShort(ReversEndian_short((short) 1));
						tFile.writeShort(ReversEndian_short((short) 1));
						tFile.writeInt(ReversEndian(aSamplesPerSec));
						// Byte rate is rate times bits over 8; for example, 16000 Hz at 16 bits
						// gives 32000, and the next field gives 2 bytes per sample.
						tFile.writeInt(ReversEndian(aSamplesPerSec
								* aBitsPerSample / 8));
						tFile.writeShort(ReversEndian_short((short) (aBitsPerSample / 8)));
						tFile.writeShort(ReversEndian_short(aBitsPerSample));
						tFile.writeBytes(strDATA);
						tFile.writeInt(ReversEndian(aDataLen));
						tFile.close();
					} catch (IOException e) {
						System.out.println(e.getMessage());
						tResult = false;
					}

				} catch (FileNotFoundException e) {
					System.out.println(e.getMessage());
					tResult = false;
				}

				return tResult;
			}

			/**
			 * Swaps the two bytes so that the big-endian output of writeShort lands little-endian
			 * as WAV requires; for example, 1 (0x0001) becomes 0x0100 and is written as 01 00.
			 */
			public short ReversEndian_short(short aShort) {
				short tResult;
				tResult = (short) ((aShort >> 8 & 0x00FF) + (aShort << 8 & 0xFF00));
				return tResult;

			}

			/**
			 * Reverses the four bytes for the same reason; for example, 0x12345678 becomes
			 * 0x78563412, and 16 becomes 0x10000000, written as 10 00 00 00.
			 */
			public int ReversEndian(int aInt) {
				int alog = aInt;
				int blog = alog << 24;
				blog += ((alog & 0xff00) << 8);
				blog += ((alog & 0xff0000) >> 8);
				blog += (alog >> 24) & 0xff;
				return blog;
			}

		}

		/**
		 * Opens the file in append mode for each chunk and writes iVoiceSize bytes; errors are
		 * printed, and 0 is still returned.
		 */
		@Override
		public int callBackProc(long pUserData, ByteBuffer voiceData,
				long iVoiceSize) {
			try {
				Log.i(TAG, "iVoiceSize = " + iVoiceSize);

				FileOutputStream fos = new FileOutputStream(mFile, true);
				fos.write(voiceData.arrBytes, 0, (int) iVoiceSize);

				// Counted only after the write succeeds, since an exception skips this line.
				mDataLen += iVoiceSize;
				Log.i(TAG, "mDataLen = " + mDataLen);
				fos.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return 0;
		}
	}
}
