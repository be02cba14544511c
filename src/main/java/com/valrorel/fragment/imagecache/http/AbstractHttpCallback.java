/*
 * Shares a cancelled flag across the callback methods: once it is set, shouldContinue and
 * writeData return false to stop the transfer, and the error that follows is routed to
 * handleCancel instead of handleError.
 */
package com.valrorel.fragment.imagecache.http;

/**
 * HTTP回调的抽象类
 */
public abstract class AbstractHttpCallback implements HttpCallback {
    protected String url;

    private boolean cancelled = false;

    @Override
    public boolean shouldContinue(long length) {
        return !cancelled;
    }

    @Override
    public boolean writeData(byte[] data, int offset, int len) {
        return !cancelled;
    }

    @Override
    public void onError(HttpResult result, Throwable throwable) {
        if (cancelled) {
            handleCancel();
        } else {
            handleError(result, throwable);
        }
    }

    /**
     * Only a matching url sets the flag. A null argument throws NullPointerException, and the flag
     * is never cleared.
     */
    public void cancel(String url) {
        if (url.equals(this.url)) {
            cancelled = true;
        }
    }

    public abstract void handleCancel();

    public abstract void handleError(HttpResult httpResult, Throwable throwable);
}
