/*
 * Text-source callback that hands the whole string to the engine in a single step.
 */
package com.velvalia.ejttsplayer;

import android.util.Log;

import com.velvalia.ejtts.ByteBuffer;
import com.velvalia.ejtts.ITTSInputTextProc;
import com.velvalia.ejtts.LongInt;

import java.io.UnsupportedEncodingException;

class TTSPlayerText
	implements ITTSInputTextProc
{
	public int nCount = 0;
    private String ttsText = "";

    public int setText(String text)
    {
        ttsText = text;

        return 0;
    }

    public String getText()
    {
        return ttsText;
    }

	@Override
	public int callBackProc(ByteBuffer txtBuffer, LongInt arg)
	{
		txtBuffer.arrBytes = ttsText.getBytes();
		
		try
		{
			byte[] sourceBytes = ttsText.getBytes("UTF-8");
			// Only the first call reports the text's UTF-8 byte length and every later call
			// reports 0; since nCount is never reset here, an instance serves one pass.
			if(nCount <= 0)
			{
				arg.nValue = sourceBytes.length;
			} else
			{
				arg.nValue = 0;
			}

			nCount++;
			
		} catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}
		Log.i("AndroidSynthesizer", "TTSPlayerText complete!");
		return 0;
	}

};
