package com.valrorel.fragment.imagecache.http;

import android.net.http.HttpResponseCache;

import java.io.IOException;

/**
 * The in-app HTTP cache of the URLConnection downloads (the platform's HttpResponseCache, when one
 * is installed). DogApp releases it at shutdown: its pending writes are flushed and it is closed.
 */
public class HttpCacheHelper {

	public static void release() {
		HttpResponseCache cache = HttpResponseCache.getInstalled();
		if (cache != null) {
			try {
				cache.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
