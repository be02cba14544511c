/*
 * Callback that takes a short, two byte holders and two longs.
 */
package com.velvalia.ejtts;

public interface ITTSSyllableProc {
	int callBackProc(short syllableName, ByteBuffer byteBuffer, long bufferLen , ByteBuffer paramByteBuffer, long paramIntBuffer);
}
