/*
 * Runs text-to-speech synthesis as the producer for an AudioBuffer. create() opens an engine
 * handle and sets two parameters. run() registers an OutputBuffer that feeds synthesized voice
 * into the shared buffer and an InputFile as the text source, then synthesizes. destroy() ends the
 * handle, so call create before run and destroy after it.
 */
package com.velvalia.ejttsplayer;

import com.velvalia.ejtts.LongInt;
import com.velvalia.ejtts.TTSEngine;

public class AudioWriter implements Runnable {

	final public int READ_SIZE = 4096;

	LongInt handle = null;
	int err = 0;
	OutputBuffer op = null;
	private AudioBuffer ab;

	public AudioWriter(AudioBuffer ab) {
		this.ab = ab;
	}

	public void create() {
		handle = new LongInt();
		
		err = TTSEngine.jtTTSInit(new String("/data/data/Xiaokun_8k_Basic_Unicode_LE_CNPackage.dat"), 
									new String("ENLIB"), new String("EMLIB"), handle);
		if(err != 0)
			System.out.print("jtTTSInit err = " + err);
		
		err  = TTSEngine.jtTTSSetParam(handle.nValue, 3, 65001);
		if(err != 0)
			System.out.print("jtTTSGetParam err = " + err);
		err = TTSEngine.jtTTSSetParam(handle.nValue, 9, 1);
		if(err != 0)
			System.out.print("jtTTSSetParam err = " + err);
	}
	
	public void destroy() {
		TTSEngine.jtTTSEnd(handle.nValue);
	}

	@Override
	public void run() {
		
		op = new OutputBuffer();		
		op.setBuffer(ab);	
	
		// From here on, run can stall inside the voice callback whenever the AudioBuffer is full,
		// until a reader drains it.
		err = TTSEngine.jtTTSSetOutputVoiceCB(handle.nValue, op);		
		if(err != 0)
			System.out.print("jtTTSSetOutputVoiceCB err = " + err);

		// read the input text from a file
		InputFile file = new InputFile();
		file.open("/data/TTSDemo.txt");
		err = TTSEngine.jtTTSSetInputTextCB(handle.nValue, file);
		if(err != 0)
			System.out.print("jtTTSSetInputTextCB err = " + err);
		
		// start the synthesis
		err = TTSEngine.jtTTSSynthesize(handle.nValue);
		if(err != 0)
			System.out.print("jtTTSSynthesize err = " + err);
	}
}
