/*
 * Drives an offline-data row's download button by the rank of the ProvinceInfo tagged on the view.
 * While DogApp.isEdogRunning is set, it only shows a toast. Rank 1 pauses, 3 reports already
 * downloaded, and 4 and 6 start the download again. Rank 0 starts a new download, which is free
 * when the offlineDownload table is empty and otherwise costs five score points after an optional
 * confirmation. Downloads go through OfflineDownloadManager when tags are present, and otherwise
 * run as a CityDownloadTask on GtThreadPool.
 */
package com.valrorel.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.widget.Toast;

import com.selranex.DogApp;
import com.selranex.account.AppConfig;
import com.selranex.task.ApiUrls;
import com.valrorel.db.OfflineDownloadDb;
import com.valrorel.domain.ProvinceInfo;
import com.valrorel.fragment.offlinedog.ScoreDialogs;
import com.valrorel.fragment.offlinedog.download.GtThreadPool;
import com.valrorel.fragment.offlinedog.download.OfflineDownloadManager;
import com.galradex.analytics.SdAnalyticHelper;

final class DownloadClickListener implements View.OnClickListener
{
	final OfflineCityAdapter cityAdapter;

	DownloadClickListener(OfflineCityAdapter a) {
		this.cityAdapter = a;
	}

	@Override
	public final void onClick(View v) {
		if (DogApp.isEdogRunning) {
			Toast.makeText(this.cityAdapter.context, "电子狗模块正在工作时，不支持数据下载操作，请暂时关闭电子眼！", Toast.LENGTH_SHORT).show();
		}
		else {
			ProvinceInfo provinceInfo = (ProvinceInfo)v.getTag();
			if (provinceInfo != null) {
				OfflineDownloadDb sqliteDatabase;
				int rank = provinceInfo.rank;
				int symbol = 0;
				boolean bl = false;
				switch (rank) {
					case 1:
						OfflineDownloadManager.getInstance().pauseDownload(provinceInfo);
						break;
					case 3:
						Toast.makeText(this.cityAdapter.context, "已经下载过了哦", Toast.LENGTH_SHORT).show();
						break;
					case 4:
						// The row is redrawn with rank 2 before the download is started.
						provinceInfo.rank = 2;
						this.cityAdapter.notifyDataSetChanged();
						// With tags, the manager starts the download directly; without them, a
						// CityDownloadTask is queued on GtThreadPool.
						if (provinceInfo.tags != null) {
							OfflineDownloadManager.getInstance().startDownload(this.cityAdapter.context, provinceInfo);
							break;
						}
						else {
							GtThreadPool.JobType type = GtThreadPool.JobType.NORMAL;
							GtThreadPool.execute(this.cityAdapter.new CityDownloadTask(provinceInfo));
							break;
						}
					case 0:
						sqliteDatabase = OfflineDownloadDb.getInstance();
						
						String string = "SELECT * FROM offlineDownload";
						Cursor cursor = sqliteDatabase.rawQuery3(string, null);
						// bl starts true and turns false only when the query returns at least one
						// row; a null cursor leaves it true. Either way, the cursor is closed
						// before the decision.
						bl = true;
						
						// 没有下载记录时，首次下载不扣积分
						if (cursor != null) {
							if (cursor.moveToFirst()) {
								bl = false;
							}
							cursor.close();
						}
						
						if (bl) {
							provinceInfo.rank = 2;
							this.cityAdapter.notifyDataSetChanged();
							GtThreadPool.JobType type = GtThreadPool.JobType.NORMAL;
							GtThreadPool.execute(this.cityAdapter.new CityDownloadTask(provinceInfo));
							SdAnalyticHelper.trackEcogDownloadClick();
							break;
						}

						// Worked cases: a score of 7 with confirmation already given sets rank 2,
						// starts the task, stores 2 locally and sends a -5 change. A score of 7
						// without confirmation only shows the dialog, and a later tap does the
						// download. A score of 4 falls through to the insufficient-score dialog.
						symbol = AppConfig.getInstance().getScore();
						
						
						final Context context = this.cityAdapter.context;
						final String scoreValue = String.valueOf(symbol);
						final OpenFlowClickListener msg = new OpenFlowClickListener(this);

						if (symbol >= 5) {
							// 积分足够：未确认扣分时先弹窗确认，否则直接扣5分下载
							if(!AppConfig.getInstance().isScoreSpendConfirmed()){
								ScoreDialogs.showValidScoreDialog(context, scoreValue, new ConfirmClickListener(this));		
								break;
							}else{
								provinceInfo.rank = 2;
								cityAdapter.notifyDataSetChanged();
								GtThreadPool.JobType type = GtThreadPool.JobType.NORMAL;
								GtThreadPool.execute(this.cityAdapter.new CityDownloadTask(provinceInfo));
								final AppConfig a = AppConfig.getInstance();
								// The compound assignment subtracts 5 from symbol first and stores
								// the result.
								a.setScore(symbol -= 5);
								ApiUrls.getInstance().changeScore(-5, 2, new Object[0]).execute();
								SdAnalyticHelper.trackEcogDownloadClick();
								break;
							}

						}
						
						// Reached only when the score is below 5; the dialog's buttons go to
						// OpenFlowClickListener.
						ScoreDialogs.showInvalidScoreDialog(context, scoreValue, msg);
						break;
					case 6:
						if (provinceInfo.tags != null) {
							OfflineDownloadManager.getInstance().startDownload(this.cityAdapter.context, provinceInfo);
							break;
						} else {
							GtThreadPool.JobType type = GtThreadPool.JobType.NORMAL;
							GtThreadPool.execute(this.cityAdapter.new CityDownloadTask(provinceInfo));
							break;
						}
				}
			}	
		}
	}
}
