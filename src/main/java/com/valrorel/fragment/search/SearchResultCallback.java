/*
 * Receives each page of search results and merges it into the mode: new radios, albums and audios
 * are appended to the mode's lists, the flat results list is rebuilt with a header string before
 * each non-empty group, and the adapter gets that list with or without a trailing load-more row.
 * The mode then switches to the result, empty or error state.
 */
package com.valrorel.fragment.search;

import com.selranex.account.DeviceUtils;
import com.valrorel.domain_v3.Album;
import com.valrorel.domain_v3.KaoLaAudio;
import com.valrorel.domain_v3.Radio;
import com.valrorel.request.TaskListener;
import com.galradex.analytics.UmengTracker;

import java.util.List;

/**
 * 搜索结果的返回
 *
 */
final class SearchResultCallback implements TaskListener {

    final SearchResultMode mode;

    SearchResultCallback(SearchResultMode mode) {
        this.mode = mode;
    }

    @Override
    public void onComplete() {
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onEvent(int code, Object... params) {
        // Every response, success or failure, is logged to the analytics tracker along with the
        // current network type name.
        UmengTracker.trackUi("搜索返回结果", DeviceUtils.getNetworkTypeName());
        // Code 0 means success. params must be radios, albums, audios and then the next page number
        // as an Integer.
        if (code == 0) {
            List<Radio> radios = (List<Radio>) params[0];
            List<Album> albums = (List<Album>) params[1];
            List<KaoLaAudio> audios = (List<KaoLaAudio>) params[2];
            mode.nextPage = (Integer) params[3];
            if (radios != null) {
                mode.radios.addAll(radios);
            }
            if (albums != null) {
                mode.albums.addAll(albums);
            }
            if (audios != null) {
                mode.audios.addAll(audios);
            }
            // The lists are checked after merging, so an empty later page keeps earlier results;
            // the empty state appears only when all three are still empty.
            if ((mode.radios == null || mode.radios.size() == 0) &&
                    (mode.albums == null || mode.albums.size() == 0) &&
                    (mode.audios == null || mode.audios.size() == 0)) {
                mode.showState(SearchResultMode.ResultType.EMPTY);
                return;
            }
            // Rebuilt from scratch each time because the source lists accumulate across pages;
            // appending instead would repeat earlier items.
            mode.results.clear();
            if (mode.radios != null && mode.radios.size() > 0) {
                mode.results.add("电台");
                mode.results.addAll(mode.radios);
            }
            if (mode.albums != null && mode.albums.size() > 0) {
                mode.results.add("专辑");
                mode.results.addAll(mode.albums);
            }
            if (mode.audios != null && mode.audios.size() > 0) {
                mode.results.add("音频");
                mode.results.addAll(mode.audios);
            }
            // A page of -1, or one equal to the previous response's page, ends paging and
            // drops the load-more row.
            if (mode.nextPage == -1 || mode.nextPage == mode.lastPage) {
                mode.endReached = true;
                mode.adapter.setItems(mode.results);
                mode.adapter.setLoadingMore(false);
                mode.adapter.notifyDataSetChanged();
            } else if (mode.nextPage != -1 && mode.nextPage != mode.lastPage) {
                // A null entry marks the load-more row at the end; e.g. radios [r1], albums [],
                // audios [a1, a2] give header, r1, header, a1, a2, null.
                mode.results.add(null);
                mode.adapter.setItems(mode.results);
                mode.adapter.setLoadingMore(true);
                mode.adapter.notifyDataSetChanged();
            }
            // Remembered so that a response repeating this page is treated as the end.
            mode.lastPage = mode.nextPage;
            mode.showState(SearchResultMode.ResultType.RESULT);
        } else {
            mode.showState(SearchResultMode.ResultType.ERROR);
        }
    }
}
