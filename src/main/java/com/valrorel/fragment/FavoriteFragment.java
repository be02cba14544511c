/*
 * Shows a paged list of favourited audio in a ListView. It first fills the list from cached data,
 * then refreshes it from the network. loadFavorites requests page 1 and replaces the list, and
 * loadMore requests nextPage when scrolling stops at the footer and appends the result. Both feed
 * showResult, which keeps the shared audios list, nextPage, lastPage and finished in step. It also
 * reloads on an album push of 2 or a connectivity change, and clears the adapter's clicked row
 * when the player reports prepared.
 */
package com.valrorel.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.Toast;

import com.selranex.R;
import com.valrorel.adapter.AudioListAdapter;
import com.valrorel.activity.LibraryActivity;
import com.valrorel.callback.RequestListener;
import com.valrorel.data.HomeDataManager;
import com.valrorel.domain_v3.KaoLaAudio;
import com.valrorel.fragment.album.AlbumFragment;
import com.valrorel.fragment.cache.CacheCallback;
import com.valrorel.fragment.cache.CacheManager;
import com.selranex.storage.AudioPlayer;
import com.selranex.storage.PlayerHolder;
import com.galradex.tracking.NetworkMonitor;

import java.util.ArrayList;
import java.util.List;

/**
 * 红心节目页面
 */
public class FavoriteFragment extends BaseFragment implements OnClickListener,
		OnScrollListener, OnItemClickListener,LibraryActivity.PushListener,AudioPlayer.PlayerCallback,NetworkMonitor.ConnectivityListener {
	private static final String TAG = FavoriteFragment.class.getSimpleName();

	// ======================view=========================//
	private ListView listView;

	// ======================adapter===================//
	private AudioListAdapter adapter;

	/**
	 * Backing list handed to the adapter; while more pages remain, its last element is a null
	 * placeholder for the footer row, which showResult drops before appending the next page.
	 */
	List<KaoLaAudio> audios;
	/**
	 * Page number to request next, taken from each response; -1 means there are no further pages.
	 */
	int nextPage = -1;
	/**
	 * Next-page value from the previous showResult; -2 matches no real page, so the first response
	 * is never taken as a repeat.
	 */
	int lastPage = -2;
	/**
	 * Blocks new requests while set; each request listener sets it in onComplete and clears it in
	 * onEvent.
	 */
	boolean loading=false;
	/**
	 * Set once showResult sees the last page, which stops loadMore; onResume clears it so paging
	 * can start again.
	 */
	private boolean finished;
	private Handler handler=new Handler();

	@Override
	public String getPageName() {
		return "/红心节目";
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Casting means the host must be a LibraryActivity, or attaching throws
		// ClassCastException.
		LibraryActivity a=(LibraryActivity)activity;
		a.addListener(this);
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered here and removed in onDestroy, so player callbacks also arrive while the
		// fragment is paused.
		PlayerHolder.getPlayer().addListener(this);
	}

	@Override
	public void onDestroy() {
		PlayerHolder.getPlayer().removeListener(this);
		super.onDestroy();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		ViewGroup resultView = (ViewGroup) inflater.inflate(
				R.layout.library_fav_layout, null);
		listView = (ListView) resultView.findViewById(R.id.fav_list);

		adapter = new AudioListAdapter(getActivity(), 2);
		adapter.setFooterClickListener(this);
		listView.setAdapter(adapter);
		listView.setOnScrollListener(this);
		listView.setOnItemClickListener(this);

		// The inflated layout is passed on to BaseFragment.onCreateView, whose return value
		// becomes the fragment's view.
		return super.onCreateView(inflater, resultView, savedInstanceState);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		showState(ResultType.LOADING);
		// Cached params[1] holds the audio list; 2 is passed as the next page, so showResult
		// leaves the list open and adds the footer placeholder.
		HomeDataManager.getInstance().loadAlbumInBackground(52703765L,
				0,new CacheCallback(){
					@SuppressWarnings("unchecked")
					@Override
					public void onLoaded(Object... params) {
						List<KaoLaAudio> data= (List<KaoLaAudio>) params[1];
						if(data!=null&&data.size()>0){
							showResult(data, 2);
						}
					}			
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// Each resume reopens paging and reloads page 1.
		finished=false;
		loadFavorites();
		NetworkMonitor.addListener(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		NetworkMonitor.removeListener(this);
	}

	private void loadFavorites() {
		if(loading)
			return;
		Log.i(TAG, "getFavoProgList" );
		HomeDataManager.getInstance().loadAudioList(1, new RequestListener(){
			@Override
			public void onComplete() {
				loading=true;
			}
			@SuppressWarnings("unchecked")
			@Override
			public void onEvent(int type, Object... params) {
				if(type==0){
					List<KaoLaAudio> data=(List<KaoLaAudio>) params[0];
					nextPage=(Integer) params[1];
					// The cache is overwritten only after it has expired, so a fresh cache keeps
					// its contents.
					if(CacheManager.getInstance().isCacheExpired(52703765L)){
						CacheManager.getInstance().saveList(52703765L, data);
					}
					// Clearing the list and resetting lastPage makes a reload replace the list
					// instead of appending, and restarts the repeat check.
					if (audios != null) {
						audios.clear();
						lastPage = -2;
					}
					showResult(data, nextPage);
				}
				loading=false;
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fav_header_layout:
			Toast.makeText(getActivity(), "这里是最近播放入口！", Toast.LENGTH_SHORT)
					.show();
			break;

		default:
			break;
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
			// Loads more only when scrolling has stopped with the last row, the footer, visible.
			if (view.getLastVisiblePosition() == view.getCount() - 1) {
				// footer status 2 means a page is already being loaded
				if (!finished && adapter != null
						&& adapter.getFooter().getState() != 2) {
					// A request is already in flight.
					if(loading)
						return;
					loadMore();
				}
			}
		}
	}

	private void loadMore() {
		if (adapter != null)
			adapter.setFooterStatus(2);
		Log.i(TAG, "load more next page=" + nextPage);
		HomeDataManager.getInstance().loadAudioList(nextPage, new RequestListener(){
			@Override
			public void onComplete() {
				loading=true;
			}
			@SuppressWarnings("unchecked")
			@Override
			public void onEvent(int type, Object... params) {
				if(type==0){
					List<KaoLaAudio> data=(List<KaoLaAudio>) params[0];
					nextPage=(Integer)params[1];
					showResult(data, nextPage);
				}
				loading=false;
			}
		});
	}

	public void showResult(List<KaoLaAudio> data, int nextPage) {
		if (audios == null)
			audios = new ArrayList<KaoLaAudio>();

		// In load-more mode the last element is the null placeholder; removing it first keeps
		// exactly one placeholder at the end.
		if (adapter != null && adapter.isLoadingMore() && audios.size() >= 1) {
			audios.remove(audios.size() - 1);
		}

		// E.g. if the previous response gave next page 3 and this one also gives 3, lastPage
		// equals 3 and paging ends.
		if (nextPage == -1 || nextPage == lastPage) { //finished
			finished = true;
			if (data != null)
				audios.addAll(data);
			adapter.setItems(audios);
			adapter.setLoadingMore(false);
			adapter.notifyDataSetChanged();
		} else {
			if (nextPage == -1 || nextPage == lastPage)
				return;
			if (data != null)
				audios.addAll(data);
			// Null element that the adapter shows as the load-more footer.
			audios.add(null);
			adapter.setItems(audios);
			adapter.setLoadingMore(true);
			adapter.notifyDataSetChanged();
		}
		lastPage = nextPage;

		showState(ResultType.RESULT);
		// The empty state replaces the result state when no items are left.
		if (audios.size() <= 0) {
			showState(ResultType.EMPTY);
		}
	}
	@Override
	public void onAlbumPush(int album) {
		// Only a push value of 2 triggers a reload.
		if(album==2)
			loadFavorites();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		// The position is passed unchanged, since this list has no header view.
		KaoLaAudio audio=adapter.getAudio(position);
		Bundle args=new Bundle();
		args.putSerializable("com.selranex.album.id",audio.getAlbumID());
		Fragment f=new AlbumFragment();
		f.setArguments(args);
		((LibraryActivity)getActivity()).showFragment(f);
	}

	@Override
	public void onBuffering(int percent) {}
	@Override
	public void onPlayStateChanged(boolean isPlay) {}

	@Override
	public void onError() {
		
	}

	@Override
	public void onCompletion() {
		
	}

	@Override
	public void onLoadStart() {
	}
	@Override
	public void onPrepared() {
		// Posted through the fragment's Handler, so the adapter change runs on the thread that
		// created that Handler.
		handler.post(new Runnable(){
			@Override
			public void run() {
				if(adapter!=null){
					adapter.clickedPosition=-1;
					adapter.notifyDataSetChanged();
				}
			}	
		});
	}

	@Override
	public void onStall() {
		
	}

	@Override
	public void onStallEnd() {
		
	}

	@Override
	public void onDuration(long duration) {
		
	}

	@Override
	public void onAudioChanged(KaoLaAudio channel) {
		
	}

	@Override
	public void onProgress(long progress) {
		
	}

	@Override
	public void onConnectivityChanged() {
		// Waits 1000 ms after the change before reloading page 1; loadFavorites still skips the
		// request if one is in flight.
		handler.postDelayed(new Runnable(){
			@Override
			public void run() {
				loadFavorites();				
			}},1000);	
	}
}
