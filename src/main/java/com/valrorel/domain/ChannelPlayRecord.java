/*
 * Plain record of one play on a channel. The record id is kept through the BaseModel id; alongside
 * it are the audio id, the audio's full length and how much of it was played. It is filled either
 * field by field through the setters or all at once by the four-argument constructor.
 */
package com.valrorel.domain;

import com.galradex.domain.BaseModel;

/**
 * 频道播放记录
 */
public class ChannelPlayRecord extends BaseModel {

    private static final long serialVersionUID = 9120250644217608019L;

    /**
     * 点播音频ID
     */
    private long audioID;

    /**
     * 音频时长
     */
    private long audioLength;

    /**
     * 播放时长
     */
    private long playLength;

    public ChannelPlayRecord(){
        super();
    }

    /**
     * Sets the values in this order: recordID becomes the BaseModel id, aID the audioID, length
     * the audioLength and palyedLength the playLength.
     */
    public ChannelPlayRecord(long recordID, long aID, long length, long palyedLength){
        super();
        setId(recordID);
        setAudioID(aID);
        setAudioLength(length);
        setPlayLength(palyedLength);
    }

    public long getAudioID() {
        return audioID;
    }

    public void setAudioID(long audioID) {
        this.audioID = audioID;
    }

    public long getAudioLength() {
        return audioLength;
    }

    public void setAudioLength(long audioLength) {
        this.audioLength = audioLength;
    }

    public long getPlayLength() {
        return playLength;
    }

    public void setPlayLength(long playLength) {
        this.playLength = playLength;
    }
}
