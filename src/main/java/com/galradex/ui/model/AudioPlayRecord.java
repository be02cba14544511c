package com.galradex.ui.model;

import com.galradex.domain.BaseModel;

/**
 * How far an audio was played: the audio id (the model id), its length and the position reached.
 */
public class AudioPlayRecord extends BaseModel {

    private static final long serialVersionUID = 1L;

    private long audioLength;

    private long playLength;

    public AudioPlayRecord() {
    }

    public AudioPlayRecord(long id, long audioLength, long playLength) {
        this.id = id;
        this.audioLength = audioLength;
        this.playLength = playLength;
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
