/*
 * Shows a banner gallery as a list header above a list of hot audio. onViewCreated fills both from
 * cache, and loadData fetches the home data from the network only when the cache has expired. It
 * then saves that data and passes it to showData. showData rebuilds the gallery inside a single
 * LinearLayout header and attaches the list adapter once. Banners auto-scroll through
 * AUTO_SCROLL_MSG messages every 3000 ms. Touch, pause and a push value other than 0 remove those
 * messages, and resume, touch release and a push of 0 post them again.
 */
package com.valrorel.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;

import com.selranex.R;
import com.selranex.account.DeviceUtils;
import com.selranex.activity.BrowserActivity;
import com.selranex.util.UrlBuilder;
import com.valrorel.activity.LibraryActivity;
import com.valrorel.adapter.AdGalleryAdapter;
import com.valrorel.adapter.CommonItemAdapter;
import com.valrorel.callback.RequestListener;
import com.valrorel.data.HomeDataManager;
import com.valrorel.domain_v3.Banner;
import com.valrorel.domain_v3.ChannelItem;
import com.valrorel.domain_v3.KaoLaAudio;
import com.valrorel.domain_v3.OrderType;
import com.valrorel.fragment.album.AlbumFragment;
import com.valrorel.fragment.cache.CacheCallback;
import com.valrorel.fragment.cache.CacheManager;
import com.valrorel.gallery.MyGallery;
import com.valrorel.loader.channel.PlayManager;
import com.selranex.storage.AudioPlayer;
import com.selranex.storage.PlayerHolder;
import com.galradex.analytics.SdAnalyticHelper;
import com.galradex.tracking.NetworkMonitor;

import java.util.ArrayList;
import java.util.List;

/**
 * 最热
 */
public class HotFragment extends BaseFragment implements
		OnItemClickListener,LibraryActivity.PushListener,AudioPlayer.PlayerCallback,NetworkMonitor.ConnectivityListener {

	// ===========广告自动滚动部分==========//
	private static int AUTO_SCROLL_MSG = 1;
	/**
	 * Replaced on each showData; the auto-scroll handler advances whichever gallery is current.
	 */
	private MyGallery gallery;
	/**
	 * Holds one dot ImageView per banner, rebuilt by updateHints.
	 */
	ViewGroup hintPanel;
	private AdGalleryAdapter bannerAdapter = null;

	/**
	 * Blocks loadData while a home request is in flight.
	 */
	private boolean loading=false;

	// =========adapter==========//
	private CommonItemAdapter hotAdapter;

	// =========控件==========//
	private View galleryContainer;
	private ListView listView;

	/**
	 * Each scroll message advances the gallery and re-posts itself after 3000 ms, so one message
	 * keeps the cycle running until removeMessages breaks it.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == AUTO_SCROLL_MSG) {
				if (gallery != null) {
					gallery.scrollToNext();
					handler.sendEmptyMessageDelayed(AUTO_SCROLL_MSG, 3000);
				}
			}
		};
	};
	private OnItemSelectedListener gallerySelectListener = new OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			for (int i = 0; i < hintPanel.getChildCount(); i++) {
				ImageView iv = (ImageView) hintPanel.getChildAt(i);
				// The selected position is reduced modulo the dot count; e.g. with 3 dots,
				// position 301 lights dot 1.
				if (i == (position % hintPanel.getChildCount())) {
					iv.setBackgroundResource(R.drawable.adv_hint_selected);
				} else {
					iv.setBackgroundResource(R.drawable.adv_hint_normal);
				}
			}

		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	};
	private OnItemClickListener galleryClickListener = new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Only type 0 assigns a fragment; for every other type, null is passed to
			// showFragment.
			Fragment f = null;
			Banner banner = (Banner) parent.getItemAtPosition(position);
			switch (banner.getType()) {
			case 0:
				Bundle albumArgs = new Bundle();
				// Type 0 passes the whole album object, not an id, to AlbumFragment.
				albumArgs.putSerializable("com.selranex.ser", banner.getAlbum());
				f = new AlbumFragment();
				f.setArguments(albumArgs);
				break;
			case 1:
				// Type 1 plays the banner's single audio as an order channel, records the click
				// and opens the flow page.
				List<KaoLaAudio> l = new ArrayList<KaoLaAudio>();
				l.add(banner.getAudio());
				PlayManager.getInstance().startChannel(ChannelItem.ChannelType.ORDER, l, 0, OrderType.BANNER);
				SdAnalyticHelper.trackClickPlay("Banner");
				((LibraryActivity) getActivity()).openFlowPage();		
				break;
			case 4:
				String url=banner.getWebView().getUrl();
				// Type 4 adds no extra parameters to the banner URL before opening it in
				// BrowserActivity.
				url=UrlBuilder.buildUrlWithParams(url, null);
				Intent intent = new Intent(getActivity(),BrowserActivity.class);
				intent.putExtra("url", url);
				getActivity().startActivity(intent);
				break;	
			default:
				break;
			}
			((LibraryActivity) getActivity()).showFragment(f);
		}
	};

	private class GalleryListener implements MyGallery.OnWindowAttachedChangedListener {
		private MyGallery gallery;

		@Override
		public void onAttached(MyGallery g) {
			gallery = g;
			handler.removeMessages(AUTO_SCROLL_MSG);
		}

		@Override
		public void onDetached(MyGallery g) {
			gallery = g;
			scheduleAutoScroll();
		}

		@Override
		public void onTouch(MotionEvent event) {
			// Touch down stops auto-scroll; touch up or cancel schedules it again.
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				handler.removeMessages(AUTO_SCROLL_MSG);
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				scheduleAutoScroll();
				break;
			}
		}

		/**
		 * Needs banners to be present, and never queues a second message, so at most one scroll
		 * message is pending.
		 */
		private void scheduleAutoScroll() {
			if (bannerAdapter != null
					&& !handler.hasMessages(AUTO_SCROLL_MSG)) {
				Message msg = handler.obtainMessage(AUTO_SCROLL_MSG, gallery);
				handler.sendMessageDelayed(msg, 3000);
			}
		}
	}

	/**
	 * Single header view of the list; later banner updates swap the gallery inside it rather than
	 * adding headers.
	 */
	private LinearLayout header = null;
	@Override
	public String getPageName() {
		return "/最热节目";
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		LibraryActivity a=(LibraryActivity)activity;
		a.addListener(this);
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PlayerHolder.getPlayer().addListener(this);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		ViewGroup resultView = (ViewGroup) inflater.inflate(R.layout.library_hot_layout, null);
		listView=(ListView) resultView.findViewById(R.id.hot_list);
		listView.setOnItemClickListener(this);
		// The adapter is only set on the list after the header is added in showData or
		// showHotList, so addHeaderView always precedes setAdapter.
		hotAdapter=new CommonItemAdapter(getActivity());
		return super.onCreateView(inflater, resultView, savedInstanceState);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		showState(ResultType.LOADING);
		HomeDataManager.getInstance().loadAlbumInBackground(52703762L,
				1, new CacheCallback(){
					@SuppressWarnings("unchecked")
					@Override
					public void onLoaded(Object... params) {
						// Cached params[0] holds banners and params[1] holds audios; both must be
						// non-empty to show anything.
						List<Banner> data = (List<Banner>)params[0];
						List<KaoLaAudio> hotdata=(List<KaoLaAudio>) params[1];
						if (data != null && data.size()>0 && hotdata!=null&&hotdata.size()>0) {
							showData(data, hotdata);
						} 
					}			
		});
	}
	@Override
	public void onResume() {
		super.onResume();
		// Restarts auto-scroll after a pause, but only once banners have been shown.
		if (bannerAdapter != null && !handler.hasMessages(AUTO_SCROLL_MSG)) {
			Message msg = handler.obtainMessage(AUTO_SCROLL_MSG);
			handler.sendMessageDelayed(msg, 3000);
		}
		loadData();
		NetworkMonitor.addListener(this);
	}
	
	private void loadData(){
		if(loading)
			return;
		// A fresh cache skips the network, leaving the cached data from onViewCreated on screen.
		if(CacheManager.getInstance().isCacheExpired(52703762L)){
			HomeDataManager.getInstance().loadHome(new RequestListener(){
				@Override
				public void onComplete() { 
					loading=true;
				}
	
				@SuppressWarnings("unchecked")
				@Override
				public void onEvent(int type, Object... params) {
					if (type == 0) {
						// Cast or display errors are printed and swallowed; loading is still
						// cleared afterwards.
						try {
							List<Banner> bannerEntities = (List<Banner>) params[0];
							List<KaoLaAudio> audios=(List<KaoLaAudio>) params[1];
							CacheManager.getInstance().saveLists(bannerEntities, audios);
							showData(bannerEntities, audios);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					loading=false;
				}
				
			});
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		handler.removeMessages(AUTO_SCROLL_MSG);
		NetworkMonitor.removeListener(this);
	}

	@Override
	public void onDestroy() {
		PlayerHolder.getPlayer().removeListener(this);
		super.onDestroy();
	}

	private void showData(List<Banner> bannerEntities,List<KaoLaAudio> audios) {
		if(bannerEntities!=null&&bannerEntities.size()>0){
			// On a repeat call, the old gallery container is removed from the existing header so
			// the new one replaces it.
			if(header==null||listView.getHeaderViewsCount()==0){
			}else{
				header.removeView(galleryContainer);
				galleryContainer=null;
			}
			galleryContainer = (ViewGroup) View.inflate(getActivity(), R.layout.library_gallery_layout, null);

			gallery = (MyGallery) galleryContainer.findViewById(R.id.my_gallery);
			hintPanel = (ViewGroup) galleryContainer.findViewById(R.id.gallery_hint_panel);
			// The first time, the header is created and added before the adapter is set; later
			// calls reuse it.
			if(header==null||listView.getHeaderViewsCount()==0){
				header=new LinearLayout(getActivity());
				header.addView(galleryContainer);
				listView.addHeaderView(header);
				listView.setAdapter(hotAdapter);
			}else{
				header.addView(galleryContainer);
			}
			
			bannerAdapter = new AdGalleryAdapter(getActivity());
			bannerAdapter.setItems(bannerEntities);
			gallery.setAdapter(bannerAdapter);
			bannerAdapter.notifyDataSetChanged();
			gallery.setOnItemClickListener(galleryClickListener);
			gallery.setOnItemSelectedListener(gallerySelectListener);
			gallery.setOnWindowAttachedChanged(new GalleryListener());
			int size = bannerEntities.size();
			// The start is a multiple of the banner count, so the modulo selects the first dot;
			// e.g. 4 banners start at 400, which gives dot 0.
			gallery.setSelection(size * 100);
			updateHints(size);
			
			// Schedules the first scroll only if none is already pending.
			if(!handler.hasMessages(AUTO_SCROLL_MSG)){
				Message msg = handler.obtainMessage(AUTO_SCROLL_MSG);
				handler.sendMessageDelayed(msg, 3000);
			}
		}
		showHotList(audios);
		showState(ResultType.RESULT);
	}
	
	private void showHotList(List<KaoLaAudio> audios){
		if(audios!=null&&audios.size()>0){
			// Without banners, an empty header is still added so hot items start at list position
			// 1, matching onItemClick's offset.
			if(header==null||listView.getHeaderViewsCount()==0){
				header=new LinearLayout(getActivity());
				listView.addHeaderView(header);
				listView.setAdapter(hotAdapter);
			}
			hotAdapter.setItems(audios);
			hotAdapter.notifyDataSetChanged();
		}
	}

	private void updateHints(int size) {
		// Removes the old dots before adding one normal dot per banner; the select listener then
		// highlights one.
		hintPanel.removeAllViews();
		for (int i = 0; i < size; i++) {
			ImageView iv = new ImageView(getActivity());
			iv.setBackgroundResource(R.drawable.adv_hint_normal);
			LayoutParams ll = new LayoutParams(
					LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			ll.setMargins(5, 0, 5, 0);
			hintPanel.addView(iv, ll);
		}

	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Does nothing when there is no network.
		if(!DeviceUtils.isNetworkAvailable(true))
			return;
		// position 0 is the gallery header
		KaoLaAudio audio=hotAdapter.getAudio(position-1);
		Bundle args=new Bundle();
		args.putLong("com.selranex.album.id", audio.getAlbumID());
		Fragment f=new AlbumFragment();
		f.setArguments(args);
		((LibraryActivity)getActivity()).showFragment(f);
	}

	@Override
	public void onBuffering(int percent) {
		
	}
	@Override
	public void onPlayStateChanged(boolean isPlay) {
		
	}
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
		// Clears the highlighted row on the Handler's thread once playback is prepared.
		handler.post(new Runnable(){
			@Override
			public void run() {
				if(hotAdapter!=null){
					hotAdapter.selectedPosition=-1;
					hotAdapter.notifyDataSetChanged();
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
	public void onAlbumPush(int album) {
		// A push of 0 resumes auto-scroll, posting only if nothing is pending; any other value
		// stops it.
		if(album==0){
			if(!handler.hasMessages(AUTO_SCROLL_MSG)){
				Message msg = handler.obtainMessage(AUTO_SCROLL_MSG);
				handler.sendMessageDelayed(msg, 3000);
			}
		}else{
			handler.removeMessages(AUTO_SCROLL_MSG);
		}
	}

	@Override
	public void onConnectivityChanged() {
		// Reloads 1000 ms after the change; loadData still returns early if a request is in flight
		// or the cache is fresh.
		handler.postDelayed(new Runnable(){
			@Override
			public void run() {
				loadData();				
			}},1000);	
	}
}
