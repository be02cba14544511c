/*
 * Mutable holder for a byte array passed through the TTS callbacks.
 */
package com.velvalia.ejtts;

public class ByteBuffer {
	public byte[] arrBytes;
}
