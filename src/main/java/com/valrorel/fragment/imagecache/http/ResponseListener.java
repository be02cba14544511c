/*
 * Callbacks that a fetch reports to; the boolean returns let the listener stop the transfer early.
 */
package com.valrorel.fragment.imagecache.http;

/**
 * 缓存下载文件结果返回
 * 
 *
 */
public interface ResponseListener {

	/**
	 * 获得数据大小
	 * 
	 * @param contentLength
	 *            数据多大
	 * @return true 继续数据; false 取消任务
	 */
	public boolean onContentLength(long contentLength);

	/**
	 * 数据的实际内容
	 * 
	 * @param data
	 * @param offset
	 * @param length
	 * @return true 继续数据; false 取消任务
	 */
	public boolean onData(byte[] data, int offset, int length);

	/**
	 * 数据下载完成
	 * 
	 * @param result
	 *            返回下载返回code等结果
	 */
	public void onComplete(HttpResult result);

	public void onCancel();
}
