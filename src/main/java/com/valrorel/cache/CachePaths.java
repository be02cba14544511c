/*
 * Defines the on-disk layout of the auto cache and the per-channel switch for it. Each directory
 * ends with a slash so file names can be appended directly; actionName is the broadcast action
 * CacheStatusNotifier uses.
 */
package com.valrorel.cache;

import com.valrorel.AppPrefs;
import com.valrorel.domain_v3.ChannelItem;
import com.selranex.storage.AppStorage;

public class CachePaths {

    public static final String cacheDir = AppStorage.CACHE_DIR + "/auto_cache/";
    public static final String imageDir = cacheDir + "img/";
    public static final String musicDir = cacheDir + "music_30/";

    public static String actionName = "com.bedpotato.mycache_downloader";

    /**
     * Music channels (getMusic() == 1) share one preference key and other channels use "CacheOpen"
     * plus their id; when the key is unset, the channel's cacheOpen value of 1 means on.
     */
    public static boolean isCacheEnabled(ChannelItem channel) {
        if (channel.getMusic() == 1) {
            return AppPrefs.getInstance().getBoolean("MusicCacheOpenPrefer", (channel.getCacheOpen() == 1) ? true : false);
        } else {
            return AppPrefs.getInstance().getBoolean("CacheOpen" + channel.getChannelId(), (channel.getCacheOpen() == 1) ? true : false);
        }
    }

    public static void setCacheEnabled(ChannelItem channel, boolean isEnabled) {
        if (channel.getMusic() == 1) {
            AppPrefs.getInstance().putBoolean("MusicCacheOpenPrefer", isEnabled);
        } else {
            AppPrefs.getInstance().putBoolean("CacheOpen" + channel.getChannelId(), isEnabled);
        }
    }
}
