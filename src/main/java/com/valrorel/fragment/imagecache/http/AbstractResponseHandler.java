/*
 * Base listener with a cancel flag. Once a matching cancelUrl call sets it, the data callbacks
 * return false and completion goes to onCancelled instead of onSuccess.
 */
package com.valrorel.fragment.imagecache.http;

public abstract class AbstractResponseHandler implements ResponseListener {
	protected String	url;
	private boolean		cancelled	= false;

	@Override
	public boolean onContentLength(long contentLength) {
		return !cancelled;
	}

	@Override
	public boolean onData(byte[] data, int offset, int length) {
		return !cancelled;
	}

	public abstract void onSuccess(HttpResult result);

	@Override
	public final void onComplete(HttpResult result) {
		if (cancelled) {
			onCancelled();
		} else {
			onSuccess(result);
		}
	}

	public abstract void onCancelled();

	public final void cancelUrl(String fileName) {
		// Only an exact match with this handler's url sets the flag.
		if (fileName.equals(url))
			cancelled = true;
	}
}
