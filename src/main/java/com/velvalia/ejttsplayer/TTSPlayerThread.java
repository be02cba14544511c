/*
 * Runs an async play to completion off the caller's thread. It starts the synthesizer and player
 * threads prepared by TTSPlayer.play, waits for synthesis and then for the buffer to be read out,
 * stops and joins the player, and finally broadcasts completion when a Context was supplied.
 */
package com.velvalia.ejttsplayer;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

class TTSPlayerThread 
	extends Thread 
{
    private final String TAG = "TTSPlayerThread";
	private TTSPlayer parent;
	private Context mContext; 
	private static final String EVENT_TTS_COMPLETE_ACTION = "com.velvalia.action.OnTTSCompleteBroadcast";
	private int mttsType;
	
	/**
	 * The no-argument constructor leaves parent null, and run dereferences parent.
	 */
	public TTSPlayerThread()
	{
		
	}
	
	public TTSPlayerThread(TTSPlayer parent)
	{
		this.parent = parent;
	}

	public TTSPlayerThread(TTSPlayer parent, Context context, int ttsType) {
		this.parent = parent;
		mContext = context;	
		mttsType = ttsType;

	}

	public void run() 
	{
		super.run();
		AndroidSynthesizer synthesizer = parent.getSynthesizer();
		AndroidPlayer player = parent.getPlayer();
		AudioBuffer audioBuffer = parent.getAudioBuffer();
		
		Thread done = new Thread(synthesizer);
		
		Thread playThread = new Thread(player);
		
		player.play();
		player.setActive(true);

		
		done.start();
		playThread.start();				
		
		Log.i("TTSPlayer", "async join begin!");
		try 
		{
			done.join();
		} catch (InterruptedException e) 
		{
			e.printStackTrace();
		}	
		Log.i("TTSPlayer", "async join end!");
		audioBuffer.waitForReadComplete();
			
		Log.i("TTSPlayer", "read complete!");
		// Cleared only after the buffer is read out, so the player loop does not end while audio
		// is still queued.
		player.setActive(false);

		try {
			playThread.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		
		if (mContext != null) {
			sendOnCompleteBroadcast();
		}
		
		Log.i("TTSPlayer", "playThread complete!");
	}
	
	private void sendOnCompleteBroadcast() {
		// The broadcast carries the play's nTtsType as the int extra named ttsType.
		Intent completeIntent = new Intent(EVENT_TTS_COMPLETE_ACTION);	
		completeIntent.putExtra("ttsType", mttsType);
		mContext.sendBroadcast(completeIntent);
		Log.i(TAG, "Send Broadcast: " + EVENT_TTS_COMPLETE_ACTION);
	}
}
