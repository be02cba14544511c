/*
 * Downloads a list of FileInfo entries one after another on an AsyncTask background thread. Each
 * is saved into AppStorage.ROUTE_DIR under its file name, and each saved name is recorded through
 * DatabaseManager's config database. Listener callbacks run on the UI thread: onStart before the
 * work, onProgress with the percentage of items handled, and onFinish at the end. Items must be
 * set through the constructor or setItems before execute. downloadAll returns null on every path,
 * so onFinish always receives null.
 */
package com.selranex.task;

import android.os.AsyncTask;

import com.selranex.cache.DatabaseManager;
import com.selranex.data.FileInfo;
import com.selranex.data.FileRecord;
import com.selranex.storage.AppStorage;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

public class BatchDownloadTask extends AsyncTask<Void, Integer, String> {

    private ArrayList<FileInfo> items = null;
    private DownloadListener listener = null;

    public static interface DownloadListener {
        public void onStart();
        public void onProgress(Integer percent);
        public void onFinish(String result);
    }

    @Override
    protected String doInBackground(Void... params) {
        return downloadAll(params);
    }

    @Override
    protected void onPostExecute(String s) {
        deliverResult(s);
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        deliverProgress(values);
    }

    public BatchDownloadTask() {

    }

    public BatchDownloadTask(ArrayList<FileInfo> items) {
        setItems(items);
    }

    public void setListener(DownloadListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
    }

    protected void deliverResult(String result){
        super.onPostExecute(result);
        if (listener != null) {
            listener.onFinish(result);
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (listener != null) {
            listener.onStart();
        }
    }

    protected void deliverProgress(Integer... values) {
        super.onProgressUpdate(values);
        // Only the first value is passed on; downloadAll publishes exactly one value per call.
        if (listener != null && values != null) {
            listener.onProgress(values[0]);
        }
    }

    protected String downloadAll(Void... params) {
        // With no items, nothing is fetched and the task finishes at once.
        if (items == null || items.size() == 0) {
            return null;
        }

        URL myUrl;
        HttpURLConnection conn = null;
        InputStream inStream = null;

        // One FileRecord is reused for every stored file. Each save marks the file as uploaded
        // (isUpload = 1) and gives it the fixed placeholder area text.
        FileRecord record = new FileRecord();
        // Any IOException from opening, reading or saving ends the whole loop, so later items are
        // not fetched. The finally block then closes the last stream and connection.
        try {
            for (int i =0; i < items.size(); i++) {
                FileInfo info = items.get(i);
                myUrl = new URL(info.getFileUrl());
                conn = (HttpURLConnection) myUrl.openConnection();
                inStream = conn.getInputStream();
                String savedPath = saveStream(inStream, info.getFileName());

                // saveStream returns null when the name would resolve outside ROUTE_DIR or the
                // copy fails (the partial file is deleted); such files get no record.
                if (savedPath != null) {
                    record.fileName = info.getFileName();
                    record.isUpload = 1;
                    record.area = "未知";
                    DatabaseManager.getConfigDatabase().saveRouteFile(record);
                }
                // Progress counts items, not bytes: with 3 items it reports 33, 66, then 100. It
                // also advances for items that were not saved.
                publishProgress((i + 1) * 100 / items.size());

                // Each connection is released before the next item opens one. The finally block
                // only covers the last one.
                inStream.close();
                conn.disconnect();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (inStream != null) {
                try {
                    inStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
        return null;
    }

    /**
     * Copies the stream into ROUTE_DIR + fileName in 1 KB chunks and returns that path, or null.
     */
    private String saveStream(InputStream inStream, String fileName) {
        // 记录化文件保存的位置
        String filePath = AppStorage.ROUTE_DIR + fileName;
        try {
            // The canonical-path check rejects names such as "../x" that would resolve outside
            // ROUTE_DIR. An IOException during canonicalization is treated as a rejection too.
            if (!isInsideDir(AppStorage.ROUTE_DIR, filePath)) {
                return null;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        BufferedInputStream bis = null;
        BufferedOutputStream bos = null;
        try {
            bis = new BufferedInputStream(inStream);
            bos = new BufferedOutputStream(
                    new FileOutputStream(filePath));
            byte[] buffer = new byte[1024];
            while (true) {
                int size = bis.read(buffer);
                if (size == -1) {
                    break;
                }
                bos.write(buffer, 0, size);
            }
        } catch (IOException e) {
            e.printStackTrace();
            new File(filePath).delete();
            return null;
        } finally {
            try {
                if (bis != null) {
                    bis.close();
                }
                if (bos != null) {
                    // Flushing happens here in finally, after the copy loop, on both the success
                    // and the failure path.
                    bos.flush();
                    bos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return filePath;
    }

    /**
     * Appending a separator to the base keeps sibling names from matching. With base /data/route,
     * /data/route/a passes, while /data/routeX/a and /data/route itself are both rejected.
     */
    private static boolean isInsideDir(String dir, String path) throws IOException {
        String base = new File(dir).getCanonicalPath();
        String target = new File(path).getCanonicalPath();
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        return target.startsWith(prefix);
    }

    public void setItems(ArrayList<FileInfo> items) {
        this.items = items;
    }

}
