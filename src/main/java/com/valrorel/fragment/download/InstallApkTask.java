/*
 * Finds a downloaded APK by hashing the given name against the app download directory, then hands
 * that path to DownloadAppReceiver's static installer.
 */
package com.valrorel.fragment.download;

import com.valrorel.util.FileUtil;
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
		String path = FileUtil.buildHashedName(fileName, AppPaths.downloadAppDir);
		DownloadAppReceiver.installApk(path);
	}
}
