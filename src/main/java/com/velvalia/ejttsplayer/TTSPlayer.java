/*
 * Front end of the TTS engine: init creates an AndroidSynthesizer, and most other calls delegate
 * to it, returning 0 without acting when it is absent. play builds a fresh AudioBuffer,
 * TextInputCB and AndroidPlayer per call, then runs a synthesizer thread and a player thread that
 * share the buffer. In sync mode the caller blocks until both finish; in async mode a
 * TTSPlayerThread does the same waiting. The status constants are the values exchanged through the
 * synthesizer's setStatus and getStatus, and end releases the synthesizer so init must run again.
 */
package com.velvalia.ejttsplayer;

import android.content.Context;
import android.util.Log;

import com.velvalia.ejtts.ITTSProgressProc;
import com.velvalia.ejtts.LongInt;

public class TTSPlayer {
	public static final String EVENT_TTS_COMPLETE_ACTION = "com.velvalia.action.OnTTSCompleteBroadcast";

	public final String TAG = "TTSPlayer"; 
	
	/**
	 * Status values written and read through the synthesizer; TTSCommonPlayer compares against
	 * PLAYING, PAUSE, STOPPING and IDLE.
	 */
	public final int TTS_PLAYER_NOT_INIT = 0;	
	public final int TTS_PLAYER_IDLE = 1;			
	public final int TTS_PLAYER_SYNTHESIZING = 2;		
	public final int TTS_PLAYER_PLAYING = 3;		
	public final int TTS_PLAYER_PAUSE = 4;		
	public final int TTS_PLAYER_STOPPING = 5;	
	
	public static final int TTS_PLAYER_PLAY_ASYNC = 0;
	public static final int TTS_PLAYER_PLAY_SYNC = 1;		
	
	public static final int TTS_PLAYER_STOP_ASYNC = 0;
	public static final int TTS_PLAYER_STOP_BLOCK = 1;

	/**
	 * Error codes returned by play and end; other methods return a bare 3 or 5 or the
	 * synthesizer's own code.
	 */
	public static final int TTS_PLAYER_ERR_ALREADYINIT  = 50;
	public static final int TTS_PLAYER_ERR_MEMORY       = 51;
	public static final int TTS_PLAYER_ERR_DONOTHING    = 52;
	public static final int TTS_PLAYER_ERR_PLAYING      = 53;
	public static final int TTS_PLAYER_ERR_AUDIO_DEVICE = 54;
	
	
	
	AudioBuffer mAudioBuffer = null;
	
	AndroidSynthesizer synthesizer;
	AndroidPlayer player;	
	
	private LongInt handle;
	
	/**
	 * Application Context
	 */
	private Context mContext;
	
	public AndroidSynthesizer getSynthesizer()
	{
		return synthesizer;
	}
	
	public AndroidPlayer getPlayer()
	{
		return player;
	}
	
	public LongInt getHandle()
	{
		return handle;
	}
	
	public AudioBuffer getAudioBuffer()
	{
		return mAudioBuffer;
	}
	
	public TTSPlayer()
	{
		mAudioBuffer = null;
		synthesizer = null;
		player = null;	
	}
	
	public TTSPlayer(Context context)
	{
		this.mContext = context;
		mAudioBuffer = null;
		synthesizer = null;
		player = null;
	}
	
	public int init(
		String strResourcePath, String strResourceName, String strPreBackName,
		LongInt lSessionhandle)
	{
		int nRet = 0;

		synthesizer = new AndroidSynthesizer();
		nRet = synthesizer.init( strResourcePath, strResourceName, strPreBackName, lSessionhandle);
		if(0 != nRet)
		{
			Log.e(TAG, "synthesizer.init = " + nRet);
		}else{
			// The session handle is recorded only when synthesizer init returns 0.
			handle = lSessionhandle;
		}
		
		return nRet;		
	}
		
	/**
	* 设置进度回调接口
	* @param progressListener 回调接口
	* @param sessionHandle SesssionHandle
	* @return
	 */
	public int setProgressCB(ITTSProgressProc progressListener, long sessionHandle)
	{
		int nRet = 5;		
		if(null == synthesizer)
		{
			Log.e(TAG, "setProgressCB = 5");
			return nRet;
		}

		synthesizer.setProgress(progressListener, sessionHandle);
		
		nRet = 0;
		return nRet;
	}
	
	
	public int end(long sessionHandle)
	{
		int nRet = 0;	
		if(null == synthesizer)
		{
			return 5;
		}
		
		// end refuses with TTS_PLAYER_ERR_PLAYING while the status is PLAYING, so a stop has to
		// take effect first.
		if(synthesizer.getStatus() == TTS_PLAYER_PLAYING)
		{
			return TTS_PLAYER_ERR_PLAYING;
		}
		
		nRet	= synthesizer.end(sessionHandle);
		if( 0 != nRet )
		{
			Log.e(TAG, "jtTTSEnd = " + nRet);
		}
		
		// After this, every delegate except getParam returns 0 without acting until init succeeds
		// again.
		synthesizer = null;
		player = null;
		handle = null;
		
		return nRet;
	}
	
	/**
	* 开始合成声音,并出声
	* @param sessionHandle SesssionHandle
	* @param nPlayMode 0：异步（非阻塞），1：同步（阻塞）
	* @param strInput 待合成的文本
	* @param callBack 回调函数
	* @param nTtsType 异步播放完成广播中携带的类型
	* @return
	 */
	public int play(int nPlayMode, String strInput, PlayCallBack callBack, long sessionHandle, int nTtsType)
	{
		LongInt arg = new LongInt(); 
		int nRet = 0;
		// The status chooses the branch: PAUSE resumes the current utterance, PLAYING or STOPPING
		// returns 53, and any other value starts a new utterance.
		this.getStatus(arg, sessionHandle);
		
		if ( arg.nValue == TTS_PLAYER_PAUSE )
		{
			this.resume(sessionHandle);
			nRet = 0;
		}
		else if ( arg.nValue == TTS_PLAYER_PLAYING)
		{
			
			nRet = TTS_PLAYER_ERR_PLAYING;			
		}
		else if ( arg.nValue == TTS_PLAYER_STOPPING)
		{			
			nRet = TTS_PLAYER_ERR_PLAYING;
		}
		else 
		{

			// A new buffer created with 16384 replaces any earlier one on each start; without a
			// synthesizer it is torn down again and 0 is returned.
			mAudioBuffer = new AudioBuffer();
			mAudioBuffer.create(16384);
			mAudioBuffer.open();	
			
			if(null == synthesizer)
			{
				mAudioBuffer.close();
				mAudioBuffer.destroy();
				mAudioBuffer = null;
				nRet = 0;
			} else
			{
				synthesizer.setAudioBuffer(mAudioBuffer);
				
				// A fresh TextInputCB per play matters because its chunk counter is never reset.
				TextInputCB textInputCB = new TextInputCB();
				synthesizer.setTextCB(textInputCB);
				
				player = new AndroidPlayer(mAudioBuffer, this);
				
				player.init();
				player.setPlayCallBack(callBack);	
				
				if(TTS_PLAYER_PLAY_SYNC == nPlayMode)
				{
					synthesizer.setText( strInput);
					Thread done = new Thread(synthesizer);
					// The status becomes PLAYING before either thread starts; the player loop then
					// runs until the status turns STOPPING or its active flag is cleared.
					synthesizer.setStatus(TTS_PLAYER_PLAYING, sessionHandle);
					Thread playThread = new Thread(player);
					
					player.setActive(true);
					player.play();
					done.start();
					playThread.start();				
					
					Log.i(TAG, "join begin!");
					try 
					{
						// Shutdown order: wait for synthesis to finish, wait until the buffer has
						// been read out, then clear active so the player loop exits, join it, stop
						// the player and close the buffer. Clearing active earlier could end the
						// loop while audio is still in the buffer.
						done.join();
					} catch (InterruptedException e) 
					{
						e.printStackTrace();
					}	
					Log.i(TAG, "join end!");
					mAudioBuffer.waitForReadComplete();
						
					Log.i(TAG, "read complete!");
					player.setActive(false);

					try {
						playThread.join();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					Log.i(TAG, "playThread complete!");
					
					player.stop();		
					mAudioBuffer.close();
					
					if (mContext != null) {
						sendOnCompleteBroadcast();
					}
				}
				else if(TTS_PLAYER_PLAY_ASYNC == nPlayMode)
				{
					// Async mode only sets the text and status here and returns 0 at once;
					// TTSPlayerThread creates and joins the threads and, given a Context,
					// broadcasts completion with nTtsType.
					synthesizer.setText( strInput);
			
					TTSPlayerThread asyncThread = new TTSPlayerThread(this, mContext, nTtsType);
					Log.i(TAG, "start player thread");
					synthesizer.setStatus(TTS_PLAYER_PLAYING, sessionHandle);
					asyncThread.start();
						
				}
				
				
				nRet = 0;
			
			}
		}
		
		return nRet;

	}

	/**
	* 输出声音到文件
	* @param sessionHandle SesssionHandle
	* @param strInput 待合成的文本
	* @param strFileName 输出文件名
	* @return
	 */
	public int playToFile(String strInput, String strFileName, long sessionHandle)
	{
		// Returns 3 for null input, and 0 without writing anything when not initialised.
		int nRet = 3;
		
		if( strInput == null )
		{		
			return nRet;
		}
		

		if(null == synthesizer)
		{
			nRet = 0;
			return nRet;
		} 
		
		nRet	= synthesizer.playToFile(strInput, strFileName, sessionHandle);			
		
		
		return nRet;
		
	}
	
	/**
	* 停止合成声音
	* @param sessionHandle SesssionHandle
	* @param nStopMode 0-异步，1-阻塞
	* @return
	 */
	public int stop(int nStopMode, long sessionHandle)
	{		
		if(null == synthesizer)
		{
			return 0;
		}		
	
		return synthesizer.stop(nStopMode, sessionHandle);	
	}
	
	
	/**
	* 继续合成声音
	* @return
	 */
	public int resume(long sessionHandle)
	{
		if(null == synthesizer)
		{
			return 0;
		}
			
		return synthesizer.resume(sessionHandle);
	}
	
	/**
	* 暂停合成声音
	* @return
	 */
	public int pause(long sessionHandle)
	{
		if(null == synthesizer)
		{
			return 0;
		}			
		
		return synthesizer.pause(sessionHandle);
	}

	/**
	* 获得当前TTS内部的运行状态
	* @param sessionHandle SesssionHandle
	* @param plStatus 状态指针
	* @return
	 */	
	public int getStatus(LongInt plStatus, long sessionHandle)
	{
		if(null == synthesizer)
		{
			return 0;
		}
			
		return synthesizer.getStatus(plStatus, sessionHandle);
	}
	
	
	/**
	* 设置参数
	* @param param 参数类别
	* @param arg1 参数数值
	* @param sessionHandle SesssionHandle
	* @return
	 */	
	public int setParam(int param, long arg1, long sessionHandle)
	{
		if(null == synthesizer)
		{
			return 0;
		}
			
		return synthesizer.setParam(param, arg1, sessionHandle);
		
	}
	

	/**
	* 加载背景音
	* @param strFileName 背景音文件名称
	* @param sessionHandle SesssionHandle
	* @return
	 */	
	public int setBackAudio(String strFileName, long sessionHandle)
	{
		if(null == synthesizer)
		{
			return 0;
		}			

		return synthesizer.setBackAudio(strFileName, sessionHandle);
	}
	
	/**
	* 获得一个参数的具体数值
	* @param param 参数类别
	* @param plArg 参数数值
	* @param sessionHandle SesssionHandle
	* @return
	 */	
	public int getParam(int param, LongInt plArg, long sessionHandle)
	{
		// Requires a successful init: unlike the other delegates, this one dereferences
		// synthesizer without a null check.
		return synthesizer.getParam( param, plArg, sessionHandle);
	}
	

	private void sendOnCompleteBroadcast() {
	}
	
}
