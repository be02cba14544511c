/*
 * Runs queued work for the city adapter. A message with what 52 starts an OfflineDownloadManager
 * download of the ProvinceInfo in obj. What 53 shows a toast saying the region's grid count is
 * zero. Any other code is ignored.
 */
package com.valrorel.adapter;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.valrorel.domain.ProvinceInfo;
import com.valrorel.fragment.offlinedog.download.OfflineDownloadManager;

final class CityHandler extends Handler {
	final OfflineCityAdapter cityAdapter;

	CityHandler(OfflineCityAdapter a) {
		this.cityAdapter = a;
	}
	@Override
	public final void handleMessage(Message msg) {
		switch(msg.what) {
			case 52:
				ProvinceInfo item = (ProvinceInfo)msg.obj;
				OfflineDownloadManager.getInstance().startDownload(this.cityAdapter.context, item);
				break;
			case 53:
				Toast.makeText(this.cityAdapter.context, "该省市网格数量为 0", Toast.LENGTH_SHORT).show();
				break;
		}
	}
}
