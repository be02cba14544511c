/*
 * Checked exception that carries only a message describing an HTTP error.
 */
package com.selranex.http;

/**
 *  http错误异常
 */
public class HttpException extends Exception {

	private static final long serialVersionUID = 1L;
	private int statusCode = -1;

	public HttpException(String msg) {
		super(msg);
	}

}
