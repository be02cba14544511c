/*
 * Uploads one file as a single multipart/form-data POST on a background thread and reports the
 * parsed server reply to a listener. The constructor fixes the URL, form field name and file.
 * setListener must be called before execute for onPostExecute to deliver anything. upload writes a
 * part header, streams the file bytes and closes the part. It then reads the whole response body
 * and turns it into a TaskResult through ResultParser.
 */
package com.selranex.task;

import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public final class FileUploadTask extends AsyncTask<Object, Integer, TaskResult> {
    private UploadListener listener;
    private String url;
    private String fieldName;
    private File file;

    @Override
    protected final TaskResult doInBackground(Object... params) {
        return upload();
    }

    @Override
    protected final void onPostExecute(TaskResult result) {
        super.onPostExecute(result);
        if (this.listener != null)
            this.listener.onResult(result);
    }

    @Override
    protected final void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
    }

    public FileUploadTask(String url, String fieldName, File file) {
        this.url = url;
        this.fieldName = fieldName;
        this.file = file;
    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
    }

    /**
     * IO and JSON failures are caught here and turned into a default TaskResult, so no exception
     * reaches the listener.
     */
    private TaskResult upload() {
        HttpURLConnection conn = null;
        FileInputStream in = null;
        TaskResult taskResult = null;
        try {
            URL uploadUrl = new URL(this.url);
            conn = (HttpURLConnection) uploadUrl.openConnection();
            conn.setDoOutput(true);
            conn.setDoInput(true);
            conn.setUseCaches(false);
            // Connecting and reading are each capped at 30 seconds, after which an IOException
            // takes the failure path.
            conn.setConnectTimeout(30000);
            conn.setReadTimeout(30000);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("connection", "Keep-Alive");
            conn.setRequestProperty("Charset", "utf-8");
            // This boundary must stay matched with the delimiter lines written into the body
            // below, or the server cannot split the parts.
            conn.setRequestProperty("Content-Type", "multipart/form-data;boundary=---------------------------7dasdg7580612");

            // The field name is used both as the form name and as the file name of the part.
            String disposition = "Content-Disposition: form-data;" +
                    "name=\"" + this.fieldName + "\";" +
                    " fileName=\"" + this.fieldName + "\"\r\n";
            String boundary = "-----------------------------7dasdg7580612\r\n";
            String content = boundary + disposition + "Content-Type:" + "application/octet-stream\r\n\r\n";
            byte[] contentBytes = content.getBytes();
            // The closing delimiter ends in two extra dashes, which marks the last part of the
            // body.
            byte[] endBytes = ("\r\n" + "-----------------------------7dasdg7580612--" + "\r\n").getBytes();
            DataOutputStream out = new DataOutputStream(conn.getOutputStream());
            out.write(contentBytes);

            in = new FileInputStream(this.file);
            // Copies the file in 1 KB chunks and writes only the bytes each read returned, so a
            // 2500-byte file goes out as 1024, 1024 and 452 bytes.
            byte[] buffer = new byte[1024];
            int length;
            while ((length = in.read(buffer)) != -1) {
                out.write(buffer, 0, length);
            }
            in.close();
            out.write(endBytes);
            out.flush();
            out.close();

            // 读取返回数据
            StringBuffer sb = new StringBuffer();
            String line;
            // Reading the input stream makes the connection send the request and wait for the
            // reply. Lines are joined without separators, which JSON parsing does not need.
            BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
            conn.disconnect();
            JSONObject json = new JSONObject(sb.toString());
            taskResult = ResultParser.parseResult(json);
        } catch (IOException e) {
            e.printStackTrace();
            taskResult = new TaskResult();
        } catch (JSONException e) {
            e.printStackTrace();
            taskResult = new TaskResult();
        } finally {
            // Closing again here keeps an exception during the copy from leaving the file open.
            // FileInputStream ignores a second close after the normal path.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Runs on every path, so the connection is released on failure too.
            if (conn != null)
                conn.disconnect();
        }

        return taskResult;
    }

    public final void setListener(UploadListener listener) {
        this.listener = listener;
    }

    public interface UploadListener {
        void onResult(TaskResult result);
    }
}
