/*
 * Handles hot-page request results. On event type 0 it saves the banner and hot lists to
 * CacheManager, then shows them. Every event resets loadingDisabled to false, while onComplete
 * sets it to true.
 */
package com.valrorel.fragment;

import com.valrorel.fragment.cache.CacheManager;
import com.valrorel.request.TaskListener;

import java.util.List;

final class TaskCallbackImpl implements TaskListener {
    final HotFragment owner;
    
    TaskCallbackImpl(HotFragment fragment) {
        owner = fragment;
    }
    
    @Override
    public final void onComplete() {
        owner.loadingDisabled = true;
    }
    
    @SuppressWarnings("unchecked")
    @Override
    public final void onEvent(int type, Object... data) {
        // 获取数据成功
        if (type == 0) {
            // Any exception from the casts, the cache save or the display is printed and
            // swallowed, so loadingDisabled is still reset below.
            try {
                List bannerList = (List) data[0];
                List hotList = (List) data[1];
                // 保存到缓存
                CacheManager.getInstance().saveLists(bannerList, hotList);
                // 显示列表
                owner.showCacheLists(bannerList, hotList);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        owner.loadingDisabled = false;
    }
}
