// Stand-in for the live-audio decoder SDK com.example.kaoladecode (its result object): the decoded PCM of one segment.
package com.example.kaoladecode;

public class DecodeInfo {
    public byte[] buffer;
}
