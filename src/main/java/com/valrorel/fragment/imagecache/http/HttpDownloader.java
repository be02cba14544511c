package com.valrorel.fragment.imagecache.http;

import com.valrorel.fragment.imagecache.http.exception.CancelException;
import com.valrorel.fragment.imagecache.http.exception.StatusCodeError;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches a URL with a plain GET and hands the body to a DownloadRequest piece by piece; the
 * request's onError closes every download, with the cause when it failed or was cancelled.
 */
public class HttpDownloader {

	public static void download(String url, DownloadRequest request) {
		HttpResult result = new HttpResult();
		Throwable cause = null;
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(15000);
			connection.setReadTimeout(30000);
			result.code = connection.getResponseCode();
			if (result.code != HttpURLConnection.HTTP_OK) {
				throw new StatusCodeError(result.code);
			}
			result.length = connection.getContentLength();
			request.onResponse(result.length);
			InputStream in = connection.getInputStream();
			try {
				byte[] buffer = new byte[8192];
				long current = 0;
				int n;
				while ((n = in.read(buffer)) != -1) {
					if (!request.writeData(buffer, 0, n)) {
						throw new IOException("write failed");
					}
					current += n;
					if (!request.shouldContinue(current)) {
						throw new CancelException();
					}
				}
			} finally {
				in.close();
			}
		} catch (Throwable t) {
			cause = t;
			result.error = new NetworkError(t);
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
		request.onError(result, cause);
	}
}
