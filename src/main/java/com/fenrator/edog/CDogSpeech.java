/*
 * Java entry to a native speech module backed by LkfmDogSpeech, which the constructor loads. Type
 * info and the synthesizer are initialised first, getPlayText turns a MatchResultDog and the
 * current speed into text, synTextToFile renders text into a file, and the destroy methods free
 * the native state.
 */
package com.fenrator.edog;

import android.content.Context;

import com.fenrator.model.DogTypeItem;
import com.fenrator.model.MatchResultDog;

import java.util.ArrayList;

/**
 * 雷达播报
 */


public class CDogSpeech {
    /**
     * 合成结束
     */
    public native void destorySpeechSyn();
    /**
     * 释放雷达类型
     */
    public native void destroyDzgType();
    /**
     * 获取播放内容
     */
    public native String getPlayText(MatchResultDog matchResultDog, int m_nSpeed, boolean m_bPlayCont);
    /**
     * 初始化信息
     */
    public native void initDzgTypeInfo(String sDzgDataPath,ArrayList<DogTypeItem> DogTypeItemList);
    /**
     * 初始化语音合成模块
     */
    public native boolean initSpeechSyn(String resDir,String resName,String configPath);
    /**
     * 简单播报
     */
    public native void setSimplePlay(boolean simple);
    /**
     * 语音合成文字到文件中
     */
    public native boolean synTextToFile(String syn_text,String path);
    public CDogSpeech(Context context) {
        System.loadLibrary("LkfmDogSpeech");
    }
}
