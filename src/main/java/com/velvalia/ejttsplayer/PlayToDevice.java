/*
 * Speaks the contents of a text file through the audio device in one blocking sequence. It opens
 * an engine handle, sets two parameters, starts an AudioTrack through OutPutDevice, registers it
 * and an InputFile as callbacks, then synthesizes. After jtTTSSynthesize returns, the track is
 * stopped and the handle ended.
 */
package com.velvalia.ejttsplayer;

import com.velvalia.ejtts.LongInt;
import com.velvalia.ejtts.TTSEngine;

public class PlayToDevice {
	public void speak() {
		LongInt handle = new LongInt();
		
		int err = TTSEngine.jtTTSInit(new String("/data/data/Xiaokun_8k_Basic_Unicode_LE_CNPackage.dat"),
									new String("ENLIB"), new String("EMLIB"), handle);
		if(err != 0)
			System.out.print("jtTTSInit err = " + err);

		// Nonzero codes are only printed, so the later steps still run.
		err  = TTSEngine.jtTTSSetParam(handle.nValue, 3, 65001);
		if(err != 0)
			System.out.print("jtTTSGetParam err = " + err);
		err = TTSEngine.jtTTSSetParam(handle.nValue, 9, 1);
		if(err != 0)
			System.out.print("jtTTSSetParam err = " + err);
		
		// play the voice data on the audio device
		OutPutDevice Output = new OutPutDevice();
		// init must run before play, because play does nothing while no track exists.
		Output.init();
		Output.play();

		err = TTSEngine.jtTTSSetOutputVoiceCB(handle.nValue, Output);		
	    if(err != 0)
			System.out.print("jtTTSSetOutputVoiceCB err = " + err);

		InputFile file = new InputFile();
		file.open("/data/TTSDemo.txt");
		err = TTSEngine.jtTTSSetInputTextCB(handle.nValue, file);
	    if(err != 0)
			System.out.print("jtTTSSetInputTextCB err = " + err);

		// start the synthesis
	    err = TTSEngine.jtTTSSynthesize(handle.nValue);
	    if(err != 0)
			System.out.print("jtTTSSynthesize err = " + err);
	    
	    Output.stop();
	    TTSEngine.jtTTSEnd(handle.nValue);
	}
	
}
