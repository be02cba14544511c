/*
 * Downloads one KaoLaDownloadStatus entry to its file path on its own thread. It resumes from
 * completeSize with an HTTP Range header and appends to the file. After each chunk it saves
 * progress through DownloadStatusDao and calls DownloadFragment.onStart2. When the download
 * completes, the record moves to AudioDao, is deleted from the status table, and a broadcast with
 * Status 100 goes out. A NetworkErrorException makes run retry once under a new file name. An
 * IOException stops the task, broadcasts 101 and may show a toast.
 */
package com.valrorel.d;

import android.accounts.NetworkErrorException;
import android.content.Intent;

import com.selranex.DogApp;
import com.valrorel.db.AudioDao;
import com.valrorel.db.DownloadStatusDao;
import com.valrorel.domain.KaoLaDownloadStatus;
import com.valrorel.domain.KaoLaDownloadStatus.Status;
import com.valrorel.fragment.DownloadFragment;
import com.galradex.AppPaths;
import com.galradex.analytics.SdAnalyticHelper;
import com.galradex.util.Logger;
import com.galradex.storage.StorageUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public final class DownloadTask extends Thread {
    private DownloadStatusDao manager;
    private KaoLaDownloadStatus status;
    /**
     * Checked before every read; once it is true the copy loop exits.
     */
    private boolean cancelled; // 用于取消下载线程
    private File file;
    
    public DownloadTask(KaoLaDownloadStatus status) {
        super();
        manager = DownloadStatusDao.getInstance();
        cancelled = false;
        this.status = status;
        file = new File(status.getFilePath());
        
        File downloadDir = new File(AppPaths.downloadsDir);
        if (!downloadDir.exists()) {
            downloadDir.mkdirs();
        }
    }

    @Override
    public void run() {
        int count=0;
        // At most two attempts. A normal return, including one after an IOException that download
        // handled itself, ends the loop at once.
        while(count<2){
            try {
                download();
                break;
            } catch (NetworkErrorException e) {
                // 删除当前文件，换一个新文件名后重新下载
                new File(status.getFilePath()).delete();
                // resetFile clears both sizes, so the second attempt starts at byte 0 in a file
                // that does not exist yet.
                resetFile(status);
            }
            count++;
        }
    }

    private synchronized void download()throws NetworkErrorException {
        URL url = null;
        HttpURLConnection con = null;
        InputStream in = null;
        FileOutputStream out = null;
        // A fileSize of 0 means nothing is known yet, and an existing file at that path is left
        // alone in favour of a new name. Otherwise the bytes on disk must equal completeSize, or
        // the resume offset would be wrong.
        if(status.getFileSize() == 0){
            if(file.exists()){
                resetFile(status);
            }
        } else {
            if(file.length()!=status.getCompleteSize()){
                //校验文件大小
                throw new NetworkErrorException("文件大小异常");
            }
        }
        byte[] buffer = new byte[AppPaths.bufferSize];
        int tmp = 0;
        try {
            String encodeUrl = encodeUrl(status.getUrl());
            url = new URL(encodeUrl);
            con = (HttpURLConnection) url.openConnection();
            con.setRequestProperty("User-Agent", "TrafficRadio_SampleVendor_Exclusive_UA");
            // Asks only for the bytes still missing; for example, a completeSize of 4096 sends
            // "bytes=4096-".
            con.setRequestProperty("RANGE", "bytes=" + status.getCompleteSize() + "-");
            
            // Opened in append mode, so the resumed bytes follow the data already on disk.
            out = new FileOutputStream(file, true);
            con.connect();
            //只允许状态为200或者206的响应，其他状态即失败
            int responseCode = con.getResponseCode();
            // 416 means the requested range cannot be served, so run treats it like a size
            // mismatch: it picks a new file and starts again.
            if(responseCode == 416){
                throw new NetworkErrorException();
            }
            if(responseCode != HttpURLConnection.HTTP_OK && responseCode != HttpURLConnection.HTTP_PARTIAL){
                //http状态非法
                throw new IOException("ERROR HTTP STATUS:"+responseCode+" URL:"+encodeUrl);
            }
            if (status.getFileSize() == 0) {
                // Runs only when fileSize is 0. Content-Length is used unless it is -1. Otherwise
                // the number after the last "/" of Content-Range is used, e.g. "bytes 0-99/5000"
                // gives 5000. Otherwise totalSize is used.
                status.setFileSize(con != null && 
                                                con.getContentLength() != -1 ? con.getContentLength() : (
                                                con.getHeaderField("Content-Range") != null ? (con.getHeaderField("Content-Range").contains("/")?Integer.parseInt(con.getHeaderField("Content-Range").substring(con.getHeaderField("Content-Range").lastIndexOf("/")+1)):status.getTotalSize()):status.getTotalSize()));
            }
            in = con.getInputStream();
            // Setting the status to anything other than START, or cancelling, ends the loop after
            // the current chunk.
            while (!cancelled && status.getStatus() == Status.START
                    && (tmp = in.read(buffer)) != -1) {
                out.write(buffer, 0, tmp);
                status.setCompleteSize(status.getCompleteSize() + tmp);
                // Progress is saved after every chunk, so a later task can resume from the stored
                // completeSize.
                manager.update(status);
                
                // Receiving more bytes than expected raises NetworkErrorException, which sends run
                // into a retry under a new name.
                if(status.getFileSize() < status.getCompleteSize()){
                    //非法操作，文件大小异常
                    throw new NetworkErrorException("文件大小异常");
                }
                DownloadFragment.onStart2();
                if (status.isComplete()) {
                    status.setStatus(Status.STOP);
                    //文件数据库先插入，后删除地址
                    AudioDao audioDao = AudioDao.getInstance();
                    // Inserts the record, or updates it if the id already exists.
                    if (audioDao.getById(status.id) == null) {
                        audioDao.insert(status);
                    } else {
                        audioDao.update(status);
                    }
                    DownloadStatusDao.getInstance().deleteById(status.id);
                    final Intent intent = new Intent(AppPaths.downloaderPackage);
                    // 100 marks completion; broadcastStopped sends 101 and DownloadNotifier sends
                    // 102.
                    intent.putExtra("Status", 100);
                    intent.putExtra("ID", status.id);
                    DogApp.appContext.sendBroadcast(intent);
                    SdAnalyticHelper.onDownloadComplete(status);
                    return;
                }
                
                /*
                 * 读取不足一个缓冲区时稍等再继续读取
                 */
                if (tmp != AppPaths.bufferSize) {
                    try {
                        // When a read returns less than a full buffer, the thread waits 200 ms. If
                        // that wait is interrupted, the download keeps going.
                        Thread.sleep(200);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (IOException e) {
            // Any other I/O failure, including an HTTP status other than 200 or 206, ends the task
            // without a retry.
            broadcastStopped();
            Logger.logError("下载异常", e);
            // Only this exact message shows the storage-full toast.
            if (e.getMessage() != null && e.getMessage().equals("No space left on device")) {
                showToast("存储空间已满");
            }else if(StorageUtils.isExternalStorageMounted(true)){
                showToast("服务器异常，请稍后再试");
            }
        } finally {

            // Runs on every exit path, including the return after completion, so the download list
            // is told to update.
            DownloadFragment.onStart2();

            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (con != null) {
                con.disconnect();
            }
        }
    }
    
    private void showToast(String str){
        // The toast is shown on a separate thread that prepares its own Looper.
        ToastThread t = new ToastThread(this, str);
        t.start();
    }
    
    public void broadcastStopped() {
        // Setting STOP also makes the copy loop condition false.
        status.setStatus(Status.STOP);
        
        final Intent intent = new Intent(AppPaths.downloaderPackage);
        intent.putExtra("Status", 101);
        intent.putExtra("ID", status.id);
        DogApp.appContext.sendBroadcast(intent);
    }
    
    public KaoLaDownloadStatus getStatus() {
        return status;
    }

    /**
     * Sends Status 102 without an ID, unlike the two broadcasts for a single task.
     */
    public static final class DownloadNotifier {
        public static void sendFinished() {
            final Intent intent = new Intent(AppPaths.downloaderPackage);
            intent.putExtra("Status", 102);
            DogApp.appContext.sendBroadcast(intent);
        }
    }
    
    /**
     * Adds "_n" before the last dot, counting up from 1 until the name is unused. For example,
     * song.mp3 becomes song_1.mp3, or song_2.mp3 if song_1.mp3 exists. Each pass starts again from
     * the unchanged path.
     */
    private void resetFile(KaoLaDownloadStatus status){
        int i=1;
        while(true){
            String filePath = status.getFilePath();
            int i_ext = filePath.lastIndexOf(".");
            filePath = filePath.substring(0, i_ext)+"_"+(i++)+filePath.substring(i_ext);
            if(!new File(filePath).exists()){
                status.setCompleteSize(0);
                status.setFileSize(0);
                status.setFilePath(filePath);
                file = new File(filePath);
                break;
            }
        }
    }
    
    private static String encodeUrl(String url){
        try {
            url = URLEncoder.encode(url,"UTF-8");
            url = url.replaceAll("%2F", "/");
            url = url.replaceAll("%3A", ":");
            url = url.replaceAll("%3F", "?");
            url = url.replaceAll("%26", "&");
            url = url.replaceAll("%3D", "=");
            url = url.replaceAll("\\+", "%20");
            url = url.replaceAll("%25", "%");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return url;
    }
}
