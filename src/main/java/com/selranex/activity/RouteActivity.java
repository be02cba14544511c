/*
 * Shows the user's recorded trips as a list, with deletion in an edit mode and a download of trips
 * from the server. loadRoutes reads the sorted route files, merges the files that share a routeID
 * into one summary each, and turns the summaries into RouteItem rows for RouteAdapter. editMode
 * and selectedPositions are shared by the header button, the delete bar and every row's click
 * handlers. Rows switch the activity into edit mode and out of it, and setEditMode rebinds the
 * header button and the rows each time. A sync asks the server for missing files, confirms when
 * not on wifi, downloads them in a batch and then reloads the list.
 */
package com.selranex.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.selranex.R;
import com.selranex.account.DeviceUtils;
import com.selranex.cache.DatabaseManager;
import com.selranex.data.FileInfo;
import com.selranex.data.FileRecord;
import com.selranex.player.ServiceRegistry;
import com.selranex.route.RouteItem;
import com.selranex.task.ApiUrls;
import com.selranex.task.BaseApiTask;
import com.selranex.task.BaseTask;
import com.selranex.task.BatchDownloadTask;
import com.selranex.task.GeocodeTask;
import com.selranex.task.TaskListener;
import com.selranex.task.TaskResult;
import com.selranex.task.TaskResultStatus;
import com.selranex.ui.OnOffView;
import com.selranex.util.FormatUtils;
import com.selranex.util.RouteFileManager;
import com.selranex.util.TimeUtil;
import com.fenrator.route.RouteFileData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RouteActivity extends AmapActivity {

	private ListView listView = null;

	private ArrayList<RouteItem> routeItems = null;

	/**
	 * Indices into routeItems, not route IDs, so they are only valid until the next loadRoutes;
	 * setEditMode(false) clears them.
	 */
	private Set<Integer> selectedPositions = new HashSet<Integer>();

	ArrayList<FileRecord> routeFileInfos = null;

	/**
	 * Delete bar, visible only in edit mode; tapping it asks for confirmation before deleting the
	 * selected rows.
	 */
	private View deleteContainer = null;

	// 管理状态
	private boolean editMode = false;

	RouteAdapter adapter = null;

	/**
	 * Download progress for a sync, from 0 to 100; shown only while a BatchDownloadTask runs.
	 */
	private SeekBar loadingProgress = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.page_route);

		initHeader();
		// initData must run before loadRoutes because loadRoutes ends by calling
		// adapter.notifyDataSetChanged.
		initData();

		loadRoutes();
	}

	private void loadRoutes() {
		// On an empty file list this stays null and the method returns before notifying the
		// adapter, so callers notify it themselves; getCount then reports 0.
		routeItems = null;
		ArrayList<String> filePaths = RouteFileManager.listSortedRouteFiles();
		if (filePaths == null || filePaths.size() == 0) {
			showToast("暂时没有行程数据");
			return;
		}

		routeItems = new ArrayList<RouteItem>();
		ArrayList<RouteFileData> fileDataList = ServiceRegistry.getRoute().decodeRouteFiles(filePaths, false);

		// 按 routeID 将行程文件分组
		Set<String> idSet = new LinkedHashSet<>();
		for (RouteFileData rfd : fileDataList) {
			idSet.add(rfd.routeID);
		}

		// One placeholder per distinct routeID, in first-seen order thanks to the LinkedHashSet,
		// so the list keeps the order of the sorted files.
		ArrayList<RouteFileData> mergedRouteData = new ArrayList<RouteFileData>();
		for (String id : idSet) {
			RouteFileData rfd = new RouteFileData();
			rfd.routeID = id;
			mergedRouteData.add(rfd);
		}

		for (RouteFileData rfd : fileDataList) {
			// Each file is folded into the placeholder that indexOf finds for it. The first file
			// of a route (sTime still 0) supplies the start time and position; later files
			// overwrite the end values, so the last file in list order sets eTime, eLongi and
			// eLati.
			RouteFileData existingData = mergedRouteData.get(mergedRouteData.indexOf(rfd));
			if (existingData.sTime == 0) {
				existingData.sTime = rfd.sTime;
				existingData.sLongi = rfd.sLongi;
				existingData.sLati = rfd.sLati;
			}
			// 里程
			existingData.mileage += rfd.mileage;
			// 行程时间
			existingData.costTime += rfd.costTime;
			existingData.ptsNum += rfd.ptsNum;
			// 结束经度
			existingData.eLongi = rfd.eLongi;
			// 结束纬度
			existingData.eLati = rfd.eLati;
			// 最大行程速度
			existingData.maxSpeed = existingData.maxSpeed < rfd.maxSpeed ? rfd.maxSpeed : existingData.maxSpeed;
			// 行程平均速度
			if (existingData.costTime == 0) {
				existingData.averSpeed = 0;
			} else {
				// Recomputed after every file from the running totals; for example, files with
				// mileage 3 and 5 and costTime 2 and 2 give 8 / 4 = 2.
				existingData.averSpeed = existingData.mileage / existingData.costTime;
			}
			// 结束时间
			existingData.eTime = rfd.eTime;
		}

		for (RouteFileData data : mergedRouteData) {
			final RouteItem item = new RouteItem();
			item.routeID = data.routeID;
			// The start time is scaled by 1000, from seconds to milliseconds, for TimeUtil and for
			// getItemId.
			item.date = data.sTime * 1000L;
			item.distance = data.mileage;
			// Uses the span from first start to last end, not the summed costTime, so pauses
			// between files count; for example, sTime 1000 and eTime 1600 give 600000.
			item.time = (data.eTime - data.sTime) * 1000;
			item.where = "未知";

			// 从数据库中获取地址
			final String fileName = data.routeID + "_" + data.order + ".route";
			// The stored area is looked up by the file name built from the routeID and order; with
			// no record the row keeps 未知 and no geocoding is started.
			FileRecord fileRecord = DatabaseManager.getConfigDatabase().findByFileName(fileName);
			if (fileRecord != null) {
				item.where = fileRecord.area;
				if (item.where.equals("未知")) {
					// Geocoding runs only when the stored area is still 未知. The callback updates
					// the already-added item in place and refreshes the list, and it saves the
					// area only when a real place name came back.
					GeocodeTask geocodeTask = new GeocodeTask(data.sLati, data.sLongi, data.eLati, data.eLongi);
					geocodeTask.setCallback(new GeocodeTask.AddressCallback() {

						@Override
						public void onAddressResolved(String area) {
							item.where = area;
							adapter.notifyDataSetChanged();
							if (area != null && !area.equals("未知")) {
								// 写入到数据库中
								DatabaseManager.getConfigDatabase().updateArea(fileName, area);
							}
						}
					});
					geocodeTask.execute();
				}
			}

			routeItems.add(item);
		}

		adapter.notifyDataSetChanged();
	}

	@Override
	protected void initData() {
		super.initData();

		setHeaderTitle(R.string.my_track);
		deleteContainer = findViewById(R.id.container_delete);
		adapter = new RouteAdapter(this);
		listView = (ListView) findViewById(R.id.track_listview);
		listView.setAdapter(adapter);
		loadingProgress = (SeekBar) findViewById(R.id.progress_loading);
		loadingProgress.setMax(100);
		// Starts in normal mode, which binds the sync button in the header.
		setEditMode(false);
	}

	@Override
	public void onBackPressed() {
		if (editMode) {
			setEditMode(false);
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * Rebinds the header's right button and the delete bar for the new mode, then refreshes the
	 * rows so each one shows the delete switch or the arrow.
	 */
	public void setEditMode(boolean value) {
		editMode = value;

		if (editMode) {
			setRightVisibility(View.VISIBLE);
			setRightText("全选");
			setRightClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Select all: replaces the selection with every current index, from 0 to size
					// - 1.
					selectedPositions.clear();
					if (routeItems != null) {
						for (int i = 0; i < routeItems.size(); i++) {
							selectedPositions.add(i);
						}
					}
					adapter.notifyDataSetChanged();
				}
			});
			deleteContainer.setVisibility(View.VISIBLE);
			deleteContainer.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					AlertDialog.Builder builder = new AlertDialog.Builder(RouteActivity.this).setTitle("提示").setMessage("确定要删除所选行程？");
					builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// A route still being recorded is skipped with a toast, matched by its
							// routeID appearing in the unrecorded route's name; the other selected
							// routes lose their database record and their files.
							String unrecordedRoute = RouteFileManager.findUnrecordedRoute();
							for (Integer position : selectedPositions) {
								RouteItem item = routeItems.get(position);
								if (unrecordedRoute != null && unrecordedRoute.contains(item.routeID)) {
									showToast("正在记录的行程不能被删除！");
								} else {
									DatabaseManager.getConfigDatabase().deleteByFileName(item.routeID);
									RouteFileManager.deleteMatching(item.routeID);
								}
							}

							// The list is rebuilt from disk, so the old indices are no longer
							// valid; setEditMode(false) then clears them.
							loadRoutes();
							adapter.notifyDataSetChanged();
							setEditMode(false);
						}
					}).setNeutralButton("取消", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
						}
					}).create();
					builder.show();
				}
			});
		} else {
			// The right button is hidden here and then shown again below with the sync label, so
			// in normal mode it ends up visible.
			selectedPositions.clear();
			setRightVisibility(View.GONE);
			deleteContainer.setVisibility(View.GONE);

			// 显示同步按钮
			setRightVisibility(View.VISIBLE);
			setRightText("同步");
			setRightClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					progressBar.setVisibility(View.VISIBLE);
					// Sends the names of the local route files, and the server's reply lists the
					// files to download under RouteUrl.
					String fileNames = RouteFileManager.joinFileNames();
					BaseApiTask task = ApiUrls.getInstance().syncRouteFiles(fileNames);
					task.setListener(new TaskListener() {

						@Override
						public void onTaskFinished(BaseTask task) {
							showToast("正在获取同步文件……");
						}

						@Override
						public void onTaskResult(BaseTask task, TaskResult taskResult) {
							progressBar.setVisibility(View.GONE);
							// A result with any status other than OK, or data that is not a
							// JSONObject, only hides the spinner, with no message.
							if (taskResult.status == TaskResultStatus.OK && taskResult.data instanceof JSONObject) {
								try {
									JSONObject jsonObject = (JSONObject) taskResult.data;
									if (jsonObject != null) {
										if (jsonObject.has("RouteUrl")) {
											JSONArray jsonArray = jsonObject.getJSONArray("RouteUrl");
											ArrayList<FileInfo> fileInfos = new ArrayList<>();

											for (int i = 0; i < jsonArray.length(); i++) {
												JSONObject obj = jsonArray.getJSONObject(i);
												FileInfo fi = new FileInfo();
												fi.parseJson(obj);
												fileInfos.add(fi);
											}
											// Sorted with FileInfo's own ordering before download.
											Collections.sort(fileInfos);

											confirmSync(fileInfos);
										} else {
											showToast("无可同步文件!");
										}
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}
					});
					task.start();
				}
			});
		}

		adapter.notifyDataSetChanged();
	}

	private void confirmSync(final ArrayList<FileInfo> fileInfos) {
		final int netType = DeviceUtils.getNetworkType();
		// 2 表示 wifi
		if (2 != netType) {
			// Off wifi the user must confirm first; Cancel has a null listener, so the dialog just
			// closes and nothing is downloaded.
			AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle("温馨提示").setMessage("当前为非wifi环境，同步行程可能会耗费流量?");
			builder.setPositiveButton("同步", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					syncRoutes(fileInfos);
				}
			}).setNegativeButton("取消", null).create();
			builder.show();
		} else {
			syncRoutes(fileInfos);
		}
	}

	public void syncRoutes(ArrayList<FileInfo> fileInfos) {
		BatchDownloadTask task = new BatchDownloadTask(fileInfos);
		task.setListener(new BatchDownloadTask.DownloadListener() {

			@Override
			public void onStart() {
				loadingProgress.setVisibility(View.VISIBLE);
				showToast("正在同步");
			}

			@Override
			public void onProgress(Integer percent) {
				loadingProgress.setProgress(percent);
			}

			@Override
			public void onFinish(String filePath) {
				loadingProgress.setVisibility(View.GONE);
				// Reloads so the downloaded files appear as merged rows.
				loadRoutes();
				adapter.notifyDataSetChanged();
			}
		});
		task.execute();
	}

	/**
	 * Caches a row's child views in the row's tag so recycled rows skip the findViewById calls.
	 */
	public static class ViewHolder {

		public TextView dayText;

		public TextView monthText;

		public TextView areaText;

		public TextView timeText;

		public TextView distanceText;

		public ImageView goIcon;

		public OnOffView deleteSwitch;
	}

	public class RouteAdapter extends BaseAdapter {

		private LayoutInflater inflater;

		public RouteAdapter(Context context) {
			this.inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return routeItems == null ? 0 : routeItems.size();
		}

		@Override
		public Object getItem(int position) {
			return routeItems == null || routeItems.size() <= position ? null : routeItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row id is the trip's start time in milliseconds, or 0 when the position is past
			// the end of the list.
			return routeItems == null || routeItems.size() <= position ? 0 : routeItems.get(position).date;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				// A new row is inflated only when there is no recycled view. The delete switch
				// ignores touches, so a tap reaches the row's own click listener.
				convertView = inflater.inflate(R.layout.item_route, null);
				viewHolder.dayText = (TextView) convertView.findViewById(R.id.item_track_day);
				viewHolder.monthText = (TextView) convertView.findViewById(R.id.item_track_month);
				viewHolder.areaText = (TextView) convertView.findViewById(R.id.item_track_area);
				viewHolder.timeText = (TextView) convertView.findViewById(R.id.item_track_time);
				viewHolder.distanceText = (TextView) convertView.findViewById(R.id.item_track_distance);
				viewHolder.goIcon = (ImageView) convertView.findViewById(R.id.item_track_go);
				viewHolder.deleteSwitch = (OnOffView) convertView.findViewById(R.id.item_track_delete);
				viewHolder.deleteSwitch.setDrawables(R.drawable.del_on, R.drawable.del_off);
				viewHolder.deleteSwitch.setTouchEnable(false);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			final RouteItem item = (RouteItem) getItem(position);
			final String routeId = item.routeID;
			final String dayDegree = TimeUtil.formatDay(item.date);
			final String monthDegree = TimeUtil.formatYearMonth(item.date);
			final String name = item.where;
			final String timeDegree = FormatUtils.formatElapsedTime((long) item.time);
			final String distanceDegree = FormatUtils.formatDistance(item.distance);
			viewHolder.dayText.setText(dayDegree);
			viewHolder.monthText.setText(monthDegree);
			viewHolder.areaText.setText(name);
			viewHolder.timeText.setText(timeDegree);
			viewHolder.distanceText.setText(distanceDegree);

			if (editMode) {
				viewHolder.deleteSwitch.setVisibility(View.VISIBLE);
				viewHolder.goIcon.setVisibility(View.GONE);
			} else {
				viewHolder.deleteSwitch.setVisibility(View.GONE);
				viewHolder.goIcon.setVisibility(View.VISIBLE);
			}

			if (selectedPositions.contains(position)) {
				viewHolder.deleteSwitch.setOn(true);
			} else {
				viewHolder.deleteSwitch.setOn(false);
			}

			// Listeners are set again on every bind because a recycled view may now show a
			// different position.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (editMode) {
						ViewHolder tag = (ViewHolder) v.getTag();
						// Flips the switch on this row's holder and mirrors the change in
						// selectedPositions.
						boolean on = !tag.deleteSwitch.isOn();
						tag.deleteSwitch.setOn(on);

						if (selectedPositions.contains(position)) {
							// Set.remove takes an Object, so the int is boxed and removed as a
							// value rather than used as an index.
							selectedPositions.remove(position);
						} else {
							selectedPositions.add(position);
						}

						if (selectedPositions.size() == 0) {
							// Clearing the last selection leaves edit mode on its own.
							setEditMode(false);
						}
					} else {
						Intent intent = new Intent(RouteActivity.this, TrackActivity.class);
						intent.putExtra("route", routeId);
						startActivity(intent);
					}
				}
			});
			convertView.setLongClickable(true);
			// 长按编辑
			convertView.setOnLongClickListener(new View.OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					if (!editMode) {
						// Deletion is refused without external storage; returning false leaves the
						// long press unconsumed.
						if (!DeviceUtils.isSdCardMounted()) {
							Toast.makeText(RouteActivity.this, "没有外存储设备，暂时不支持删除操作!", Toast.LENGTH_SHORT).show();
							return false;
						}

						// The pressed row becomes the first selection. Returning true consumes the
						// press, so no click follows it.
						selectedPositions.add(position);
						setEditMode(true);
						return true;
					}
					return false;
				}
			});

			viewHolder.deleteSwitch.setEnabled(false);
			viewHolder.deleteSwitch.setChangeListener(new OnOffView.OnStateChangeListener() {

				@Override
				public void onStateChanged(boolean state) {
				}
			});

			return convertView;
		}
	}
}
