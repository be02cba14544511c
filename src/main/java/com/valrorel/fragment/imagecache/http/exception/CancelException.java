/*
 * Throwable subclass raised on user cancellation; catch (Exception) blocks will not catch it.
 */
package com.valrorel.fragment.imagecache.http.exception;

/**
 * 当 任务下载过程中被使用者取消时 使用该异常
 */
public class CancelException extends Throwable {

	private static final long serialVersionUID = -5058462618648766607L;
	public CancelException(){
		super("取消下载");
	}
}
