/*
 * Contract for a queue taking downloaded entries and returning decoded buffers.
 */
package com.valrorel.live;

public abstract class BufferQueue {
	
	abstract DecodedBuffer getNextBuffer();
	
	abstract void insertFile(DownloadedFileEntry entry);
	
	abstract void clear();
}
