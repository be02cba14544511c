/*
 * Lists the records returned by OfflineDownloadDb.queryDownloading and lets the user select some
 * of them to delete or cancel. Message 82 on a Handler is the single refresh path: it requeries
 * the database, switches between the empty layout and the list, and tells the activity whether to
 * show its menu. Download callbacks, onViewCreated, onRefresh, onResume and the delete action all
 * post that message. Edit mode, set by the activity through onEditModeChanged, shows the bottom
 * bar and tracks selected rows by provinceName while refreshes are suppressed.
 */
package com.valrorel.fragment.offlinedog;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selranex.R;
import com.valrorel.activity.OfflineEdogActivity;
import com.valrorel.adapter.OfflineCityAdapter;
import com.valrorel.db.OfflineDownloadDb;
import com.valrorel.domain.ProvinceInfo;
import com.valrorel.fragment.BaseFragment;
import com.valrorel.fragment.offlinedog.download.DownloadListener;
import com.valrorel.fragment.offlinedog.download.DownloadManager;
import com.valrorel.fragment.offlinedog.download.EmptyDownloadListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class DownloadManagerFragment extends BaseFragment implements
		View.OnClickListener, OfflineEdogActivity.ItemListener,
		OfflineEdogActivity.EditModeListener, OfflineEdogActivity.PageListener {

	OfflineCityAdapter adapter;
	private ListView listView;
	RelativeLayout noDownloadLayout;
	RelativeLayout downListLayout;
	private RelativeLayout chooseAllLayout;
	private TextView chooseAllText;
	private RelativeLayout delLayout;
	private LinearLayout bottomLayout;
	private TextView delText;
	private TextView delNumText;
	
	/**
	 * Holds province names rather than rows, so selections are matched back to downloads by name;
	 * created in onCreate as a synchronized list.
	 */
	private List<String> selectedNames;
	/**
	 * Replaced by each message 82 query, so row objects and their enabled flags stay the same only
	 * while refreshes are suppressed.
	 */
	List<ProvinceInfo> downloads;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		OfflineEdogActivity offlineActivity = (OfflineEdogActivity) activity;
		offlineActivity.setItemListener(this);
		offlineActivity.addPageListener(this);
		offlineActivity.setEditModeListener(this);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DownloadManager.getInstance().addListener(downloadListener);
		selectedNames = Collections.synchronizedList(new ArrayList<String>());
	}
	
	/**
	 * While true, message 82 is ignored so the rows being selected are not swapped for fresh query
	 * results.
	 */
	boolean editMode; 
	boolean paused;

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 82:
				try {
					
					// Any exception during the refresh is swallowed, leaving the previous display
					// in place.
					if(!editMode &&!paused){
				    ProvinceInfo province = null;
					if (msg.obj != null) {
						province = (ProvinceInfo) msg.obj;
					}
					
					downloads = OfflineDownloadDb.getInstance().queryDownloading();

					if (downloads != null && downloads.size() > 0) {
						noDownloadLayout.setVisibility(View.GONE);
						downListLayout.setVisibility(View.VISIBLE);

						// Applies the offset reported by the callback to the freshly queried row
						// before the redraw.
						if (province != null) {
							syncDownload(province);
						}
						
						adapter.setItems(downloads);
						adapter.notifyDataSetChanged();
						((OfflineEdogActivity) getActivity()).updateMenuVisibility(true);
					} else {
						noDownloadLayout.setVisibility(View.VISIBLE);
						downListLayout.setVisibility(View.GONE);
						((OfflineEdogActivity) getActivity()).updateMenuVisibility(false);
					}
					}
						
				} catch (Exception e) {
				}
				break;
			}
		}
	};

	private DownloadListener downloadListener = new EmptyDownloadListener() {

		@Override
		public void onUpdate(ProvinceInfo province) {
			android.os.Message msg = handler.obtainMessage(82, province);
			handler.sendMessage(msg);
		}

		

		@Override
		public void onStopped(ProvinceInfo province) {
			android.os.Message msg = handler.obtainMessage(82, province);
			handler.sendMessage(msg);
		}

		@Override
		public void onFinish(ProvinceInfo province) {
			android.os.Message msg = handler.obtainMessage(82, province);
			handler.sendMessage(msg);
		}
		
		@Override
		public void onDeleting(ProvinceInfo province) {
			android.os.Message msg = handler.obtainMessage(82, province);
			handler.sendMessage(msg);
		}

		@Override
		public void onWaiting(ProvinceInfo province) {
			android.os.Message msg = handler.obtainMessage(82, province);
			handler.sendMessage(msg);
		}

		@Override
		public void onDeleted(ProvinceInfo province) {
			android.os.Message msg = handler.obtainMessage(82, province);
			handler.sendMessage(msg);
		}
	};

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		ViewGroup parent = (ViewGroup) inflater.inflate(R.layout.offline_edog_downmanager, null);

		downListLayout = (RelativeLayout) parent
				.findViewById(R.id.downlist_layout);
		listView = (ListView) parent.findViewById(R.id.download_list);

		noDownloadLayout = (RelativeLayout) parent
				.findViewById(R.id.no_download_layout);
		bottomLayout = (LinearLayout) parent.findViewById(R.id.bottom_layout);
		chooseAllLayout = (RelativeLayout) parent
				.findViewById(R.id.chose_all_layout);
		chooseAllText = (TextView) parent.findViewById(R.id.choose_all);
		delLayout = (RelativeLayout) parent.findViewById(R.id.del_layout);
		delText = (TextView) parent.findViewById(R.id.del_text);
		delNumText = (TextView) parent.findViewById(R.id.del_num);

		chooseAllLayout.setOnClickListener(this);
		delLayout.setOnClickListener(this);

		adapter = new OfflineCityAdapter(getActivity());
		listView.setAdapter(adapter);
		return super.onCreateView(inflater, parent, savedInstanceState);
	}


	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The first display comes from the database through the same message path as later
		// updates.
		handler.sendEmptyMessage(82);
	}

	@Override
	public void onReset() {
	}

	@Override
	public void onRefresh() {
		android.os.Message msg = handler.obtainMessage(82);
		handler.sendMessage(msg);
	}

	/**
	 * Select-all toggle; reset to false whenever edit mode is entered.
	 */
	private boolean allSelected;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.chose_all_layout:
			
			// A second press of select-all clears every row's enabled flag and the whole
			// selection.
			if (allSelected) {
				for (ProvinceInfo city : downloads) {
					city.enabled = false;
				}

				adapter.setItems(downloads);
				adapter.notifyDataSetChanged();
				
				selectedNames.clear();

				chooseAllText.setText("全选");
				delNumText.setText("");
				delText.setText("取消");
				
				allSelected = false;

			} else {

				for (ProvinceInfo city : downloads) {
					city.enabled = true;

					if (!selectedNames.contains(city.provinceName)) {
						selectedNames.add(city.provinceName);
					}
				}
				adapter.setItems(downloads);
				adapter.notifyDataSetChanged();

				// Example: with four rows, one already selected, the loop adds the other three
				// names and the count shown is 4.
				int size = selectedNames.size();
				String str = String.format(getString(R.string.offline_del_format),
						String.valueOf(size));
				delNumText.setText(str);
				delText.setText("删除");

				chooseAllText.setText("取消全选");
				allSelected = true;

			}

			break;
		case R.id.del_layout:
			// Example: with A at offset 3 and B still downloading both selected, A is deleted from
			// the database and dropped from selectedNames, so cancelList receives only B. With
			// nothing selected, the button just leaves edit mode.
			if (selectedNames.size() > 0) {
				// 已下载完成的直接从数据库删除，其余的取消下载
				Iterator<String> iter = selectedNames.iterator();
				while (iter.hasNext()) {
					String province = iter.next();
					for (ProvinceInfo city : downloads) {
						if (province.equals(city.provinceName) && city.offset == 3) {
							OfflineDownloadDb.getInstance().deleteByName(province);
							iter.remove();
						}
					}
				}

				if (selectedNames.size() > 0) {
					DownloadManager.getInstance().cancelList(selectedNames);
				}
			}

			// Selection and rows are emptied and the bottom bar hidden; the message posted below
			// then rebuilds the list from the database.
			selectedNames.clear();
			downloads.clear();

			bottomLayout.setVisibility(View.GONE);
			adapter.setEditMode(false);

			delText.setText("删除");
			delNumText.setText("");

			((OfflineEdogActivity) getActivity()).setEditMode(false);
			((OfflineEdogActivity) getActivity())
					.notifyReset();

			handler.sendEmptyMessage(82);

			break;
		}
	}

	@Override
	public void onEditModeChanged(boolean editMode) {
		this.editMode = editMode;
		
		// Entering edit mode clears every row's enabled flag and selectedNames.
		if (editMode) {
			bottomLayout.setVisibility(View.VISIBLE);
			selectedNames.clear();
			delText.setText("取消");

			delNumText.setText("");

			for (ProvinceInfo pro : downloads) {
				pro.enabled = false;
			}

			chooseAllText.setText("全选");
			allSelected = false;
		} else {
			// Leaving edit mode only hides the bar and resets the labels; selectedNames and row
			// flags stay as they are until the next entry.
			bottomLayout.setVisibility(View.GONE);

			delText.setText("删除");

			delNumText.setText("");
		}
		adapter.setEditMode(editMode);
		adapter.notifyDataSetChanged();
	}

	/**
	 * Keeps selectedNames in step with a row's checkbox, adding a name at most once, then shows
	 * the count; at zero the delete button takes its other label and the count is blanked, as on
	 * entering edit mode.
	 */
	@Override
	public void onItemChanged(ProvinceInfo city, boolean enabled) {
		if (selectedNames != null) {
			if (enabled
					&& !selectedNames.contains(city.provinceName)) {
				selectedNames.add(city.provinceName);
			}

			if (!enabled) {
				selectedNames
						.remove(city.provinceName);
			}

			int size = selectedNames.size();
			if (size > 0) {
				delText.setText("删除");
				String des = String.format(getString(R.string.offline_del_format),
						String.valueOf(size));
				delNumText.setText(des);

			} else {
				delText.setText("取消");
				delNumText.setText("");
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		paused = false;
		// Requeries on resume because messages were ignored while paused.
		android.os.Message msg = handler.obtainMessage(82);
		handler.sendMessage(msg);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		paused = true;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		OfflineEdogActivity offlineActivity = (OfflineEdogActivity) getActivity();
		offlineActivity.removePageListener(this);
		DownloadManager.getInstance().removeListener(downloadListener);
	}

	/**
	 * Only offset and missing tags are copied; the other fields come from the query just made.
	 */
	private void syncDownload(ProvinceInfo down) {
		if (downloads != null && downloads.size() > 0) {
			for (ProvinceInfo d : downloads) {
				if (d.provinceName.equals(down.provinceName)) {
					d.offset = down.offset;
					if (d.tags == null) {
						d.tags = down.tags;
					}
				}
			}
		}
	}
}
