/*
 * Listens for the download thread's status broadcasts. On Status 100 or 101, the current channel's
 * processed count goes up by one and handler message 3 is posted after 100 ms. Status 102 and any
 * other value change nothing.
 */
package com.valrorel.cache;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class CacheStatusReceiver extends BroadcastReceiver {
	final CacheDownloadManager manager;

	CacheStatusReceiver(CacheDownloadManager manager) {
		this.manager = manager;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals(CacheSettings.packageName)) {
			int STATUS = intent.getIntExtra("Status", 0);
			if (STATUS == 100) {// 如果下载失败,尝试下载下一首
				manager.currChannel.processedCount++;
				manager.handler.sendEmptyMessageDelayed(3, 100);
			} else

			if (STATUS == 101) { // 完成后启动下一首
				manager.currChannel.processedCount++;
				manager.handler.sendEmptyMessageDelayed(3, 100);
			}
		}
	}
}
