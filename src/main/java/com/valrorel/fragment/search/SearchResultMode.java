/*
 * Loads search results for the fragment's keyword page by page and shows them in a list with
 * section headers, alongside loading, error and empty views. loadFirstPage resets the accumulated
 * lists and requests page 1. Each response adds radios, albums and audios to those lists, and
 * showResults rebuilds the flat list the adapter displays. Scrolling to the bottom while pages
 * remain requests nextPage. showNoNet allocates the lists and adapter and registers with the
 * shared player, so it must run before createView; hideNoNet unregisters.
 */
package com.valrorel.fragment.search;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;

import com.selranex.R;
import com.selranex.account.DeviceUtils;
import com.valrorel.adapter.SearchResultAdapter;
import com.valrorel.callback.RequestListener;
import com.valrorel.data.HomeDataManager;
import com.valrorel.domain_v3.Album;
import com.valrorel.domain_v3.KaoLaAudio;
import com.valrorel.domain_v3.Radio;
import com.selranex.storage.AudioPlayer;
import com.selranex.storage.PlayerHolder;
import com.galradex.analytics.AnalyticsTracker;

import java.util.ArrayList;
import java.util.List;

public class SearchResultMode extends SearchTouchView implements View.OnClickListener, AbsListView.OnScrollListener,
        AudioPlayer.PlayerCallback {
    enum ResultType {
        LOADING, RESULT, ERROR, EMPTY
    }

    private ListView resultList;
    /**
     * The flat list handed to the adapter: a header string before each non-empty group, then that
     * group's items, plus a trailing null while more pages remain.
     */
    List<Object> results;
    List<Album> albums;
    List<KaoLaAudio> audios;
    List<Radio> radios;
    SearchResultAdapter adapter;
    /**
     * Set once a response shows there is no further page; it blocks loading triggered by
     * scrolling.
     */
    boolean endReached;

    private View loadingView = null;
    private View errorView = null;
    private View emptyView = null;
    /**
     * Page number from the latest response; -1 means there are no more pages.
     */
    int nextPage = -1;
    /**
     * Page number from the previous response. It starts at -2, which matches neither -1 nor a real
     * page, so the first response is never taken as a repeat.
     */
    int lastPage = -2;
    /**
     * Bumped by each loadFirstPage; responses tagged with an older value are dropped.
     */
    private int requestSeq = 0;

    /**
     * Created on the constructing thread, so runnables posted to it run on that thread's looper.
     */
    private Handler handler = new Handler();

    public SearchResultMode(Activity activity) {
        super(activity);

    }

    @Override
    public void showNoNet() {
        super.showNoNet();
        // Fresh lists and a fresh adapter replace any earlier ones, and this object is added as a
        // player listener; createView and loadFirstPage use these lists and the adapter.
        results = new ArrayList<Object>();
        albums = new ArrayList<Album>();
        audios = new ArrayList<KaoLaAudio>();
        radios = new ArrayList<Radio>();
        adapter = new SearchResultAdapter(activity);
        PlayerHolder.getPlayer().addListener(this);
    }

    @Override
    public void hideNoNet() {
        super.hideNoNet();
        PlayerHolder.getPlayer().removeListener(this);
    }

    @Override
    public View createView(ViewGroup container) {
        super.createView(container);
        View contentView = inflater.inflate(R.layout.library_search_result, container);
        resultList = (ListView) contentView.findViewById(R.id.result_list);
        loadingView = contentView.findViewById(R.id.search_main_loading);
        errorView = contentView.findViewById(R.id.search_main_hotwords_error);
        emptyView = contentView.findViewById(R.id.search_hotwords_empty);
        adapter.setFooterClickListener(this);
        resultList.setAdapter(adapter);
        resultList.setOnScrollListener(this);
        ((Button) errorView.findViewById(R.id.btn_quku_empty)).setOnClickListener(this);
        // Each time the view is created, results are fetched again from page 1.
        loadFirstPage();
        return contentView;
    }

    @Override
    public void markPending() {
        super.markPending();
    }

    public void reload() {
        loadFirstPage();
    }

    @Override
    public void resetPending() {
        super.resetPending();
    }

    @Override
    public void cancelPending() {
        super.cancelPending();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_quku_empty:
                // Retry reloads page 1 when online; otherwise it lets the fragment choose the
                // frame from the network state.
                if (DeviceUtils.isNetworkAvailable(false)) {
                    loadFirstPage();
                } else {
                    if (fragment != null) {
                        fragment.refreshNetworkState();
                    }
                }
                break;
            default:
                break;
        }
    }

    public void loadFirstPage() {
        showState(ResultType.LOADING);

        // Results gathered for the previous keyword or load are dropped before page 1 is
        // requested.
        results.clear();
        albums.clear();
        audios.clear();
        radios.clear();
        endReached = false;
        lastPage = -2;
        requestSeq++;

        requestPage(1);
    }

    private void requestPage(int page) {
        // seq stays with this request; a later loadFirstPage changes requestSeq, and this response
        // is then ignored.
        final int seq = requestSeq;
        HomeDataManager.getInstance().loadSearchResults(fragment.keyword, page, new RequestListener() {
            @Override
            public void onEvent(int errorCode, Object... results) {
                if (seq != requestSeq) {
                    return;
                }
                AnalyticsTracker.trackUiAction("搜索返回结果", DeviceUtils.getNetworkTypeName());
                if (errorCode == 0) {
                    // On success, results holds radios, albums and audios at indices 0 to 2 and
                    // the next page number at index 3; null lists are skipped when appending.
                    List<Radio> rs = (List<Radio>) results[0];

                    List<Album> as = (List<Album>) results[1];

                    List<KaoLaAudio> als = (List<KaoLaAudio>) results[2];

                    nextPage = (Integer) results[3];

                    if (rs != null) {
                        SearchResultMode.this.radios.addAll(rs);
                    }

                    if (as != null) {
                        SearchResultMode.this.albums.addAll(as);
                    }

                    if (als != null) {
                        SearchResultMode.this.audios.addAll(als);
                    }

                    // The accumulated lists, not just this page, are passed on, so the whole
                    // displayed list is rebuilt on every page.
                    SearchResultMode.this.showResults(radios, albums, audios);

                } else {
                    // A failure on any page, including a later page, replaces the list with the
                    // error view.
                    showState(ResultType.ERROR);
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }

    private void showResults(List<Radio> radios, List<Album> albums, List<KaoLaAudio> audios) {
        // If every list is empty, the empty view shows instead of the list.
        if ((radios == null || radios.size() == 0) && (albums == null || albums.size() == 0)
                && (audios == null || audios.size() == 0)) {
            showState(ResultType.EMPTY);
        } else {
            results.clear();
            if (radios != null && radios.size() > 0) {
                results.add("电台");
                results.addAll(radios);
            }
            if (albums != null && albums.size() > 0) {
                results.add("专辑");
                results.addAll(albums);
            }

            if (audios != null && audios.size() > 0) {
                results.add("音频");
                results.addAll(audios);
            }

            // Example: page 1 returns nextPage 2, which is neither -1 nor -2, so a null footer
            // entry is added and lastPage becomes 2; if page 2 then returns 2 again, it equals
            // lastPage and the list is marked as ended.
            if ((nextPage == -1 || nextPage == lastPage)) {
                endReached = true;
                adapter.setItems(results);
                adapter.setLoadingMore(false);
                adapter.notifyDataSetChanged();
            } else {
                if (nextPage != -1 && nextPage != lastPage) {
                    results.add(null);
                    adapter.setItems(results);
                    adapter.setLoadingMore(true);
                    adapter.notifyDataSetChanged();
                }
            }
            lastPage = nextPage;
            showState(ResultType.RESULT);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // More is loaded only once scrolling stops with the last row visible.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                && view.getLastVisiblePosition() == view.getCount() - 1) {// 滚动到底部时加载更多
            // Footer state 2 is the one loadNextPage sets, so a request already under way is not
            // started again.
            if (!endReached && adapter != null && adapter.getFooter().getState() != 2) {
                loadNextPage();
            }
        }
    }

    private void loadNextPage() {
        if (adapter != null) {
            adapter.setFooterStatus(2);
        }
        requestPage(nextPage);
    }

    /**
     * After each case exactly one of the loading, list, error and empty views is visible.
     */
    void showState(ResultType state) {
        switch (state) {
            case LOADING:
                loadingView.setVisibility(View.VISIBLE);
                resultList.setVisibility(View.GONE);
                errorView.setVisibility(View.GONE);
                emptyView.setVisibility(View.GONE);
                break;
            case RESULT:
                resultList.setVisibility(View.VISIBLE);
                loadingView.setVisibility(View.GONE);
                errorView.setVisibility(View.GONE);
                emptyView.setVisibility(View.GONE);
                break;
            case ERROR:
                errorView.setVisibility(View.VISIBLE);
                resultList.setVisibility(View.GONE);
                loadingView.setVisibility(View.GONE);
                emptyView.setVisibility(View.GONE);
                break;
            case EMPTY:
                emptyView.setVisibility(View.VISIBLE);
                errorView.setVisibility(View.GONE);
                resultList.setVisibility(View.GONE);
                loadingView.setVisibility(View.GONE);
                break;
            default:
                break;
        }

    }

    @Override
    public void onBuffering(int percent) {

    }

    @Override
    public void onPlayStateChanged(boolean playing) {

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
    public void onPrepared() {
        // Resetting clickedPosition and refreshing the list are posted to the handler's thread
        // instead of being done inside the callback.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (adapter != null) {
                    adapter.clickedPosition = -1;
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
    public void onAudioChanged(KaoLaAudio audio) {

    }

    @Override
    public void onProgress(long progress) {

    }

}
