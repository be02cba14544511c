package com.velvalia.ejtts;

public interface ITTSSessionGetData {
	//propType 音乐ID
	//pMusicPropData 返回的音乐数据
	//dataLen 期望的音乐长度 | 实际的音乐长度
	//返回true继续播放,false音乐播放完毕
	boolean callBackProc(long propType, ByteBuffer pMusicPropData, LongInt dataLen);
}
