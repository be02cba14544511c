/*
 * Holds one auto-cache entry: the audio it wraps plus download status, sizes, download time and
 * play and skip counters, which CacheItemDao stores as one AutoCache row. Status is persisted by
 * its constant name through toString and read back with fromString.
 */
package com.valrorel.cache;

import com.valrorel.domain_v3.KaoLaAudio;
import com.galradex.domain.BaseModel;

public class CacheItem extends BaseModel {

    private static final long serialVersionUID = -2483341274138629839L;

    public enum Status {

        STOP("暂停中..."),
        WAIT("等待中..."),
        START("下载中..."),
        FINISH("完成了");

        /**
         * Display text for each state; toString does not use it.
         */
        String param;

        Status(String param) {
            this.param = param;
        }

        /**
         * Returns the bare constant name rather than param, because that name is what CacheItemDao
         * writes to the status column and fromString parses back; changing it would stop stored
         * rows from being read.
         */
        @Override
        public String toString() {

            String s = null;
            switch (this) {
                case STOP:
                    s = "STOP";
                    break;
                case WAIT:
                    s = "WAIT";
                    break;
                case START:
                    s = "START";
                    break;
                case FINISH:
                    s = "FINISH";
                    break;
            }

            return s;
        }

        /**
         * Case-sensitive inverse of toString: "FINISH" gives FINISH, while "finish" or any unknown
         * text gives null, and a null argument throws NullPointerException from str.equals.
         */
        public static Status fromString(String str) {
            return str.equals("STOP") ? STOP
                    : str.equals("WAIT") ? WAIT
                    : str.equals("START") ? START
                    : str.equals("FINISH") ? FINISH : null;
        }
    }

    private int fileSize;

    private int completeSize;

    /**
     * New items start as STOP until a status is set.
     */
    private Status status = Status.STOP;

    ////////////////////////
    // 播放统计
    private long downloadTime;

    /**
     * Incremented by CacheItemDao.recordPlay; getMostSkipped only picks items where this is above
     * 0.
     */
    private int playedTime;

    /**
     * Incremented by recordSkip and used as the descending sort key of getMostSkipped.
     */
    private int skipTime;

    private KaoLaAudio audio;

    public CacheItem() {
    }

    /**
     * Id and name are copied from the audio, so the row's primary key is the audio id; a null
     * audio throws NullPointerException.
     */
    public CacheItem(KaoLaAudio audio) {
        super();
        this.setAudio(audio);
        this.setId(audio.getId());
        this.setName(audio.getName());
    }

    public int getFileSize() {
        return fileSize;
    }

    public void setFileSize(int fileSize) {
        this.fileSize = fileSize;
    }

    public int getCompleteSize() {
        return completeSize;
    }

    public void setCompleteSize(int completeSize) {
        this.completeSize = completeSize;
    }

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public long getDownloadTime() {
        return downloadTime;
    }

    public void setDownloadTime(long downloadTime) {
        this.downloadTime = downloadTime;
    }

    public int getPlayedTime() {
        return playedTime;
    }

    public void setPlayedTime(int playedTime) {
        this.playedTime = playedTime;
    }

    public int getSkipTime() {
        return skipTime;
    }

    public void setSkipTime(int skipTime) {
        this.skipTime = skipTime;
    }

    public KaoLaAudio getAudio() {
        return audio;
    }

    public void setAudio(KaoLaAudio audio) {
        this.audio = audio;
    }
}
