/*
 * Pairs one decoded byte buffer with a last flag taken from the source file's completed state; the
 * data may be null.
 */
package com.valrorel.live;

/**
 * BufferEntry--用于封装解码后的数据块
 */
public final class BufferEntry {
	// 数据buffer
	private byte[] data;
	// 是否为最后一个
	private boolean isLast = false;

	/**
	 * 获取buffer
	 * @return 二进制字节buffer
	 */
	public final byte[] getData() {
		return data;
	}

	public final boolean isLast() {
		return isLast;
	}

    public BufferEntry(byte[] datas, boolean isLastData) {
        data = datas;
        isLast = isLastData;
    }
}
