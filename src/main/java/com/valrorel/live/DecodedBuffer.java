/*
 * Holds a byte array and a raw flag, both fixed at construction.
 */
package com.valrorel.live;

public class DecodedBuffer {
	private byte[] buffer;
	private boolean raw;
	public byte[] getBuffer() {
		return buffer;
	}

	public boolean isRaw() {
		return raw;
	}

	public DecodedBuffer(byte[] buffer, boolean raw) {
		this.buffer = buffer;
		this.raw = raw;
	}

}
