/*
 * Callback that takes a JTTSParam type and its new long value.
 */
package com.velvalia.ejtts;

public interface ITTSParamChangeProc {
	int callBackProc(JTTSParam paramType, long nNewValue);
}
