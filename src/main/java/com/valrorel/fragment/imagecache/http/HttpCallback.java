/*
 * Defines the callbacks an HTTP client calls repeatedly while it runs a request: data chunks,
 * progress checks that can stop the transfer, a completion or error report, and cancellation.
 */
package com.valrorel.fragment.imagecache.http;

/**
 * HTTP的回调接口。
 * HTTPClient执行请求过程中，会反复回调这些方法
 */
public interface HttpCallback {

    /**
     * HTTP包下载完成，通知调用方
     *
     * @param httpResult 返回码、长度、错误信息等
     */
    void onError(HttpResult httpResult, Throwable cause);

    /**
     * HTTP包下载过程中，通知调用方
     *
     * @return 返回true继续下载，返回false停止
     */
    boolean shouldContinue(long curSize);

    /**
     * HTTP包收到数据，通知调用方
     *
     * @param data   数据缓存
     * @param offset 缓存中的底部
     * @param len    数据的长度
     * @return 返回true继续下载，返回false停止
     */
    boolean writeData(byte[] data, int offset, int len);

	/**
	 * AbstractHttpCallback does not implement this method, so its concrete subclasses must.
	 */
	void onCancel();

}
