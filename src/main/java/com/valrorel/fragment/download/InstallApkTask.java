package com.valrorel.fragment.download;

import com.valrorel.util.FileUtils;
import com.galradex.AppPaths;

/**
 * 把下载目录中的apk路径交给DownloadAppReceiver
 * */
final class InstallApkTask implements Runnable {

	private final String				fileName;
	final DownloadAppReceiver	receiver;

	InstallApkTask(DownloadAppReceiver receiver, String appName) {
		this.receiver = receiver;
		this.fileName = appName;
	}

	@Override
	public final void run() {
		String path = FileUtils.getFilePath(fileName, AppPaths.downloadAppDir) + ".apk";
		DownloadAppReceiver.access$3800(path);
	}
}
