/*
 * Downloads one URL to one path, or every entry of a URL-to-path map, on an AsyncTask background
 * thread. An optional ProgressDialog is configured and shown in onPreExecute and dismissed in
 * onPostExecute. When both url and savePath are set, that single pair is used and the map is
 * ignored. Progress is a 0–100 value spread across all files, with each file taking an equal
 * share. Failures are only logged; the task reports no per-file outcome.
 */
package com.selranex.task;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

public class FileDownloadTask extends AsyncTask<Object, Integer, Void> {

    Map<String, String> urlToPathMap;
    ProgressDialog progressDialog;
    String url;
    String savePath;

    @Override
    protected void onProgressUpdate(Integer... values) {
        updateProgress(values);
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        onDownloadFinished(aVoid);
    }

    @Override
    protected Void doInBackground(Object... params) {
        return downloadAll(params);
    }

    public FileDownloadTask(String url, String savePath) {
        this.url = url;
        this.savePath = savePath;
    }

    public FileDownloadTask(String url, String savePath, ProgressDialog progressDialog) {
        this(url, savePath);
        this.progressDialog = progressDialog;
    }

    public FileDownloadTask(Map<String, String> urlToPathMap, ProgressDialog progressDialog) {
        this.urlToPathMap = urlToPathMap;
        this.progressDialog = progressDialog;
    }

    protected void updateProgress(Integer... values) {
        super.onProgressUpdate(values);
        if (progressDialog != null) {
            progressDialog.setProgress(values[0]);
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (progressDialog != null) {
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            // Not cancelable, so the dialog stays until onDownloadFinished dismisses it.
            progressDialog.setCancelable(false);
            progressDialog.setProgress(0);
            // A max of 100 matches the percentage scale computed in downloadFile.
            progressDialog.setMax(100);
            progressDialog.setMessage("正在下载…");
            progressDialog.show();
        }
    }

    protected void onDownloadFinished(Void aVoid) {
        super.onPostExecute(aVoid);
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    protected Void downloadAll(Object... params) {
        if (savePath != null && url != null) {
            downloadFile(url, savePath, 0, 1);
        } else if (urlToPathMap != null) {
            int index = 0;
            // index gives each entry its slot in the overall percentage. The map's iteration order
            // decides which file fills which slot.
            for (Map.Entry<String, String> entry : urlToPathMap.entrySet()) {
                downloadFile(entry.getKey(), entry.getValue(), index, urlToPathMap.size());
                ++index;
            }
        }
        return null;
    }

    private void downloadFile(String url, String saveFile, int index, int count) {
        File file = new File(saveFile);
        try {
            URL fileUrl = new URL(url);
            HttpURLConnection conn = (HttpURLConnection)fileUrl.openConnection();
            conn.connect();
            int resultCode = conn.getResponseCode();
            // Only HTTP 200 writes a file; any other status leaves the target untouched and just
            // disconnects.
            if (resultCode == 200) {
                InputStream is = conn.getInputStream();
                FileOutputStream fos = new FileOutputStream(file);
                // fileSize is the Content-Length reported by the connection and serves as the
                // divisor of the per-file share below.
                long fileSize = conn.getContentLength();
                long count1 = 0L;
                int progress = 0;
                byte[] buffer = new byte[2048];
                while (is != null) {
                    int readCount = is.read(buffer);
                    if (readCount <= 0)
                        break;
                    fos.write(buffer, 0, readCount);
                    count1 += readCount;
                    // Earlier files contribute index*100/count, and the current file adds its byte
                    // share of one slot. With count 2, index 1, fileSize 1000 and 500 bytes read,
                    // 100/2 = 50 plus 500*100/(2*1000) = 25 gives 75.
                    int currentProgress = index * 100 / count + (int)(count1 * 100L / (count * fileSize));
                    // Publishes only when the integer percentage changes, not once per 2 KB chunk.
                    if (currentProgress != progress) {
                        progress = currentProgress;
                        publishProgress(progress);
                    }
                }
                fos.close();
                is.close();
            }
            conn.disconnect();
        } catch (IOException e) {
            e.printStackTrace();
            // Removes a partly written file so no truncated download remains at the path.
            if (file.exists()) {
                file.delete();
            }
        }
    }
}
