package com.valrorel.live;

/**
 * 下载器抽象
 */
public abstract class Downloader {

    /**
     * 现在(开始)下载
     */
    abstract void start2();

    /**
     * 下载某个实体
     *
     * @param entry 下载信息实体
     */
    abstract void download(DownloadInfoEntry entry);

    /**
     * 设置服务器信息
     * @param server 服务器信息
     */
    abstract void setServer(ServerInfoEntry server);

    /**
     * 暂停下载
     * @param entry 下载信息实体
     */
    abstract void pause(DownloadInfoEntry entry);
    
    /** 下载状态监听器 */
    public interface DownloaderListener{
    	/** 最新文件通知方法 */
        void onLatest();
        /** 未开始通知方法 */
        void onNotStarted();
        /** 停止通知方法 */
        void onStopped();
        /** 错误通知方法 */
        void onError();
    }
}
