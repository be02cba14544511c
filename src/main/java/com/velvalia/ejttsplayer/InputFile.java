/*
 * Supplies text to the engine from a file, up to 1024 bytes per callback; open must be called
 * first so that the stream exists.
 */
package com.velvalia.ejttsplayer;

import com.velvalia.ejtts.ByteBuffer;
import com.velvalia.ejtts.ITTSInputTextProc;
import com.velvalia.ejtts.LongInt;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

class InputFile implements ITTSInputTextProc {
	public static int nCount = 0;
	private FileInputStream fps = null;
	public int open(String pathname) {

		File sdfile = new File(pathname);
		try {
			// A missing file is created empty, so open still succeeds and the first callback
			// reports size 0; only a failure to open the stream returns -1.
			sdfile.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
		}

		try {
			fps = new FileInputStream(sdfile);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return -1;
		}

		return 0;
	}

	public int close() {

		try {
			fps.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return 0;
	}

	@Override
	public int callBackProc(ByteBuffer buf, LongInt iTextSize) {
		byte[] pBuffer = new byte[1024];
		try {
			int nRead = fps.read(pBuffer);
			if (nRead > 0) {
				buf.arrBytes = pBuffer;
				iTextSize.nValue = nRead;
			} else {
				iTextSize.nValue = 0;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

		return 0;
	}
}
