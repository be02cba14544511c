/*
 * Drains a shared AudioBuffer on its own thread and passes each chunk to a write hook, steered by
 * synthesizer status values owned by TTSPlayer. run loops while active: it waits during PAUSE,
 * drains the buffer and exits on STOPPING, and otherwise reads and writes one chunk. Afterwards it
 * calls stop, sets IDLE and runs the callback.
 */
package com.velvalia.ejttsplayer;

import android.util.Log;

import java.util.Arrays;

public class TTSCommonPlayer 
	implements Runnable 
{	
	final String TAG = "TTSCommonPlayer";
	protected AudioBuffer mAudioBuffer;
	protected boolean active;
	public int READ_SIZE = 1024;
	protected byte[] data;
	
	protected TTSPlayer ttsplayer;
	protected PlayCallBack mPlayCallBack;
	
	/**
	 * Leaves data and ttsplayer null, so run can only be used on an instance built with the
	 * two-argument constructor.
	 */
	public TTSCommonPlayer(AudioBuffer audioBuffer)
	{
		mAudioBuffer = audioBuffer;
		
		active = true;
	}
	
	public TTSCommonPlayer(AudioBuffer audioBuffer, TTSPlayer ttsplayer)
	{
		mAudioBuffer = audioBuffer;
		
		active = true;
		
		this.ttsplayer = ttsplayer;
		
		data = new byte[READ_SIZE];
	}
	
	public synchronized boolean getActive()
	{
		return active;
	}
	
	public synchronized int setActive(boolean bActive)
	{
		this.active = bActive;
		
		return 0;
	}
	
	
	public int setPlayCallBack(PlayCallBack callBack)
	{
		mPlayCallBack = callBack;
		
		return 0;
	}
	
	public int init()
	{
		return 0;
	}
	
	/**
	 * init, play, write and stop do nothing here and return 0; any audio output comes from a class
	 * that overrides them.
	 */
	protected int play()
	{
		return 0;
	}
	
	protected int write( byte[] audioData, int offsetInBytes, int sizeInShorts )
	{
		return 0;
	}
	
	public int stop()
	{
		return 0;
	}
	
	public void run()
	{
		int nLimitSize = 0;
		
		nLimitSize = READ_SIZE;	
		
		ttsplayer.getSynthesizer().setStatus( ttsplayer.TTS_PLAYER_PLAYING, 0);
		
		while((true == getActive()))
		{
			// Zero-filling means a short read leaves silence rather than bytes from the previous
			// chunk.
			Arrays.fill(data, 0, data.length, (byte)0);
			
			/////////////////////////////////////////////////////////////////
			//检测合成状态是否处于可播放的状态，如果不是，睡眠300毫秒				
			while(ttsplayer.getSynthesizer().getStatus() == ttsplayer.TTS_PLAYER_PAUSE)
			{
				try {
					Thread.sleep(300);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			/////////////////////////////////////////////////////////////////
			
			//检测合成状态是否停止合成，如果合成停止，读取audio数据，当读完之后，停止播放线程
			if(ttsplayer.getSynthesizer().getStatus() == ttsplayer.TTS_PLAYER_STOPPING)
			{					
				// Marks the buffer complete, then retries read every 200 ms until it returns 1,
				// and only then clears active and leaves the loop.
				mAudioBuffer.setComplete();
				
				while((1 != mAudioBuffer.read(data, READ_SIZE)))
				{
					try 
					{
						Thread.sleep(200);
						
						Log.i(TAG, "sleep 200");
					} catch (InterruptedException e) 
					{
						e.printStackTrace();
					}
				}	
				
				setActive(false);
				
				Log.i(TAG, "run break");
				break;
			}					
			
			//读audio数据
			mAudioBuffer.read(data, READ_SIZE);		
							
			write(data, 0, nLimitSize);	
				
		}
		
		stop();	
		
		ttsplayer.getSynthesizer().setStatus( ttsplayer.TTS_PLAYER_IDLE, 0);
		
		if( mPlayCallBack != null)
		{
			mPlayCallBack.run();
		}
		
	}
}
