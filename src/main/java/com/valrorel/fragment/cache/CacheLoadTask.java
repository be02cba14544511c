/*
 * Reads cached lists off the main thread with CacheManager and hands them to a callback
 * afterwards. The constructor fixes the cache key and type. doInBackground fills only the fields
 * for that type, and onPostExecute passes all six lists in a fixed order, leaving the unloaded
 * ones null. setCallback must be called before the task finishes for the result to reach anyone.
 */
package com.valrorel.fragment.cache;

import android.os.AsyncTask;

import com.valrorel.domain.Message;
import com.valrorel.domain_v3.Album;
import com.valrorel.domain_v3.Banner;
import com.valrorel.domain_v3.Category;
import com.valrorel.domain_v3.KaoLaAudio;
import com.valrorel.domain_v3.Radio;
import com.galradex.util.Logger;

import java.util.List;

public class CacheLoadTask extends AsyncTask<Void, Void, Void> {
	
	private List<KaoLaAudio> audios;
	private List<Category> categories;
	private List<Album> albums;
	private List<Banner> banners;
	private List<Radio> radios;
	private List<Message> feedbackMessages;
	private CacheCallback callback;
	
	private long cacheKey = -1;
	private int cacheType = -1;
	
	public CacheLoadTask(long key, int type) {
		super();
		cacheKey = key;
		cacheType = type;
	}
	
	public void setCallback(CacheCallback callback) {
		this.callback = callback;
	}

	@Override
	protected Void doInBackground(Void... params) {
		return loadCache(params);
	}
	
	protected Void loadCache(Void... params) {
		long startTime = System.currentTimeMillis();
		
		// A type that matches no case loads nothing, and the callback then gets only nulls.
		switch (cacheType) {
		case CacheManager.TYPE_HOT:
			audios = (List<KaoLaAudio>) CacheManager.getInstance().readList(cacheKey, cacheType);
			break;
			
		case CacheManager.TYPE_BANNER:
			// Banner reads also load hot audios from the fixed KEY_AUDIO_HOT file. This pairs with
			// CacheManager.saveLists, which writes both files together.
			audios = (List<KaoLaAudio>) CacheManager.getInstance().readList(CacheManager.KEY_AUDIO_HOT, CacheManager.TYPE_HOT);
			banners = (List<Banner>) CacheManager.getInstance().readList(cacheKey, CacheManager.TYPE_BANNER);
			break;
			
		case CacheManager.TYPE_CATEGORY:
			categories = (List<Category>) CacheManager.getInstance().readList(cacheKey, cacheType);
			break;
			
		case CacheManager.TYPE_ALBUM:
			albums = (List<Album>) CacheManager.getInstance().readList(cacheKey, cacheType);
			break;
			
		case CacheManager.TYPE_RADIO:
			radios = (List<Radio>) CacheManager.getInstance().readList(cacheKey, cacheType);
			break;
			
		case CacheManager.TYPE_FEEDBACK:
			feedbackMessages = (List<Message>) CacheManager.getInstance().readList(cacheKey, cacheType);
			break;
		}
	
		Logger.debug("LibraryActivity", "缓存加载耗时--" + (System.currentTimeMillis() - startTime));
		return null;
	}
	
	@Override
	protected void onPostExecute(Void result) {
		deliverResult(result);
	}

	protected void deliverResult(Void result) {
		super.onPostExecute(result);
		long startTime = System.currentTimeMillis();
		
		if (callback != null) {
			// Argument order is banners, audios, categories, albums, radios, feedback messages;
			// receivers index the result array by this order.
			callback.onLoaded(banners, audios, categories, albums, radios, feedbackMessages);
		}
		
		Logger.debug("LibraryActivity", "onPostExecute耗时--" + (System.currentTimeMillis() - startTime));
	}
}
