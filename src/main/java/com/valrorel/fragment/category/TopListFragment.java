/*
 * Shows the albums of a top-list category under a header and opens an AlbumFragment for the tapped
 * album. onViewCreated shows cached albums through TopListLoadCallback and, when the category's
 * cache has expired and the network is up, fetches them through TopListLoadListener, which caches
 * the reply under the category id. The fragment listens to the shared player from onCreate to
 * onDestroy; only onPrepared acts, posting TopListRefreshTask to clear the adapter's selected row.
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
import com.valrorel.activity.LibraryActivity;
import com.valrorel.adapter.TopListAdapter;
import com.valrorel.api.HomeApi;
import com.valrorel.domain_v3.Album;
import com.valrorel.domain_v3.Category;
import com.valrorel.domain_v3.KaoLaAudio;
import com.valrorel.fragment.HeaderFragment;
import com.valrorel.fragment.album.AlbumFragment;
import com.valrorel.fragment.cache.CacheManager;
import com.selranex.storage.AudioPlayer;
import com.selranex.storage.PlayerHolder;

/**
 * Presents the top album list of a category.
 */
public final class TopListFragment extends HeaderFragment implements
        AdapterView.OnItemClickListener, HeaderFragment.MenuClickListener, AudioPlayer.PlayerCallback
{
    private ListView topList;
    /**
     * Read from the "category" argument set by LibraryCategoryFragment; both load paths use its id
     * as the cache key.
     */
    Category category;

    TopListAdapter adapter;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered for playback events so that onPrepared can clear the selected row.
        PlayerHolder.getPlayer().addListener(this);
        Bundle bundle = getArguments();
        if (bundle != null) {
            category = (Category) bundle.getSerializable("category");
        }
    }

    @Override
    public final String getPageName() {
        return "/Top榜单";
    }

    @Override
    public final View onCreateView(LayoutInflater inflater,
            ViewGroup container, Bundle savedInstanceState)
    {
        ViewGroup rootView = (ViewGroup) inflater.inflate(
                R.layout.library_top_fragment, null);
        topList = (ListView) rootView.findViewById(R.id.top_list);
        topList.setOnItemClickListener(this);
        adapter = new TopListAdapter(getActivity());
        topList.setAdapter(adapter);
        this.setMenuClickListener(this);
        return super.onCreateView(inflater, rootView, savedInstanceState);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        switchState(ResultType.LOADING);
        // Cleared here and set in onDestroy, so it tells whether the fragment is being torn down.
        finishing = false;
        // Type 3 load from the cache for this category id.
        HomeApi.getInstance().loadFragmentData(category.id, 3, new TopListLoadCallback(this));
        if(CacheManager.getInstance().isCacheExpired(category.id)) {
            if (DeviceUtils.isNetworkAvailable(false)) {
                // The album request takes no category id, yet TopListLoadListener caches its reply
                // under this category's id.
                HomeApi.getInstance().loadAlbums(new TopListLoadListener(this));
            }
        }
    }

    @Override
    protected final String getHeaderTitle() {
        String result = "";
        if (category != null) {
            result = category.name;
        }
        return result;
    }
    
    @Override
    protected final int getMenuIcon() {
        return R.drawable.library_header_menu;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate, so the player stops calling back into a
        // destroyed fragment.
        PlayerHolder.getPlayer().removeListener(this);
        finishing = true;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view,
            int position, long id)
    {
        Album data = adapter.getAlbum(position);
        Bundle bundle = new Bundle();
        // AlbumFragment receives the album under "com.selranex.ser".
        bundle.putSerializable("com.selranex.ser", data);
        Fragment f = new AlbumFragment();
        f.setArguments(bundle);
        // The cast requires the host activity to be a LibraryActivity.
        LibraryActivity lActivity = (LibraryActivity) getActivity();
        lActivity.showFragment(f);
    }

    @Override
    public final void onMenuClick() {
        LibraryActivity act = (LibraryActivity) getActivity();
        act.toggleMenu();
    }

	@Override
	public void onDuration(long duration) {
	}

	@Override
	public void onAudioChanged(KaoLaAudio audio) {
	}


	@Override
	public void onProgress(long progress) {
	}

	@Override
	public void onPlayStateChanged(boolean playing) {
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
        // The adapter change is posted through the application's shared handler instead of being
        // made inside the player callback.
        DogApp.mainHandler.post(new TopListRefreshTask(this));
	}

	@Override
	public void onStall() {
	}

	@Override
	public void onStallEnd() {
	}

	@Override
	public void onBuffering(int percent) {
	}
}
