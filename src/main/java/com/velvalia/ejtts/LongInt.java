/*
 * Mutable long holder that lets a call return a value through an argument, as jtTTSGetParam does.
 */
package com.velvalia.ejtts;

public class LongInt {
	public long nValue;
}
