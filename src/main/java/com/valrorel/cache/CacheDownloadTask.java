/*
 * Downloads one cached audio file on its own thread, then its cover image, and reports progress as
 * broadcasts. The constructor fixes the target file from the item's local path, filling that path
 * from the target directory and the play URL's file name when it is missing. run() calls
 * downloadAudio, which streams the HTTP body into the file while Wi-Fi stays on. On a complete
 * transfer the item is saved as FINISH and downloadCover fetches the picture and records its path;
 * when the audio transfer fails, the row and partial file are removed. CacheStatusNotifier sends
 * the started, finished and failed broadcasts around each attempt.
 */
package com.valrorel.cache;

import android.accounts.NetworkErrorException;
import android.content.Intent;
import android.util.Log;

import com.selranex.DogApp;
import com.selranex.account.DeviceUtils;
import com.selranex.storage.AppStorage;
import com.galradex.analytics.AnalyticsTracker;
import com.galradex.storage.StorageUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class CacheDownloadTask extends Thread {
    private String logTag = CacheDownloadTask.class.getSimpleName();
    private CacheItem item;
    /**
     * Destination of the audio bytes, fixed in the constructor and used by downloadAudio both for
     * writing and for deletion on failure.
     */
    private File file;

    /**
     * targetPath is used as a plain string prefix, so it must end with a separator: for
     * "/x/music_30/" and a play URL for which getFileNameFromUrl yields "a.opus", the local path
     * becomes "/x/music_30/a.opus". An item that already has a local path keeps it, though the
     * directory is still created.
     */
    public CacheDownloadTask(CacheItem item, String targetPath) {
        if (targetPath != null) {
            File dirFile = new File(targetPath);
            if (!dirFile.exists()) {
                dirFile.mkdirs();
            }
        }
        this.item = item;
        if (this.item.getAudio().getLocalPath() == null && targetPath != null) {
            this.item.getAudio().setLocalPath(targetPath + StorageUtils.getFileNameFromUrl(item.getAudio().getPlayUrl()));
        }
        // If the item has no local path and targetPath is null, the path is still null here and
        // new File(null) throws NullPointerException.
        this.file = new File(item.getAudio().getLocalPath());
    }

    @Override
    public void run() {
        // Catches only what escapes downloadAudio, such as a failure in notifyStarted or before
        // its own try block; errors inside that block are handled there and never reach this
        // catch.
        try {
            downloadAudio();
        } catch (Exception e) {
            e.printStackTrace();
            CacheStatusNotifier.notifyFailed(item);
        }
    }

    /**
     * 下载音频文件，完成后保存记录并下载封面
     */
    private synchronized void downloadAudio() throws IOException, NetworkErrorException {
        InputStream in = null;
        CacheStatusNotifier.notifyStarted(item);

        // Any earlier file at the path is removed and the stream below opens without append, so
        // each attempt starts from an empty file.
        if (file.exists()) {
            file.delete();
        }

        byte[] buf = new byte[AppStorage.MAX_SIZE_BYTES];
        FileOutputStream out = null;
        int size;
        String urlstr = item.getAudio().getPlayUrl();

        try {
            // 获取文件流
            out = new FileOutputStream(file, false);
            HttpURLConnection connection;

            URL url = new URL(item.getAudio().getPlayUrl());
            connection = (HttpURLConnection) url.openConnection();

            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.connect();

            int responseCode = connection.getResponseCode();

            // 416 is the HTTP Range Not Satisfiable status; the exception thrown for it, like the
            // IOException for other statuses below, is caught by this method's own catch, so
            // neither leaves downloadAudio.
            if (responseCode == 416) {
                throw new NetworkErrorException();
            } else if (responseCode == HttpURLConnection.HTTP_OK
                    || responseCode == HttpURLConnection.HTTP_PARTIAL) {
                // 获取文件流
                in = connection.getInputStream();
                // 读取到的数据长度
                size = 0;
                // The Wi-Fi check runs before every read, so losing Wi-Fi ends the loop with size
                // holding the last positive read count, or 0 if nothing was read yet; only a real
                // end of stream leaves size at -1.
                while (DeviceUtils.isWifi()) {
                    size = in.read(buf);
                    if (size == -1) {
                        break;
                    }
                    out.write(buf, 0, size);

                    if (size != AppStorage.MAX_SIZE_BYTES) { // 未读满缓冲区时稍作停顿
                        // Sleep is also where an interrupt of this thread shows up, as
                        // InterruptedException handled in the catch below.
                        Thread.sleep(20);
                    }
                }

                // Any value other than -1 means the Wi-Fi check stopped the loop, so the partial
                // file is treated as an error.
                if (size == -1) {
                    // 下载完成
                    item.setStatus(CacheItem.Status.FINISH);
                    CacheItemDao.getInstance().save(item);
                    Log.d(logTag, "缓存下载完成：" + item.getName());
                    downloadCover();
                    CacheStatusNotifier.notifyFinished(item);
                    AnalyticsTracker.trackUiEvent(
                            "自动缓存", "自动缓存下载一首", "下载完成");
                } else {
                    // 下载错误
                    AnalyticsTracker.trackUiEvent(
                            "自动缓存", "自动缓存下载一首", "下载错误");
                    // Same cleanup as the catch below, but reached without an exception when Wi-Fi
                    // drops mid-transfer.
                    CacheItemDao.getInstance().deleteById(item.getId());
                    file.delete();
                    CacheDownloadManager.activeDownloads++;
                    Log.w(logTag, "自动缓存下载错误:  " + CacheDownloadManager.activeDownloads);
                    CacheStatusNotifier.notifyFailed(item);
                }

            } else {
                throw new IOException(
                        "ERROR HTTP STATUS:" + responseCode + " URL:"
                                + urlstr);
            }
        } catch (Exception e) {
            // An interruption is logged as a cancellation and sends no analytics error event, yet
            // it still gets the full cleanup: row deleted, partial file removed and a failure
            // broadcast sent.
            if (e instanceof InterruptedException) {
                Log.d(logTag, "自动缓存下载已被打断: " + item.getName());
            } else {
                Log.w(logTag, "自动缓存下载错误:" + e);
                AnalyticsTracker.trackUiEvent(
                        "自动缓存", "自动缓存下载一首", "下载错误");
            }

            CacheItemDao.getInstance().deleteById(item.getId());
            file.delete();
            CacheStatusNotifier.notifyFailed(item);
        } finally {
            // Each stream is closed in its own try so a failure closing the output still lets the
            // input close.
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
        }

    }

    /**
     * Reuses the audio loop, including the Wi-Fi condition and the 20 ms pause, and does nothing
     * when the audio has no picture URL. Errors here are logged and only remove the image file;
     * they do not change the audio row or send a failure broadcast.
     */
    private synchronized void downloadCover() throws IOException, NetworkErrorException {
        InputStream in = null;
        File directory = new File(CachePaths.imageDir);
        if (!directory.exists()) {
            directory.mkdirs();
        }

        String picUrl = item.getAudio().getPicUrl();
        if (picUrl != null) {
            // 以音频文件名去掉.opus后缀作为图片文件名
            String filePath = CachePaths.imageDir + StorageUtils.getFileNameFromUrl(item.getAudio().getPlayUrl()).replace(".opus", "");
            File imageFile = new File(filePath);

            if (imageFile.exists()) {
                imageFile.delete();
            }

            byte[] buf = new byte[AppStorage.MAX_SIZE_BYTES];
            FileOutputStream out = null;
            int size;
            String urlstr = item.getAudio().getPicUrl();
            try {
                // 获取文件流
                out = new FileOutputStream(imageFile, false);
                HttpURLConnection connection;

                URL url = new URL(item.getAudio().getPicUrl());
                connection = (HttpURLConnection) url.openConnection();

                connection.setConnectTimeout(10000);
                connection.setReadTimeout(10000);
                connection.connect();

                int responseCode = connection.getResponseCode();

                if (responseCode == 416) {
                    throw new NetworkErrorException();
                } else if (responseCode == HttpURLConnection.HTTP_OK
                        || responseCode == HttpURLConnection.HTTP_PARTIAL) {
                    // 获取文件流
                    in = connection.getInputStream();
                    // 读取到的数据长度
                    size = 0;
                    while (DeviceUtils.isWifi()) {
                        size = in.read(buf);
                        if (size == -1) {
                            break;
                        }
                        out.write(buf, 0, size);

                        if (size != AppStorage.MAX_SIZE_BYTES) { // 未读满缓冲区时稍作停顿
                            Thread.sleep(20);
                        }
                    }

                    // The cover record, keyed by the audio item's id, is written only when the
                    // stream ended normally.
                    if (size == -1) {
                        // 下载完成
                        CacheImgDao.CacheImgData data = new CacheImgDao.CacheImgData();
                        data.setId(item.getId());
                        data.setImgPath(filePath);

                        CacheImgDao.getInstance().save(data);
                        Log.d(logTag, "缓存图片下载完成：" + item.getName());
                    }

                } else {
                    throw new IOException(
                            "ERROR HTTP STATUS:" + responseCode + " URL:"
                                    + urlstr);
                }
            } catch (Exception e) {
                if (e instanceof InterruptedException) {
                    Log.w(logTag, "自动缓存图片被打断" + item.getName());
                } else {
                    Log.w(logTag, "自动缓存图片下载错误" + item.getName());
                }
                imageFile.delete();
            } finally {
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
            }
        }

    }

    /**
     * Broadcasts download state with action CachePaths.actionName and two extras: Status is 102
     * when started, 101 when finished and 100 when failed, and ID is the item's id; receivers must
     * match on these literal codes.
     */
    public static class CacheStatusNotifier {

        public static void notifyStarted(CacheItem item) {

            Intent intent = new Intent(CachePaths.actionName);
            intent.putExtra("Status", 102);
            intent.putExtra("ID", item.getId());
            DogApp.appContext.sendBroadcast(intent);

        }

        public static void notifyFinished(CacheItem item) {

            Intent intent = new Intent(CachePaths.actionName);
            intent.putExtra("Status", 101);
            intent.putExtra("ID", item.getId());
            DogApp.appContext.sendBroadcast(intent);

        }

        public static void notifyFailed(CacheItem item) {

            Intent intent = new Intent(CachePaths.actionName);
            intent.putExtra("Status", 100);
            intent.putExtra("ID", item.getId());
            DogApp.appContext.sendBroadcast(intent);
        }

    }
}
