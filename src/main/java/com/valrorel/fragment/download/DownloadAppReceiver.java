package com.valrorel.fragment.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.selranex.DogApp;
import com.valrorel.domain.Hot;

import java.io.File;

/**
 * The buttons of the app download and update notifications (FlowActivity registers it):
 * "com.selranex.hot.download.app" cancels the download of "url", "com.selranex.hot.update.download"
 * starts the download of the "update" Hot, and "com.selranex.hot.update.install" installs the APK
 * downloaded from "install" (InstallApkTask finds the file DownloadTask saved under the URL's hashed name).
 */
public class DownloadAppReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if ("com.selranex.hot.download.app".equals(action)) {
			DownloadManager.getInstance().notifyFinished(intent.getStringExtra("url"));
		} else if ("com.selranex.hot.update.download".equals(action)) {
			DownloadManager.getInstance().startDownload((Hot) intent.getSerializableExtra("update"), true);
		} else if ("com.selranex.hot.update.install".equals(action)) {
			new InstallApkTask(this, intent.getStringExtra("install")).run();
		}
	}

	static void installApk(String path) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
		DogApp.appContext.startActivity(intent);
	}
}
