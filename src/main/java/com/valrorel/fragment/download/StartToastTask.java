/*
 * Posted by onStart when showToast is set, it shows a short start-of-download toast on the main
 * thread.
 */
package com.valrorel.fragment.download;

import android.widget.Toast;

import com.selranex.DogApp;

/**
 * 下载开始
 * */
final class StartToastTask implements Runnable {

	final DownloadController	controller;

	StartToastTask(DownloadController controller) {
		this.controller = controller;
	}

	@Override
	public final void run() {
		Toast.makeText(DogApp.appContext, "开始下载", Toast.LENGTH_SHORT).show();
	}

}
