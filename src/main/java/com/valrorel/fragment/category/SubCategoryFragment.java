/*
 * Lists the albums of one sub-category with paging, as a three-column grid when openType is 0 or
 * as a list with a footer when openType is 1. onViewCreated shows cached albums and, when the
 * cache has expired and the network is up, replaces them with page 1 from the server. Later pages
 * load when the user scrolls to the end or taps the footer. The server returns the next page
 * index, and -1 means no more pages. Every result goes through addAlbums, which keeps one list of
 * albums shared with the active adapter, plus trailing filler and a null entry while more pages
 * remain. The player listener is added in onCreate and removed in onDestroy.
 */
package com.valrorel.fragment.category;

import android.os.Bundle;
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
import com.valrorel.activity.LibraryActivity;
import com.valrorel.adapter.AlbumAdapter;
import com.valrorel.adapter.ChannelAdapter;
import com.valrorel.callback.RequestListener;
import com.valrorel.data.HomeDataManager;
import com.valrorel.domain_v3.Album;
import com.valrorel.domain_v3.Category;
import com.valrorel.domain_v3.KaoLaAudio;
import com.valrorel.fragment.BaseAnalyticFragment;
import com.valrorel.fragment.album.AlbumFragment;
import com.valrorel.fragment.cache.CacheCallback;
import com.valrorel.fragment.cache.CacheManager;
import com.selranex.storage.AudioPlayer;
import com.selranex.storage.PlayerHolder;

import java.util.ArrayList;
import java.util.List;

public class SubCategoryFragment extends BaseAnalyticFragment implements
        View.OnClickListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener,
        AudioPlayer.PlayerCallback {

    // 分页从2开始
    private int pageIndex = -1;
    private ListView newsFlashList;
    // 新闻快讯
    private ChannelAdapter newsFlashAdapter;

    private GridView djGrid;
    private AlbumAdapter djAdapter;

    private View loadingView;

    private Category category;

    /**
     * How many items the grid needed at its last padding (albums.size() % 3), kept so the next
     * page can remove exactly the filler and null entries added then; -1 means no padding has
     * happened yet.
     */
    private int padCount = -1;

    /**
     * The one list handed to whichever adapter is active; addAlbums appends, trims and pads it in
     * place.
     */
    private List<Album> albums;

    /**
     * Set when a page arrives with index -1; it stops scroll-triggered loading until a first-page
     * reload clears it.
     */
    private boolean noMoreData;

    @Override
    public String getPageName() {
        return "/分类标签页";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            category = (Category) bundle.getSerializable("subCategory");
        }
        // Paired with the removal in onDestroy so the player does not keep calling back into a
        // destroyed fragment.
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
        View view = null;
        // Only openType 0 and 1 build a view; the matching adapter is the only one left non-null,
        // and later code uses that to tell the two modes apart.
        switch (category.getOpenType()) {
        // 选集
        case 0:
            view = inflater.inflate(R.layout.library_dj_list, null);
            djGrid = (GridView) view.findViewById(R.id.dj_listview);
            loadingView = view.findViewById(R.id.loading_view);
            djGrid.setOnItemClickListener(this);
            djAdapter = new AlbumAdapter(getActivity());
            djGrid.setAdapter(djAdapter);
            djGrid.setOnScrollListener(this);

            break;
        // 新闻快讯
        case 1:
            view = inflater.inflate(R.layout.library_news_flash, null);
            newsFlashList = (ListView) view
                    .findViewById(R.id.news_flash_listview);
            loadingView = view.findViewById(R.id.loading_view);
            newsFlashList.setOnItemClickListener(this);
            newsFlashAdapter = new ChannelAdapter(getActivity());
            newsFlashAdapter.setFooterClickListener(this);
            newsFlashList.setAdapter(newsFlashAdapter);
            newsFlashList.setOnScrollListener(this);
            break;
        default:
            break;
        }
        return view;
    }

    /**
     * Swaps the loading view and the active list or grid. The visibility checks make repeated
     * calls with the same state do nothing.
     */
    private void showLoadingState(ResultType state) {
        switch (state) {
        case LOADING:
            if (loadingView.getVisibility() != View.VISIBLE) {
                loadingView.setVisibility(View.VISIBLE);
                // Any openType other than 1 is treated as the grid.
                if (category.getOpenType() == 1) {
                    newsFlashList.setVisibility(View.GONE);
                } else {
                    djGrid.setVisibility(View.GONE);
                }
            }
            break;
        case RESULT:
            if (loadingView.getVisibility() != View.GONE) {
                loadingView.setVisibility(View.GONE);
                if (category.getOpenType() == 1) {
                    newsFlashList.setVisibility(View.VISIBLE);
                } else {
                    djGrid.setVisibility(View.VISIBLE);
                }
            }
            break;
        default:
            break;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        showLoadingState(ResultType.LOADING);
        // The cached albums for this category come back at index 3 of the callback's values.
        HomeDataManager.getInstance().loadAlbumInBackground(category.id,
                3, new CacheCallback() {
                    @Override
                    public void onLoaded(Object... objs) {
                        List<Album> albums = (List<Album>) objs[3];
                        if (albums != null && albums.size() > 0) {
                            // Cached data starts paging at page 2. Fewer than 15 albums counts as
                            // a last page: for example, 12 cached albums set pageIndex to -1, so
                            // no footer is added and scrolling loads nothing more.
                            pageIndex = 2;
                            if (albums.size() < 15) {
                                pageIndex = -1;
                            }
                            addAlbums(albums, pageIndex, true);
                            showLoadingState(ResultType.RESULT);
                        }
                    }
                });
        // The cached list is shown first and is replaced by page 1 from the network only when the
        // cache has expired and a connection is available.
        if (CacheManager.getInstance().isCacheExpired(category.id)
                && DeviceUtils.isNetworkAvailable(false)) {
            HomeDataManager.getInstance().loadMixedPage(
                    (int) category.id, 1,
                    new RequestListener() {
                        @SuppressWarnings("unchecked")
                        @Override
                        public void onEvent(int code, Object... values) {
                            if (code == 0) {
                                List<Album> albums = (List<Album>) values[1];
                                // The response gives the album list at index 1 and the next page
                                // to ask for at index 3; that index is saved to the cache together
                                // with the albums and passed on to addAlbums.
                                pageIndex = (Integer) values[3];
                                CacheManager.getInstance().saveList(
                                        category.id, albums);
                                addAlbums(albums, pageIndex, true);
                                showLoadingState(ResultType.RESULT);
                            }
                        }

                        @Override
                        public void onComplete() {
                        }
                    });
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        Bundle bundle = null;
        // The bundle is filled only for openType 0 and 1, from the adapter that is live in that
        // mode.
        switch (category.getOpenType()) {
        // 选集
        case 0:
            Album djAlbum = djAdapter.getAlbum(position);
            bundle = new Bundle();
            bundle.putSerializable("com.selranex.ser", djAlbum);
            break;
        // 新闻快讯
        case 1:
            Album newsFashAlbum = newsFlashAdapter.getAlbum(position);
            bundle = new Bundle();
            bundle.putSerializable("com.selranex.ser", newsFashAlbum);
            break;
        default:
            break;
        }
        Fragment album = new AlbumFragment();
        album.setArguments(bundle);

        ((LibraryActivity) getActivity()).showFragment(album);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        // Tapping the footer layout retries only when its status is 1, the value loadNextPage sets
        // after a failed request; the footer button retries in every case.
        case R.id.foot_view_layout:
            if (newsFlashAdapter != null
                    && newsFlashAdapter.getFooter().getStatus() == 1) {
                loadNextPage();
            }
            break;
        case R.id.footview_button:
            loadNextPage();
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
        // A load starts only when scrolling stops with the last item visible, more pages remain
        // and the footer is not already in status 2, so one request is in flight at a time.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                && view.getLastVisiblePosition() == view.getCount() - 1) {
            if (noMoreData) {
                return;
            }
            // footer status 2: loading in progress
            if ((null != newsFlashAdapter && (newsFlashAdapter.getFooter()
                    .getStatus() != 2))
                    || (null != djAdapter && djAdapter.getFooter().getStatus() != 2)) {
                // Only one adapter is non-null for a given openType, so this OR tests just the
                // active footer.
                loadNextPage();
            }
        }
    }

    /**
     * Sets the footer to status 2 before requesting pageIndex. On success the page is appended
     * with isFirst false; on any other code the footer goes to status 1 so a footer tap can retry.
     */
    private void loadNextPage() {
        if (null != newsFlashAdapter) {
            newsFlashAdapter.setFooterStatus(2);
        }
        if (null != djAdapter) {
            djAdapter.setFooterStatus(2);
        }
        HomeDataManager.getInstance().loadMixedPage(
                (int) category.id, pageIndex, new RequestListener() {
                    @Override
                    public void onEvent(int code, Object... values) {
                        if (code == 0) {
                            List<Album> albums = (List<Album>) values[1];
                            pageIndex = (Integer) values[3];
                            addAlbums(albums, pageIndex, false);
                        } else {
                            if (null != newsFlashAdapter) {
                                newsFlashAdapter.setFooterStatus(1);
                            }
                            if (null != djAdapter) {
                                djAdapter.setFooterStatus(1);
                            }
                        }
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    @Override
    public void onBuffering(int precent) {

    }

    @Override
    public void onPlayStateChanged(boolean isPlaying) {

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
        // Posted to the app's mainHandler so the adapter is changed and redrawn on that handler's
        // thread; clearing selectedPosition to -1 drops the list's highlighted row.
        DogApp.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (null != newsFlashAdapter) {
                    newsFlashAdapter.selectedPosition = -1;
                    newsFlashAdapter.notifyDataSetChanged();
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
    public void onProgress(long elapsedTime) {

    }

    /**
     * 当音频更改后
     */
    @Override
    public void onAudioChanged(KaoLaAudio kaoLaAudio) {

    }

    @Override
    public void onDuration(long duration) {

    }

    /**
     * 添加小节
     *
     * @param albums
     */
    public synchronized void addAlbums(List<Album> albums, int CurrentPage,
                                       boolean isFirst) {
        // Synchronized so the cache callback and the network callback, which both call this with
        // isFirst true, do not change the shared list at the same time.
        if (this.albums == null) {
            this.albums = new ArrayList<Album>();
        }
        // A first page starts from scratch: clearing loadingMore here means the trimming step
        // below removes nothing.
        if (isFirst) {
            this.albums.clear();
            noMoreData = false;
            if (null != newsFlashAdapter) {
                newsFlashAdapter.setLoadingMore(false);
            }
            if (null != djAdapter) {
                djAdapter.setLoadingMore(false);
            }
        }
        // Removes the entries that the previous page added after its real albums, as long as the
        // adapter still reports loadingMore. Any exception here drops the whole update.
        try {
            if (null != newsFlashAdapter && newsFlashAdapter.isLoadingMore()) {
                this.albums.remove(this.albums.size() - 1);
            }
            if (null != djAdapter && djAdapter.isLoadingMore()) {
                // These counts mirror the padding below: remainder 0 added only the null,
                // remainder 1 added two filler albums and the null, and remainder 2 added one
                // filler album and the null.
                switch (padCount) {
                case 0:
                    this.albums.remove(this.albums.size() - 1);
                    break;
                case 1:
                    for (int i = (3); i > 0; i--) {
                        this.albums.remove(this.albums.size() - 1);
                    }
                    break;
                case 2:
                    for (int i = (2); i > 0; i--) {
                        this.albums.remove(this.albums.size() - 1);
                    }
                    break;
                default:
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        // A last page (index -1) adds no null entry or filler, turns loadingMore off and sets
        // noMoreData.
        if (CurrentPage == -1) {
            noMoreData = true;
            if (null != albums) {
                this.albums.addAll(albums);
            }
            if (category.getOpenType() == 1) {
                newsFlashAdapter.setItems(this.albums);
                newsFlashAdapter.setLoadingMore(false);
                newsFlashAdapter.notifyDataSetChanged();
            } else {
                djAdapter.setItems(this.albums);
                djAdapter.setLoadingMore(false);
                djAdapter.notifyDataSetChanged();
            }
        } else if (CurrentPage != -1) {
            if (null != albums) {
                this.albums.addAll(albums);
            }
            // 新闻列表
            if (category.getOpenType() == 1) {
                // The list mode marks "more to load" with one trailing null entry, which the next
                // page removes before it appends its albums.
                this.albums.add(null);
                newsFlashAdapter.setItems(this.albums);
                newsFlashAdapter.setLoadingMore(true);
                newsFlashAdapter.notifyDataSetChanged();
                // 列表
            } else {
                // The grid is padded to a multiple of three before the null entry. For example, 7
                // albums give remainder 1, so two empty Albums and one null are added, making 10
                // items; the next page then sees padCount 1 and removes 3 entries, back to 7.
                int count = this.albums.size() % 3;
                switch (count) {
                case 2:
                    // 补1个数据
                    Album album2 = new Album();
                    this.albums.add(album2);
                // Case 2 falls through to here on purpose, so it adds one filler album and then
                // the null entry.
                case 0:
                    this.albums.add(null);
                    break;
                case 1:
                    // 补3-n个数据
                    for (int i = (3 - count); i > 0; i--) {
                        Album album3 = new Album();
                        this.albums.add(album3);
                    }
                    this.albums.add(null);
                    break;
                default:
                    break;
                }
                // 补位
                padCount = count;
                djAdapter.setItems(this.albums);
                djAdapter.setLoadingMore(true);
                djAdapter.notifyDataSetChanged();
            }
        }
    }
}
