/*
 * Extends an audio item with download bookkeeping: insert time, total file size, bytes received so
 * far and a Status whose label is the text shown for it. The copying constructor takes over the
 * audio's fields and derives the local path from the play URL. DownloadThread updates the two
 * sizes and the status as it streams, and isComplete compares the sizes.
 */
package com.valrorel.domain;

import com.valrorel.domain_v3.KaoLaAudio;
import com.selranex.storage.AppStorage;
import com.galradex.storage.StorageUtils;

public class KaoLaDownloadStatus extends KaoLaAudio {

    private static final long serialVersionUID = -5481103387067371136L;

    private long InsertTimeInMillis;
    /**
     * 完整文件大小
     */
    private int fileSize;
    /**
     * 已下载大小
     */
    private int completeSize;
    /**
     * 下载状态
     */
    private Status status = Status.STOP;

    public KaoLaDownloadStatus(){

    }

    public KaoLaDownloadStatus(KaoLaAudio audio){

        setId(audio.getId());
        setName(audio.getName());
        setAlbumID(audio.getAlbumID());
        setAlbumName(audio.getAlbumName());
        setAudioType(audio.getAudioType());
        setCacheType(audio.getCacheType());
        setClockID(audio.getClockID());
        setDescribe(audio.getDescribe());
        setDuration(audio.getDuration());
        setHearted(audio.getHearted());
        setHostList(audio.getHostList());
        setAudioSize(audio.getAudioSize());
        setMp3PlayUrl(audio.getMp3PlayUrl());
        setOrderNum(audio.getOrderNum());
        setPicUrl(audio.getPicUrl());
        setPlayUrl(audio.getPlayUrl());
        setPushId(audio.getPushId());
        // The local path is the downloads directory plus the file name taken from the play URL. It
        // reads getPlayUrl back, so it relies on setPlayUrl above having already run.
        setLocalPath(AppStorage.DOWNLOADS_DIR + StorageUtils.getFileNameFromUrl(getPlayUrl()));
    }

    /**
     * 插入时间
     *
     * @return 时间 单位毫秒
     */
    public long getInsertTimeInMillis() {
        return InsertTimeInMillis;
    }

    public void setInsertTimeInMillis(long insertTimeInMillis) {
        InsertTimeInMillis = insertTimeInMillis;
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

    /**
     * A zero file size means the total is still unknown, so a fresh record with both sizes 0 is
     * not complete. For example, fileSize 5000 with completeSize 5000 gives true, while 4999 gives
     * false.
     */
    public boolean isComplete() {
        return getFileSize() != 0 && getFileSize() == completeSize;
    }

    public String getStatusText() {
        return status.getLabel();
    }

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    /**
     * DownloadThread keeps reading only while the status is START, and it sets STOP on completion
     * or on an IOException.
     */
    public static enum Status {

        STOP("暂停中..."),

        WAIT("等待中..."),

        START("下载中...");

        String param;

        Status(String value) {
            param = value;
        }

        public String getLabel() {
            return param;
        }
    }

}
