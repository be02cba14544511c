/*
 * Uploads one file as a multipart/form-data POST on an AsyncTask background thread. The parsed
 * server reply goes to an optional UploadCallback on the UI thread. The body is a single part
 * framed by a fixed boundary, and its field name and file name are both the given fileName. The
 * reply text is turned into a TaskResult by ResponseParser.parseStatusResult. On an IO or JSON
 * failure the callback receives a fresh TaskResult with status FAILED. setCallback must be called
 * before execute for the result to be delivered.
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

public class UploadTask extends AsyncTask<Object, Integer, TaskResult> {

    public interface UploadCallback {
        public void onUploadResult(TaskResult result);
    }

    private String url;
    private File file;
    private String fileName;
    private UploadCallback callback;

    @Override
    protected TaskResult doInBackground(Object... params) {
        return upload(params);
    }

    @Override
    protected void onPostExecute(TaskResult result) {
        onUploadFinished(result);
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        deliverProgress(values);
    }

    public UploadTask(String url, String fileName, File file) {
        this.url = url;
        this.fileName = fileName;
        this.file = file;
    }

    protected void deliverProgress(Integer... values) {
        super.onProgressUpdate(values);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    protected void onUploadFinished(TaskResult result) {
        super.onPostExecute(result);
        if (callback != null) {
            callback.onUploadResult(result);
        }
    }

    protected TaskResult upload(Object... params) {
        URL httpUrl = null;
        HttpURLConnection conn = null;
        String end = "\r\n";
        // 30,000 ms, used for both the connect timeout and the read timeout.
        int TIME_OUT = 30 * 1000;
        // The server finds the end of the part by this boundary, so it must not occur inside the
        // file bytes.
        String BOUNDARY = "---------------------------";
        BOUNDARY += "7dasdg7580612";
        String PREFIX = "--";

        FileInputStream inputStream = null;
        DataOutputStream outputStream = null;
        BufferedReader dataInputStream = null;

        try {
            httpUrl = new URL(url);
            conn = (HttpURLConnection) httpUrl.openConnection();
            conn.setDoOutput(true);
            conn.setDoInput(true);
            conn.setUseCaches(false);
            conn.setConnectTimeout(TIME_OUT);
            conn.setReadTimeout(TIME_OUT);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("connection", "Keep-Alive");
            conn.setRequestProperty("Charset", "utf-8");
            // The Content-Type carries the same BOUNDARY that frames the body below.
            conn.setRequestProperty("Content-Type",
                    "multipart/form-data;boundary=" + BOUNDARY);

            StringBuilder sb = new StringBuilder();
            // The part header is "--" BOUNDARY, the Content-Disposition line and the Content-Type
            // line. An empty line then separates those headers from the file bytes.
            sb.append(PREFIX).append(BOUNDARY).append(end);
            sb.append(
                    "Content-Disposition: form-data;" + "name=" + "\""
                            + fileName + "\"; fileName=" + "\"" + fileName
                            + "\"" + end);
            sb.append("Content-Type:" + "application/octet-stream" + end)
                    .append(end);

            // 文件开头和结尾的拼接
            String begin = sb.toString();
            // Closing delimiter: CRLF, then "--" BOUNDARY "--", which marks the last part.
            String boundaryMessage = end + PREFIX + BOUNDARY + PREFIX + end;
            // getBytes with no argument encodes in the platform default charset.
            byte[] headBytes = begin.getBytes();
            byte[] endBytes = boundaryMessage.getBytes();

            outputStream = new DataOutputStream(conn.getOutputStream());
            outputStream.write(headBytes);
            inputStream = new FileInputStream(file);

            int bytesRead = 0;
            byte[] buffer = new byte[1024];
            // Copies the file in 1 KB chunks between the part header and the closing delimiter.
            while ((bytesRead = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, bytesRead);
            }
            inputStream.close();

            // 在末尾添加请求结束标识
            outputStream.write(endBytes);

            // 冲刷输出流  关闭
            outputStream.flush();
            outputStream.close();

            // An error status (400 or above) makes getInputStream throw IOException, which ends in
            // the default FAILED result.
            dataInputStream = new BufferedReader(
                    new InputStreamReader(conn.getInputStream()));
            String resultStr;
            StringBuffer resultSB = new StringBuffer();
            // Lines are joined without breaks before JSON parsing.
            while ((resultStr = dataInputStream.readLine()) != null) {
                resultSB.append(resultStr);
            }
            conn.disconnect();
            TaskResult result = ResponseParser.parseStatusResult(new JSONObject(resultSB.toString()));
            return result;
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
        // Reached only after a caught exception; the new TaskResult keeps its default FAILED
        // status.
        return new TaskResult();
    }

    public void setCallback(UploadCallback callback) {
        this.callback = callback;
    }
}
