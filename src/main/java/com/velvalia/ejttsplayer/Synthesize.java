package com.velvalia.ejttsplayer;

import com.velvalia.ejtts.LongInt;
import com.velvalia.ejtts.TTSEngine;

public class Synthesize {
	
	/**
	 * Uses the same setup as PlayToDevice, with text from InputText. Its static nCount means a
	 * second call in the same process supplies no text.
	 */
	public void Speak()
	{
		LongInt handle = new LongInt();
		
		int err = TTSEngine.jtTTSInit(new String("/data/data/Xiaokun_8k_Basic_Unicode_LE_CNPackage.dat"),
									new String("ENLIB"), new String("EMLIB"), handle);
		if(err != 0)
			System.out.print("jtTTSInit err = " + err);

		err  = TTSEngine.jtTTSSetParam(handle.nValue, 3, 65001);
		if(err != 0)
			System.out.print("jtTTSGetParam err = " + err);
		err = TTSEngine.jtTTSSetParam(handle.nValue, 9, 1);
		if(err != 0)
			System.out.print("jtTTSSetParam err = " + err);
		
		// hand the voice data to the OutPut callback
		OutPutDevice Output = new OutPutDevice();				
		Output.init();
		Output.play();
		err = TTSEngine.jtTTSSetOutputVoiceCB(handle.nValue, Output);		
	      if(err != 0)
			System.out.print("jtTTSSetOutputVoiceCB err = " + err);

	      // take the input text from the InputText callback
		InputText Input = new InputText();
	      err = TTSEngine.jtTTSSetInputTextCB(handle.nValue, Input);
	      if(err != 0)
			System.out.print("jtTTSSetInputTextCB err = " + err);
	      
	     // start the synthesis
	     err = TTSEngine.jtTTSSynthesize(handle.nValue);		
	     if(err != 0)
			System.out.print("jtTTSSynthesize err = " + err);
	     
	     // The track is stopped and the handle released here, neither reused.
	     Output.stop();
	     TTSEngine.jtTTSEnd(handle.nValue);
	     
	}

}
