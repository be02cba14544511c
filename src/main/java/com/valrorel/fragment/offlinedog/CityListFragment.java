/*
 * Shows the province list for offline downloads and keeps each row's download state current. The
 * list is fetched once the view exists, merged with stored download records in applyCityList, and
 * kept in the static cities field so it outlives this fragment instance. Download callbacks from
 * DownloadManager are funneled into a Handler, which copies the reported progress onto the
 * matching row and redraws the list while the fragment is not paused. Registration with the
 * activity, DownloadManager and NetworkMonitor happens in onAttach and onCreate and is undone in
 * onDestroy.
 */
package com.valrorel.fragment.offlinedog;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.selranex.R;
import com.selranex.account.DeviceUtils;
import com.valrorel.activity.OfflineEdogActivity;
import com.valrorel.adapter.OfflineCityAdapter;
import com.valrorel.callback.RequestListener;
import com.valrorel.data.ProvinceListLoader;
import com.valrorel.db.OfflineDownloadDb;
import com.valrorel.domain.ProvinceInfo;
import com.valrorel.fragment.BaseFragment;
import com.valrorel.fragment.offlinedog.download.DownloadListener;
import com.valrorel.fragment.offlinedog.download.DownloadManager;
import com.valrorel.fragment.offlinedog.download.EmptyDownloadListener;
import com.galradex.tracking.NetworkMonitor;

import java.util.List;

public class CityListFragment extends BaseFragment implements
		OfflineEdogActivity.PageListener, NetworkMonitor.ConnectivityListener {

	OfflineCityAdapter adapter;
	private ListView cityListView;
	/**
	 * Set in onPause and cleared in onResume; while set, handler message 1 is dropped without
	 * touching the adapter, and onResume rebuilds the rows from cities instead.
	 */
	boolean paused;
	/**
	 * Static, so a list loaded earlier is still present when a new instance resumes; null until
	 * the first successful load, and shared by the handler, applyCityList and syncCity.
	 */
	public static List<ProvinceInfo> cities;
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		OfflineEdogActivity offlineActivity = (OfflineEdogActivity) activity;
		offlineActivity.addPageListener(this);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DownloadManager.getInstance().addListener(downloadListener);
		NetworkMonitor.addListener(this);
	}

	/**
	 * Bound to the thread that created the fragment, so download callbacks reach the adapter only
	 * through messages handled here.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				if(!paused){
					ProvinceInfo province = null;
					if (msg.obj != null) {
						province = (ProvinceInfo) msg.obj;
					}
					
					// A message with no province still redraws the list from cities as it stands.
					if (province != null) {
						syncCity(province);
					}
					
					adapter.setItems(cities);
					adapter.notifyDataSetChanged();
					
					showState(ResultType.RESULT);
				}
				
				break;

			default:
				break;
			}
		};
	};

	/**
	 * Every overridden callback posts the same message 1 with the province, so waiting, progress,
	 * stop, finish, deleting and deleted all lead to one resync of that row.
	 */
	private DownloadListener downloadListener = new EmptyDownloadListener() {

		@Override
		public void onWaiting(ProvinceInfo province) {
			android.os.Message msg = handler.obtainMessage(1, province);
			handler.sendMessage(msg);
		}

		@Override
		public void onUpdate(ProvinceInfo province) {
			Log.e("onProgressChanged", "downNum: " + province.total);
			
			android.os.Message msg = handler.obtainMessage(1, province);
			handler.sendMessage(msg);
			
			
		}
		
		@Override
		public void onDeleted(ProvinceInfo province) {
			android.os.Message msg = handler.obtainMessage(1, province);
			handler.sendMessage(msg);
		}
		
		@Override
		public void onStopped(ProvinceInfo province) {
			android.os.Message msg = handler.obtainMessage(1, province);
			handler.sendMessage(msg);
		}

		@Override
		public void onFinish(ProvinceInfo province) {
			android.os.Message msg = handler.obtainMessage(1, province);
			handler.sendMessage(msg);
		}

		@Override
		public void onDeleting(ProvinceInfo province) {
			android.os.Message msg = handler.obtainMessage(1, province);
			handler.sendMessage(msg);
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		ViewGroup parent = (ViewGroup) inflater.inflate(R.layout.offline_edog_city_list, null);

		cityListView = (ListView) parent.findViewById(R.id.city_list);
		adapter = new OfflineCityAdapter(getActivity());
		cityListView.setAdapter(adapter);
		return super.onCreateView(inflater, parent, savedInstanceState);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// With no network nothing is requested and cities keeps any list loaded earlier, which
		// onResume shows.
		if (DeviceUtils.isNetworkAvailable(true)) {
			showState(ResultType.LOADING);
			ProvinceListLoader.getInstance().loadProvinces(
					new RequestListener() {
						@Override
						public void onEvent(int errorstatus, Object... args) {
							switch (errorstatus) {
							case 0:
								try{
									// Status 0 is taken as success with the list in args[0]; if
									// the cast fails the exception is only printed, cities is left
									// unchanged and the loading state stays on screen.
									cities = (List<ProvinceInfo>) args[0];
									applyCityList(cities);
									
								}catch(Exception e){
									e.printStackTrace();
								}
								
								break;
								
							default:
								break;
							}
						}

						@Override
						public void onComplete() {
						}
					});
		}
	}
	
	/**
	 * Merges the fetched list with stored records by provinceName, changing each fetched entry in
	 * place; pageSize is set to 20 on every path. Example: a stored row with offset 3 and count 5
	 * against fetched version 6 becomes offset 6, total 0 and is saved; with count 6 it keeps
	 * offset 3 and the stored total. A province with no record starts at offset 0, total 0.
	 */
	void applyCityList(List<ProvinceInfo> cities){
		if(cities!=null&&cities.size()>0){
			for (ProvinceInfo province : cities) {
				ProvinceInfo prov = OfflineDownloadDb.getInstance().findByName(province.provinceName);
				if(prov != null){
					
					Log.e("CityListFragment", "获取:"+province.provinceName+"版本号："+province.version+"\n数据库："+prov.provinceName+" 版本号："+prov.version+"-"+prov.count+"状态："+prov.offset);
					// 3: data already downloaded; a different version marks it as updatable (6)
					if(prov.offset == 3 && prov.count!=province.version){
						
						Log.e("CityListFragment", "有更新："+province.provinceName);
						
						province.offset = 6;
						province.total = 0;
						province.pageSize = 20;
						
						OfflineDownloadDb.getInstance().saveOfflineDownload(province);
					}else{
						province.offset = prov.offset;
						province.total = prov.total;
						province.pageSize = 20;
					}
					
				}else{
					province.offset = 0;
					province.total = 0;
					province.pageSize = 20;
				}
				
			}
			
			((OfflineEdogActivity) getActivity())
					.notifyRefresh();
			
			if (cities != null && cities.size() > 0) {
				adapter.setItems(cities);
				adapter.notifyDataSetChanged();
			}
			showState(ResultType.RESULT);
		}else{
			// A null or empty list still ends the loading state.
			showState(ResultType.RESULT);
		}
		
		
		
	}

	@Override
	public void onResume() {
		super.onResume();
		paused = false;
		// Re-merges with the database on every resume, since download messages that arrived while
		// paused were ignored.
		applyCityList(cities);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		paused = true;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		DownloadManager.getInstance().removeListener(downloadListener);
		NetworkMonitor.removeListener(this);

		OfflineEdogActivity offlineActivity = (OfflineEdogActivity) getActivity();
		offlineActivity.removePageListener(this);

	}

	/**
	 * Matches by provinceName and copies total, pageSize and offset from the reported province;
	 * tags are filled only when the row has none. Does nothing when cities is null or empty.
	 */
	private void syncCity(ProvinceInfo province) {
		if (cities != null && cities.size() > 0) {
			for (ProvinceInfo prov : cities) {
				if (prov.provinceName.equals(province.provinceName)) {
					prov.total = province.total;
					prov.pageSize = province.pageSize;
					prov.offset = province.offset;
					if (prov.tags == null) {
						prov.tags = province.tags;
					}
				}
			}
		}
	}

	@Override
	public void onReset() {
		applyCityList(cities);
		
	}

	@Override
	public void onRefresh() {
	}

	@Override
	public void onConnectivityChanged() {
		// Every connectivity notification cancels all downloads, with no check of the new state
		// here.
		DownloadManager.getInstance().cancelAll();
	}
}
