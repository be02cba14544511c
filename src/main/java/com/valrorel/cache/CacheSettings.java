/*
 * Builds the cache directory paths under the app cache root and reads or writes, in AppPrefs,
 * whether caching is switched on for a channel item. A saved preference always wins; the item's
 * own cacheOpen value (1 means on) is used only when nothing has been saved yet.
 */
package com.valrorel.cache;

import com.valrorel.AppPrefs;
import com.valrorel.domain_v3.ChannelItem;
import com.galradex.AppPaths;

public final class CacheSettings {
    
    public final static String cacheRoot = AppPaths.cacheRoot+"/auto_cache/";
    public final static String imageCacheDir = cacheRoot+"img/";
    public final static String musicCacheDir = cacheRoot+"music_30/";
    
    public static String packageName = "com.samplevendor.mycache_downloader";
    
    public static boolean isCacheOpen(ChannelItem item) {
        if (item.getMusic() == 1) {
            // All music items share one key, so switching caching for one music channel switches
            // it for every music channel.
            return AppPrefs.getInstance().getBoolean("MusicCacheOpenPrefer", item.getCacheOpen() == 1);
        }
        // Other channels get one key per channel id; for example, channel id 7 reads and writes
        // "CacheOpen7".
        return AppPrefs.getInstance().getBoolean("CacheOpen"+item.getChannelId(), item.getCacheOpen() == 1);
    }
    
    public static void setCacheOpen(ChannelItem item, boolean flag) {
        if (item.getMusic() == 1) {
            AppPrefs.getInstance().putBoolean("MusicCacheOpenPrefer", flag);
            return;
        }
        AppPrefs.getInstance().putBoolean("CacheOpen"+item.getChannelId(), flag);
    }
}
