/*
 * Weibo SDK exception for a failed HTTP request; it carries the error message and keeps the
 * request's status code, which is fixed once it is constructed.
 */
package com.sina.weibo.sdk.exception;

/**
 * Http请求错误的异常封装类
 * 
 */
public class WeiboHttpException extends WeiboException {
    
    private static final long serialVersionUID = 1L;
    
    /**
     * Http请求返回的状态码
     */
    private final int mStatusCode;

    /**
     * @param errorMessage 错误信息
     * @param statusCode Http请求的状态码
     */
    public WeiboHttpException(String errorMessage, int statusCode) {
        super(errorMessage);
        this.mStatusCode = statusCode;
    }
    
}
