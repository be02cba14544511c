/*
 * Callback that takes no arguments and returns an int code.
 */
package com.velvalia.ejtts;

public interface ITTSSleepProc {
	int callBackProc();
}
