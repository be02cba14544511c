/*
 * Downloads one province page by page. For each index from total up to pageSize it requests that
 * tag's grid data, inserts the parsed GridRecord rows into the grid database and saves progress to
 * the offline-download table. Three flags, set from other threads by pause, cancel or cancelTask,
 * and deleteTask, are checked before each request and between steps to leave the loop. Progress
 * and state travel in the shared ProvinceInfo's total and offset fields, which are saved and also
 * passed to the listener. On exit the task drops its pending id and list entry from
 * DownloadManager and then calls onFinish.
 */
package com.valrorel.fragment.offlinedog.download;

import com.selranex.DogService;
import com.selranex.account.AppConfig;
import com.selranex.cache.DatabaseManager;
import com.selranex.data.GridRecord;
import com.selranex.http.HttpException;
import com.selranex.task.BaseApiTask;
import com.selranex.task.TaskResult;
import com.selranex.task.TaskResultStatus;
import com.selranex.util.UrlBuilder;
import com.valrorel.db.OfflineDownloadDb;
import com.valrorel.domain.ProvinceInfo;
import com.valrorel.fragment.imagecache.task.UrlTask;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DownloadTask extends UrlTask{

	private ProvinceInfo task;
	
	private DownloadListener listener;
	
	private boolean paused;
	
	private boolean cancelled;
	
	private boolean deleted;
	
	private Map<String, String> params;
	
	public DownloadTask(String url, ProvinceInfo task,
			DownloadListener listener) {
		super(url);
		this.task = task;
		this.listener = listener;
		this.params = new LinkedHashMap<String, String>();
	}

	@Override
	public void run() {
		listener.onStart(task);
		task.offset = 1;
		OfflineDownloadDb.getInstance().saveOfflineDownload(task);
		// Starting at task.total resumes after the last saved page; if total already equals
		// pageSize the loop is skipped and, with offset still 1, the tail marks the record
		// complete.
		for (int i = task.total; i < task.pageSize; i++) {
		// A pause only saves and leaves the loop; unlike cancel and delete it keeps the pending id
		// and list entry, which stopAll clears itself.
		if(paused) {
			task.offset = 4;
			OfflineDownloadDb.getInstance().saveOfflineDownload(task);
			break;
		}else{
		if (cancelled) {
			task.offset = 4;
			OfflineDownloadDb.getInstance().saveOfflineDownload(task);
			listener.onStopped(task);
			DownloadManager.getInstance().removePendingId(task);
			DownloadManager.getInstance().removeTask(this);
			break;
		}else{
		if (deleted) {
			OfflineDownloadDb.getInstance().deleteByName(task.provinceName);
			task.offset = 0;
			listener.onDeleted(task);
			DownloadManager.getInstance().removePendingId(task);
			DownloadManager.getInstance().removeTask(this);
			break;
			}
		}
		}
			params.clear();
			// Each page sends one entry of task.tags, so tags must hold at least pageSize entries.
			params.put("gridVersionPairs", task.tags.get(i));
			params.putAll(UrlBuilder.commonParams());
			String url = UrlBuilder
					.appendQuery(this.getUrl(), params);
			try {
				// Requests are spaced 100 ms apart; an interrupt from shutdownNow surfaces here as
				// InterruptedException and takes the catch path.
				Thread.sleep(100);
				JSONObject jsonObject = BaseApiTask.fetchJson(url);
				// Checked again after the network call, so a response that arrives after a pause
				// is dropped before any database write.
				if (paused) {
					task.offset = 4;
					break;
				}
					TaskResult result = parseResponse(jsonObject);
					if (result.status.equals(TaskResultStatus.OK)) {
						JSONObject temp = (JSONObject) result.data;
						if (temp.has("Version")) {
								AppConfig.getInstance().setVersion(temp.getString("Version"));
						}
						if (!paused) {
							if (temp.has("TrafficGrids")) {
								ArrayList<GridRecord> dogGrids = new ArrayList<GridRecord>();
								JSONArray dogArray = temp.getJSONArray("TrafficGrids");
								for (int k= 0; k< dogArray.length(); k++) {
									if (paused) {
										task.offset = 4;
										break;
									}
									JSONObject jsonObject2 = (JSONObject) dogArray.get(k);
									GridRecord grid = new GridRecord();
									if (grid.parseFromJson(jsonObject2)) {
										dogGrids.add(grid);
									}
								}
								if (paused) {
									task.offset = 4;
									break;
								}
								DatabaseManager.getGridDogDatabase().insertGridDogs(
										dogGrids);
								DogService.resetGridLoaded();
							}
							// When either the saved count or the index reaches 19, the record is
							// marked complete: total jumps to pageSize, offset becomes 3 and count
							// takes the version.
							if (task.total == 19 || i == 19) {
								task.total = task.pageSize;//以这种方式返回给ui显示成功状态
								task.offset = 3;
								task.count = task.version;
								OfflineDownloadDb.getInstance().saveOfflineDownload(task);
							}else{
								// Example: pageSize 10, the loop starts at total 4, page 4
								// succeeds and total becomes 5, so a resumed run starts at index
								// 5.
								task.total += 1;//请求成功一次，就在total上加1；
								task.offset = 1;
								if (cancelled || paused) {
									task.offset =4;
								}
								OfflineDownloadDb.getInstance().saveOfflineDownload(task);
							}
							if (listener != null&&!cancelled&&!deleted) {
							listener.onUpdate(task);
							}
						}else{
							task.offset = 4;
							break;
						}
					}else{
						// A status other than OK becomes an exception so that it shares the
						// stop-and-clean-up path below.
						throw new HttpException("请求出错了");
					}
			} catch (Exception e) {
				// Any failure, including JSON errors and interrupts, saves offset 4, reports
				// onStopped and drops the task from the manager before leaving the loop.
				e.printStackTrace();
				task.offset = 4;
				OfflineDownloadDb.getInstance().saveOfflineDownload(task);
				if (listener != null) {
					listener.onStopped(task);
				}
				DownloadManager.getInstance().removePendingId(task);
				DownloadManager.getInstance().removeTask(this);
				break;
			} 
		}
		// This tail runs on every exit. Offset 1 means the loop ran out with no pause, cancel or
		// failure; 3 means the page-19 branch already saved completion.
		if (listener != null) {
			if (deleted) {
				task.offset = 0;
				OfflineDownloadDb.getInstance().deleteByName(task.provinceName);
				DownloadManager.getInstance().removePendingId(task);
				DownloadManager.getInstance().removeTask(this);
			}else{
			if (task.offset == 1) {//如果执行完结束，到这一行，表示上面的循环没有被异常处理跳过
				task.total = task.pageSize;//以这种方式返回给ui显示成功状态
				task.offset = 3;
				OfflineDownloadDb.getInstance().saveOfflineDownload(task);
				DownloadManager.getInstance().removePendingId(task);
				DownloadManager.getInstance().removeTask(this);
			}else if (task.offset == 3) {
				DownloadManager.getInstance().removePendingId(task);
				DownloadManager.getInstance().removeTask(this);
			}
			}
			listener.onFinish(task);
		}
	}
	
	private TaskResult parseResponse(JSONObject jsonObject) throws JSONException, HttpException {
		if (jsonObject == null) {
			throw new HttpException("返回值为null");
		}
		TaskResult taskResult = new TaskResult();
		// Status 1 carries a JSON object in Result and any other status carries a string, so run
		// casts data only after checking for OK.
		if (1 == jsonObject.getInt("Status")) {
			taskResult.data = jsonObject.getJSONObject("Result");
			taskResult.status = TaskResultStatus.OK;
		}else {
			taskResult.data = jsonObject.getString("Result");
			taskResult.status = TaskResultStatus.FAILED;
		}
		return taskResult;
	}

	/**
	 * Only sets the flag, which the run loop acts on at its next check; the return value tells
	 * notifyFailed whether this task owns the name so it can stop searching.
	 */
	public boolean cancelTask(String name) {
		boolean del = false;
		if (name.equals(task.provinceName)) {
			task.offset = 5;
			OfflineDownloadDb.getInstance().saveOfflineDownload(task);
			if (listener != null) {
				listener.onStopped(task);
			}
			del = true;
			cancelled = del;
		}
		return del;
	}
	
	public void cancel() {
		task.offset = 5;
		OfflineDownloadDb.getInstance().saveOfflineDownload(task);
		if (listener != null) {
			listener.onStopped(task);
		}
		cancelled = true;
	}

	/**
	 * Sets offset 7 and fires onDeleting at once; the row is actually removed in run once the flag
	 * is seen.
	 */
	public boolean deleteTask(String id) {
		boolean del = false;
		if (id.equals(task.provinceName)) {
			task.offset = 7;
			OfflineDownloadDb.getInstance().saveOfflineDownload(task);
			if (listener != null) {
				listener.onDeleting(task);
			}
			deleted = true;
			del = true;
		}
		return del;
	}

	public void pause() {
		task.offset = 4;
		OfflineDownloadDb.getInstance().saveOfflineDownload(task);
		paused = true;
	}
}
