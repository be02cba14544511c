/*
 * Feeds text to the engine in chunks of at most 1024 bytes, pre-split by setText and handed out
 * one per callBackProc call.
 */
package com.velvalia.ejttsplayer;

import com.velvalia.ejtts.ByteBuffer;
import com.velvalia.ejtts.ITTSInputTextProc;
import com.velvalia.ejtts.LongInt;

class TextInputCB implements ITTSInputTextProc {
	public final String TAG = "TextInputCB";
	private String mStrContent;
	private final int TTS_READ_LIMIT = 1024;
	private byte[] mReadBytes;
	private int mTotalCount;
	private int mCount = 0;
	private byte[][] mArrayContent;
	
	TextInputCB()
	{		
		
	}
	
	public int setText(String strText) { 
		mStrContent = strText;
			
		int nStart = 0;
		int nEnd = 0;

		mReadBytes = mStrContent.getBytes();
		int nLength = mReadBytes.length;
		// The chunk count is length/1024+1: 2500 bytes gives 1024, 1024 and 452, while 2048 bytes
		// gives 1024, 1024 and an empty third chunk; empty text yields one empty chunk.
		mTotalCount = nLength / TTS_READ_LIMIT + 1;
		mArrayContent = new byte[mTotalCount][];
		
		for(int i = 0; i < mTotalCount; i++)
		{
			nEnd = nStart + TTS_READ_LIMIT;
			if(nEnd >= nLength)
			{
				nEnd = nLength;
			}
			mArrayContent[i]	= new byte[nEnd - nStart];
	        System.arraycopy(mReadBytes, nStart, mArrayContent[i], 0, (nEnd-nStart));
			nStart = nEnd;		
		}
	
		return 0;
	}

	public String getText() {
		return mStrContent;
	}

	@Override
	public int callBackProc(ByteBuffer txtBuffer, LongInt arg) {
		if(mCount < mTotalCount)
		{
			byte[] mBytes;
			mBytes = mArrayContent[mCount];
			// txtBuffer.arrBytes must already hold at least mBytes.length bytes. Once every chunk
			// has been sent the callback reports 0, and mCount never resets.
			System.arraycopy(mBytes, 0, txtBuffer.arrBytes, 0, mBytes.length);
			arg.nValue = mBytes.length;
		} else
		{
			arg.nValue = 0;
		}

		mCount++;
		
		return 0;
	}
}
