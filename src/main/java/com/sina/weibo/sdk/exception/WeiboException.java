/*
 * Unchecked exception for the Weibo SDK, built empty, from a message or from a cause; callers need
 * not declare it.
 */
package com.sina.weibo.sdk.exception;

public class WeiboException extends RuntimeException {

    private static final long serialVersionUID = 475022994858770424L;

    public WeiboException() {

    }

    public WeiboException(String msg) {
        super(msg);
    }

    public WeiboException(Throwable cause) {
        super(cause);
    }

}
