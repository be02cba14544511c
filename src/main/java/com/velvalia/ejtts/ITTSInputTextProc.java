/*
 * Callback that takes a byte holder and a mutable length holder, and returns an int.
 */
package com.velvalia.ejtts;

public interface ITTSInputTextProc {
	int callBackProc(ByteBuffer byteBuffer, LongInt nBufferLen);
}
