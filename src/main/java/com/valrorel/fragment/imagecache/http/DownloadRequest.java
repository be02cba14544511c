package com.valrorel.fragment.imagecache.http;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * One file download: HttpDownloader feeds it the response, it writes the body to savePath +
 * ".temp", renames that to savePath when the body is complete, and tells its DownloadListener of
 * the start, progress, success, error or cancel. Its cancel key is the save path.
 */
public class DownloadRequest extends AbstractHttpCallback {

	private final DownloadListener listener;
	private String savePath;
	private OutputStream out;
	private long size = -1;
	private long done = 0;

	public DownloadRequest(Object owner, DownloadListener listener) {
		this.listener = listener;
	}

	public void setSavePath(String path) {
		this.savePath = path;
		this.url = path;
	}

	/** The server answered with a body of size bytes (-1 when unknown). */
	void onResponse(long size) throws IOException {
		this.size = size;
		this.done = 0;
		File file = new File(savePath + ".temp");
		if (file.getParentFile() != null) {
			file.getParentFile().mkdirs();
		}
		out = new FileOutputStream(file);
		listener.onStart(size);
	}

	@Override
	public boolean writeData(byte[] data, int offset, int len) {
		if (!super.writeData(data, offset, len)) {
			return false;
		}
		try {
			out.write(data, offset, len);
		} catch (IOException e) {
			return false;
		}
		done += len;
		listener.onProgress(done);
		return true;
	}

	private void close() {
		if (out != null) {
			try {
				out.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			out = null;
		}
	}

	@Override
	public void onCancel() {
		handleCancel();
	}

	@Override
	public void handleCancel() {
		close();
		listener.onCancel(savePath, done, size);
	}

	/** Reached at the end of every download that was not cancelled; no cause means success. */
	@Override
	public void handleError(HttpResult httpResult, Throwable throwable) {
		close();
		File temp = new File(savePath + ".temp");
		if (throwable == null && httpResult.error == null && temp.renameTo(new File(savePath))) {
			listener.onSuccess(savePath);
		} else {
			temp.delete();
			listener.onError(httpResult.error != null ? httpResult.error
					: new NetworkError(throwable != null ? throwable : new IOException("rename failed")));
		}
	}
}
