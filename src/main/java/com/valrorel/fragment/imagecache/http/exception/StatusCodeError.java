/*
 * Throwable raised when an HTTP download returns an unexpected status, embedding the received code
 * in its message.
 */
package com.valrorel.fragment.imagecache.http.exception;

/**
 * 当远程下载 返回的状态码不匹配时  使用该异常
 */
public class StatusCodeError extends Throwable {

	private static final long serialVersionUID = 4528489982441027699L;

	/**
	 * The constructor always overwrites this, so -1 never survives construction.
	 */
	private int mStatusCode = -1;
	public StatusCodeError(int statusCode){
		super("状态码错误，Http返回的状态码为："+statusCode);
		mStatusCode = statusCode;
	}
}
