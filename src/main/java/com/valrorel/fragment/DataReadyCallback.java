package com.valrorel.fragment;

import com.valrorel.fragment.cache.CacheCallback;

import java.util.List;

/**
 * Shows cached banner and hot lists once the cache has loaded them.
 */
final class DataReadyCallback implements CacheCallback {
    final HotFragment owner;
    
    DataReadyCallback(HotFragment fragment) {
        owner = fragment;
    }
    
    /**
     * 数据准备完毕
     */
    @SuppressWarnings("unchecked")
    @Override
    public final void onDataReady(Object... data) {
        // Expects at least two elements: data[0] is the banner list and data[1] is the hot list.
        List bannerList = (List) data[0];
        List hotList = (List) data[1];
        // Nothing is shown unless both lists are non-null and non-empty.
        if (bannerList != null && bannerList.size() > 0 && hotList != null && hotList.size() > 0) {
            // 显示数据
            owner.showCacheLists(bannerList, hotList);
        }
    }
}
