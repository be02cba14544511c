/*
 * Declares a runnable message holder with a message code and two integer parameters.
 */
package com.velvalia.ejttsplayer;

public interface PlayCallBack {
	public int getMessage();

	public int setMessage(int iMessage);

	public int getWParam();

	public int setWParam(int iWParam);

	public int getLParam();

	public int setLParam(int iLParam);

	public int run();
}
