package com.valrorel.fragment.imagecache.http;

/**
 * 下载请求的回调接口，下载请求过程中，会反复回调这些方法
 * 
 */
public interface DownloadListener {

	/**
	 * 开始下载资源包，通知调用方
	 * 
	 * @param totleSize
	 */
	void onStart(long totleSize);

	/**
	 * 资源包下载错误，通知调用方
	 * 
	 * @param error
	 *            错误异常
	 */
	void onError(NetworkError error);

	/**
	 * 资源包下载成功，通知调用方
	 * 
	 * @param path
	 *            资源包的存储路径
	 */
	void onSuccess(String path);

	/**
	 * 资源包下载取消，通知调用方
	 * 
	 * @param path
	 *            资源包的存储路径
	 * @param hasFinished
	 * @param size
	 */
	void onCancel(String path, long hasFinished, long size);

	/**
	 * 正在下载资源包，通知调用方
	 * 
	 * @param currSize
	 */
	void onProgress(long currSize);

}
