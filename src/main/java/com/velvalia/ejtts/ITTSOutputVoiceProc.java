/*
 * Callback that receives each chunk of voice bytes with its size.
 */
package com.velvalia.ejtts;

public interface ITTSOutputVoiceProc {
	int callBackProc(long pUserData, ByteBuffer voiceData, long iVoiceSize);
}
