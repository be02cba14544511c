package com.valrorel.live;

/**
 * A queue of downloaded files that hands out decoded chunks. Each implementation chooses the
 * order.
 */
public abstract class BufferSource {

	abstract void clear();

	/**
	 * 存入文件
	 * 
	 * @param entry 下载文件实体
	 */
	abstract void addFile(DownloadedFileEntry entry);

	/**
	 * 得到下一块数据
	 * @return 下一块媒体数据
	 */
	abstract BufferEntry getNextBuffer();
}
