/*
 * SpeechPlayer notifies this when speaking starts and when it is done.
 */
package com.selranex.speech;

public interface SpeechCallback {
	public void onStart(Object obj);

	public void onDone(Object obj);
}
