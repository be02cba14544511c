/*
 * Plain holder for a sample rate and sample width, with no behavior.
 */
package com.velvalia.ejttsplayer;

class WaveFormat 
{
	int nSamplesPerSec;
	short nBitsPerSample;
}
