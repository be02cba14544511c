/*
 * Handles taps on a library row's download icon, whose tag holds the row's audio. A download
 * starts only when external storage is mounted, the audio is neither saved nor already
 * downloading, and the download service exists. The list is then refreshed.
 */
package com.valrorel.adapter;

import android.view.View;
import android.widget.Toast;

import com.selranex.R;
import com.selranex.account.DeviceUtils;
import com.valrorel.DownloadServiceHolder;
import com.valrorel.db.AudioDao;
import com.valrorel.db.DownloadStatusDao;
import com.valrorel.domain_v3.KaoLaAudio;
import com.galradex.analytics.UmengTracker;
import com.galradex.storage.StorageUtils;

final class DownloadClickListener2 implements View.OnClickListener {

	final LibraryListAdapter adapter;
	
	DownloadClickListener2(LibraryListAdapter adapter) {
		this.adapter = adapter;
	}
	
	@Override
	public void onClick(View v) {
		KaoLaAudio audio = (KaoLaAudio) v.getTag();
		switch (v.getId()) {
		case R.id.dowmload_pic:
			// 下载
            UmengTracker.trackUi("下载", DeviceUtils.getNetworkTypeName());

			if (StorageUtils.isExternalStorageMounted(true)) {
				// An audio found in the audio store counts as downloaded, and one found in the
				// status store counts as in progress.
				if (AudioDao.getInstance().findById(audio.id) != null) {
					Toast.makeText(adapter.context, "已经下载过了", Toast.LENGTH_SHORT)
							.show();
				} else {
					if (DownloadStatusDao.getInstance().findById(audio.id) != null) {
						Toast.makeText(adapter.context, "正在下载此音频", Toast.LENGTH_SHORT).show();
					} else {
						if (DownloadServiceHolder.getService() != null) {
							DownloadServiceHolder.getService().download(audio);
							adapter.notifyDataSetChanged();
						}
					}
				}
			}
			break;
		}

	}

}
