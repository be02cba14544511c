/*
 * Prints each progress report: begin on its own, then begin again with a label, then the processed
 * length.
 */
package com.velvalia.ejttsplayer;

import com.velvalia.ejtts.ITTSProgressProc;

class ProgressProc implements ITTSProgressProc {
	@Override
	public int callBackProc(long begin, long iProcLen) {
		System.out.print(begin);		
		System.out.print(": iProcBegin = " + begin);
		System.out.println(": iProcLen = " + iProcLen);

		return 0;
	}
}
