/*
 * Integer counter whose every access holds the instance lock, so Add and Sub calls from different
 * threads do not lose updates.
 */
package com.velvalia.ejttsplayer;

public class VoiceCount {
	private int nCount = -1;
	
	public VoiceCount()
	{
		nCount = 0;
	}
	
	synchronized public int setCount(int nSetCount)
	{
		nCount = nSetCount;
		
		return 0;
	}
	
	synchronized public int getCount()
	{
		return nCount;
	}
	
	synchronized public int Add(int nValue)
	{
		nCount = nCount + nValue;
		
		return 0;
	}
	
	synchronized public int Sub(int nValue)
	{
		nCount = nCount - nValue;
		
		return 0;
	}
	
}
