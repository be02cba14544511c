/*
 * Shows the albums of one subcategory either as a grid (openType 0) or as a list (openType 1), and
 * pages more in as the user reaches the end. onViewCreated asks HomeApi for cached data and, when
 * the cache has expired and the network is up, for page 1; both callbacks replace the list through
 * appendAlbums with reset set. Reaching the end or tapping the footer calls loadMore, whose
 * callback appends the next page. pageCursor carries the next page number between these callbacks,
 * and the fragment also listens to the shared player so it can clear the list's selection.
 */
package com.valrorel.fragment.category;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;

import com.selranex.DogApp;
import com.selranex.R;
import com.selranex.account.DeviceUtils;
import com.valrorel.adapter.AlbumAdapter;
import com.valrorel.adapter.CategoryNewsAdapter;
import com.valrorel.activity.LibraryActivity;
import com.valrorel.api.HomeApi;
import com.valrorel.domain_v3.Album;
import com.valrorel.domain_v3.Category;
import com.valrorel.domain_v3.KaoLaAudio;
import com.valrorel.fragment.BaseAnalyticFragment;
import com.valrorel.fragment.album.AlbumFragment;
import com.valrorel.fragment.cache.CacheManager;
import com.selranex.storage.AudioPlayer;
import com.selranex.storage.PlayerHolder;

import java.util.ArrayList;
import java.util.List;

public final class AlbumListFragment extends BaseAnalyticFragment implements
		View.OnClickListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener, AudioPlayer.PlayerCallback {

	private ListView listView;   // 列表视图
	/**
	 * Read from the "subCategory" argument in onCreate; its openType picks grid or list
	 * throughout, and its id keys both the API requests and the cache.
	 */
	Category category;   // 对应的分类
	private GridView gridView;   // 网格视图
	private View loadingView;    // 加载动画视图
	/**
	 * Only the adapter that matches openType is ever created; the other stays null, and several
	 * methods rely on that null to tell the two modes apart.
	 */
	CategoryNewsAdapter newsFlashAdapter;    // 列表适配器
	AlbumAdapter albumAdapter;       // 网格适配器
	private List<Album> albums;      // 专辑集合
	/**
	 * Next page number passed to loadMixedList; -1 means no further page, which appendAlbums turns
	 * into loading = true.
	 */
	int pageCursor = -1;         // 分页光标
	/**
	 * True once a final page (cursor -1) has been shown; onScrollStateChanged then stops asking
	 * for more.
	 */
	private boolean loading;         // 数据已全部加载标志
	/**
	 * Remainder of albums.size() % 3 from the last grid padding; it tells appendAlbums how many
	 * trailing cells to strip on the next append, and -1 before any padding matches no case.
	 */
	private int padCount = -1;      // 上次补齐网格时的余数

	@Override
	public String getPageName() {
		return "/分类标签页";
	}

	@Override
	public void onCreate( Bundle savedInstanceState ) {
		super.onCreate(savedInstanceState);
		Bundle args = this.getArguments();
		if ( args != null ) {
			category = (Category) args.getSerializable("subCategory");
		}
		// Paired with removeListener in onDestroy, so player callbacks stop once the fragment is
		// destroyed.
		PlayerHolder.getPlayer().addListener(this);
	}

	@Override
	public void onDestroy() {
		PlayerHolder.getPlayer().removeListener(this);
		super.onDestroy();
	}

	@Override
	public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ) {
		View mainView = null;
		// openType 0 builds the grid and 1 the list.
		switch ( category.getOpenType() ) {
		case 0:
			mainView = inflater.inflate(R.layout.library_dj_list, null);
			gridView = (GridView) mainView.findViewById(R.id.dj_listview);
			loadingView = mainView.findViewById(R.id.loading_view);
			gridView.setOnItemClickListener(this);
			albumAdapter = new AlbumAdapter(this.getActivity());
			gridView.setAdapter(albumAdapter);
			gridView.setOnScrollListener(this);
			break;
		case 1:
			mainView = inflater.inflate(R.layout.library_news_flash, null);
			listView = (ListView) mainView.findViewById(R.id.news_flash_listview);
			loadingView = mainView.findViewById(R.id.loading_view);
			listView.setOnItemClickListener(this);
			newsFlashAdapter = new CategoryNewsAdapter(this.getActivity());
			newsFlashAdapter.setFooterClickListener(this);
			listView.setAdapter(newsFlashAdapter);
			listView.setOnScrollListener(this);
			break;
		}
		return mainView;
	}

	/**
	 * Swaps between the loading view and whichever content view matches openType; the visibility
	 * checks make a repeated call with the same state do nothing.
	 */
	void updateLoadingView( ResultType resultType ) {
		switch ( resultType ) {
		case LOADING:
			if ( loadingView.getVisibility() != View.VISIBLE ) {
				loadingView.setVisibility(View.VISIBLE);
				if ( category.getOpenType() == 1 ) {
					listView.setVisibility(View.GONE);
				} else {
					gridView.setVisibility(View.GONE);
				}
			}
			break;
		case RESULT:
			if ( loadingView.getVisibility() != View.GONE ) {
				loadingView.setVisibility(View.GONE);
				if ( category.getOpenType() == 1 ) {
					listView.setVisibility(View.VISIBLE);
				} else {
					gridView.setVisibility(View.VISIBLE);
				}
			}
			break;
		}
	}

	@Override
	public void onViewCreated( View view, Bundle savedInstanceState ) {
		super.onViewCreated(view, savedInstanceState);
		updateLoadingView(ResultType.LOADING);
		HomeApi homeApi = HomeApi.getInstance();
		// Cached data comes back through AlbumListLoadCallback and fills the list without waiting
		// for the network.
		homeApi.loadFragmentData(category.id, 3, new AlbumListLoadCallback(this));
		CacheManager cacheManager = CacheManager.getInstance();
		// Page 1 is fetched only when the cache for this id has expired and a network is
		// available; otherwise the cached data alone is shown.
		if ( cacheManager.isCacheExpired(category.id) && DeviceUtils.isNetworkAvailable(false) ) {
			HomeApi homeApi2 = HomeApi.getInstance();
			homeApi2.loadMixedList((int) category.id, 1, new AlbumPageLoadCallback(this));
		}
	}

	@Override
	public void onItemClick( AdapterView<?> arg0, View arg1, int arg2, long arg3 ) {
		Bundle bundle = null;
		switch ( category.getOpenType() ) {
		case 0:
			Album album = albumAdapter.getAlbum(arg2);
			bundle = new Bundle();
			bundle.putSerializable("com.selranex.ser", album);
			break;
		case 1:
			album = newsFlashAdapter.getAlbum(arg2);
			bundle = new Bundle();
			bundle.putSerializable("com.selranex.ser", album);
			break;
		}
		// The album goes to AlbumFragment under "com.selranex.ser"; the host activity must be a
		// LibraryActivity for the cast below to succeed.
		Fragment fragment = new AlbumFragment();
		fragment.setArguments(bundle);
		LibraryActivity libraryActivity = (LibraryActivity) getActivity();
		libraryActivity.showFragment(fragment);
	}

	@Override
	public void onClick( View v ) {
		switch ( v.getId() ) {
		// The footer's button always starts another load.
		case R.id.footview_button:
			this.loadMore();
			break;
		case R.id.foot_view_layout:
			// A tap on the footer layout loads more only in list mode and only while that footer
			// is in state 1.
			if ( newsFlashAdapter == null || newsFlashAdapter.getFooter().getState() != 1 ) {
				return;
			}
			this.loadMore();
			break;
		}
	}

	@Override
	public void onScroll( AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount ) {
	}

	@Override
	public void onScrollStateChanged( AbsListView view, int scrollState ) {
		// Loads more when scrolling stops with the last item visible, no final page has been
		// shown, and the active adapter's footer is not already in state 2; && binds tighter than
		// ||, so each adapter is checked only when it exists.
		if ( scrollState == SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount() - 1 && !loading
				&& ( newsFlashAdapter != null && newsFlashAdapter.getFooter().getState() != 2 || albumAdapter != null
				&& albumAdapter.getFooter().getState() != 2 ) ) {
			this.loadMore();
		}
	}

	// 加载更多数据
	private void loadMore() {
		// Footer state 2 is set before the request so the scroll check cannot start a second load
		// while this one is running.
		if ( newsFlashAdapter != null ) {
			newsFlashAdapter.setFooterState(2);
		}
		if ( albumAdapter != null ) {
			albumAdapter.setFooterStatus(2);
		}
		HomeApi homeApi = HomeApi.getInstance();
		homeApi.loadMixedList((int) category.id, pageCursor, new AlbumPageAppendCallback(this));
	}

	// 拼接数据
	public final synchronized void appendAlbums( List<Album> l, int cursor, boolean reset ) {
		if ( albums == null ) {
			albums = new ArrayList<Album>();
		}
		// Resetting also clears the loading-more flags, so no placeholders are stripped from the
		// now empty list below.
		if ( reset ) {
			albums.clear();
			loading = false;
			if ( newsFlashAdapter != null ) {
				newsFlashAdapter.setLoadingMore(false);
			}
			if ( albumAdapter != null ) {
				albumAdapter.setLoadingMore(false);
			}
		}
		try {
			// Removes the placeholders left by the previous non-final append before the new items
			// are added.
			if ( newsFlashAdapter != null && newsFlashAdapter.isLoadingMore() ) {
				albums.remove(albums.size() - 1);
			}
			if ( albumAdapter != null && albumAdapter.isLoadingMore() ) {
				// Strips exactly what the padding switch added: remainder 0 added one null, 1
				// added two blank Albums and a null, 2 added one blank Album and a null.
				switch ( padCount ) {
				case 0:
					albums.remove(albums.size() - 1);
					break;
				case 1:
					albums.remove(albums.size() - 1);
					albums.remove(albums.size() - 1);
					albums.remove(albums.size() - 1);
					break;
				case 2:
					albums.remove(albums.size() - 1);
					albums.remove(albums.size() - 1);
					break;
				}
			}
		} catch ( Exception e ) {
			e.printStackTrace();
			return;
		}

		// Final page: the items are added without any footer slot and loading becomes true.
		if ( cursor == -1 ) {
			loading = true;
			if ( l != null ) {
				albums.addAll(l);
			}
			if ( category.getOpenType() == 1 ) {
				newsFlashAdapter.setItems(albums);
				newsFlashAdapter.setLoadingMore(false);
				newsFlashAdapter.notifyDataSetChanged();
			} else {
				albumAdapter.setItems(albums);
				albumAdapter.setLoadingMore(false);
				albumAdapter.notifyDataSetChanged();
			}
		} else if ( cursor != -1 ) {
			if ( l != null ) {
				albums.addAll(l);
			}
			if ( category.getOpenType() == 1 ) {
				// The trailing null is the footer slot shown while more pages remain.
				albums.add(null);
				newsFlashAdapter.setItems(albums);
				newsFlashAdapter.setLoadingMore(true);
				newsFlashAdapter.notifyDataSetChanged();
			} else {
				// Pads the grid to a multiple of three before the null slot; for example 10 albums
				// give 10 % 3 = 1, so two blank Albums make 12 and the null makes 13.
				padCount = albums.size() % 3;
				switch ( padCount ) {
				case 0:
					albums.add(null);
					break;
				case 1:
					for ( int i = 3 - padCount; i > 0; --i ) {
						Album album = new Album();
						albums.add(album);
					}
					albums.add(null);
					break;
				case 2:
					Album album2 = new Album();
					albums.add(album2);
					albums.add(null);
					break;
				}
				albumAdapter.setItems(albums);
				albumAdapter.setLoadingMore(true);
				albumAdapter.notifyDataSetChanged();
			}
		}
	}

	// 播放回调
	@Override
	public void onPlayStateChanged( boolean playing ) {
	}

	@Override
	public void onProgress( long value ) {
	}

	@Override
	public void onDuration( long duration ) {
	}

	@Override
	public void onPrepared() {
		// Posting to DogApp.mainHandler makes the adapter refresh run on that handler's thread
		// rather than the caller's.
		Handler mainHandler = DogApp.mainHandler;
		Runnable action = new RefreshRunnable(AlbumListFragment.this);
		mainHandler.post(action);
	}

	@Override
	public void onLoadStart() {
	}

	@Override
	public void onCompletion() {
	}

	@Override
	public void onError() {
	}

	@Override
	public void onAudioChanged( KaoLaAudio arg0 ) {
	}

	@Override
	public void onStallEnd() {
	}

	@Override
	public void onBuffering(int percent) {
	}

	@Override
	public void onStall() {
	}

}
