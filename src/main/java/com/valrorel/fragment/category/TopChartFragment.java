/*
 * Lists top-chart albums for a category and opens an AlbumFragment when one is tapped.
 * onViewCreated first shows cached albums. If the category's cache has expired and the network is
 * available, it then loads fresh albums, saves them under the category id and shows them. The
 * fragment registers with the shared player in onCreate and unregisters in onDestroy. Of the
 * player callbacks, only onPrepared acts: it clears the adapter's clicked position.
 */
package com.valrorel.fragment.category;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.selranex.DogApp;
import com.selranex.R;
import com.selranex.account.DeviceUtils;
import com.valrorel.adapter.TopAlbumAdapter;
import com.valrorel.activity.LibraryActivity;
import com.valrorel.callback.RequestListener;
import com.valrorel.data.HomeDataManager;
import com.valrorel.domain_v3.Album;
import com.valrorel.domain_v3.Category;
import com.valrorel.domain_v3.KaoLaAudio;
import com.valrorel.fragment.HeaderFragment;
import com.valrorel.fragment.album.AlbumFragment;
import com.valrorel.fragment.cache.CacheCallback;
import com.valrorel.fragment.cache.CacheManager;
import com.selranex.storage.AudioPlayer;
import com.selranex.storage.PlayerHolder;

import java.util.List;

public class TopChartFragment extends HeaderFragment implements AdapterView.OnItemClickListener, HeaderFragment.MenuClickListener, AudioPlayer.PlayerCallback {

	private ListView listView;
	private TopAlbumAdapter adapter;
	private Category category;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Paired with removeListener in onDestroy; callbacks can arrive before onCreateView has
		// built the adapter, which is why onPrepared checks it for null.
		PlayerHolder.getPlayer().addListener(this);
		Bundle arg = getArguments();
		if (arg != null) {
			category = (Category) arg.getSerializable("category");
		}
	}
	
	@Override
	public String getPageName() {
		return "/Top榜单";
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ViewGroup layout = (ViewGroup) inflater.inflate(R.layout.library_top_fragment, null);
		listView = (ListView) layout.findViewById(R.id.top_list);
		listView.setOnItemClickListener(this);
		adapter = new TopAlbumAdapter(getActivity());
		listView.setAdapter(adapter);
		setMenuClickListener(this);
		return super.onCreateView(inflater, layout, savedInstanceState);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		switchState(ResultType.LOADING);
		// finishing is an inherited flag, cleared here when the view is created and set again in
		// onDestroy.
		finishing = false;
		HomeDataManager.getInstance().loadAlbumInBackground(category.id, 3, new CacheCallback() {
			
			@Override
			public void onLoaded(Object... data) {
				// Album data sits at index 3 of the cached result.
				List<Album> list = (List<Album>) data[3];
				if (list != null && list.size() > 0) {
					showAlbums(list);
					switchState(ResultType.RESULT);
				}
			}
		});
		
		if (CacheManager.getInstance().isCacheExpired(category.id) && DeviceUtils.isNetworkAvailable(false)) {
			// loadAlbums takes no category id, yet its result is saved under category.id, the same
			// id the cache load above reads from.
			HomeDataManager.getInstance().loadAlbums(new RequestListener() {
				
				@Override
				public void onEvent(int eventType, Object... data) {
					if (eventType == 0) {
						List<Album> albums = (List<Album>) data[0];
						CacheManager.getInstance().saveList(category.id, albums);
						showAlbums(albums);
						switchState(ResultType.RESULT);
					}
				}
				
				@Override
				public void onComplete() {}
			});
		}
	}

	@Override
	protected String getHeaderTitle() {
		return category != null ? category.name : "";
	}

	@Override
	protected int getMenuIcon() {
		return R.drawable.library_header_menu;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		PlayerHolder.getPlayer().removeListener(this);
		finishing = true;
	}

	private void showAlbums(List<Album> albums) {
		// A null or empty result leaves the previously shown albums in place rather than clearing
		// the list.
		if (albums != null && albums.size() > 0) {
			adapter.setAlbums(albums);
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Album album = adapter.getAlbum(position);
		Bundle data = new Bundle();
		// AlbumFragment receives the album under the key "com.selranex.ser".
		data.putSerializable("com.selranex.ser", album);
		Fragment fragment = new AlbumFragment();
		// The tapped album reaches the new fragment only through these arguments, and
		// LibraryActivity.showFragment decides how it is displayed.
		fragment.setArguments(data);
		((LibraryActivity)getActivity()).showFragment(fragment);
	}

	@Override
	public void onMenuClick() {
		((LibraryActivity)getActivity()).toggleMenu();		
	}

	@Override
	public void onAudioChanged(KaoLaAudio audio) {
	}

	@Override
	public void onBuffering(int percent) {
	}

	@Override
	public void onDuration(long duration) {
	}

	@Override
	public void onProgress(long sec) {
	}

	@Override
	public void onStall() {
	}

	@Override
	public void onStallEnd() {
	}

	@Override
	public void onPlayStateChanged(boolean isPlaying) {
	}

	@Override
	public void onLoadStart() {
	}

	@Override
	public void onPrepared() {
		// The reset is posted to DogApp.mainHandler rather than touching the adapter on whatever
		// thread delivers the player callback.
		DogApp.mainHandler.post(new Runnable() {
			
			@Override
			public void run() {
				if (adapter != null) {
					// Sets clickedPosition to -1, which no list position equals, then redraws the
					// rows.
					adapter.clickedPosition  = -1;
					adapter.notifyDataSetChanged();
				}
			}
		});
	}

	@Override
	public void onCompletion() {
	}

	@Override
	public void onError()  {
	}

}
