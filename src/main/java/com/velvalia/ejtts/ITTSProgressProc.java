/*
 * Callback registered through jtTTSSetProgessCB; it receives user data and a second long.
 */
package com.velvalia.ejtts;

public interface ITTSProgressProc {
	int callBackProc(long userData, long prombar);
}
