/*
 * Lazily created singleton that starts this package's content requests. Each load method checks
 * connectivity, builds a task from FlowApi (or ApiUrls for the version check), attaches a loader
 * that parses the reply and calls back the given listener, and executes the task. When offline,
 * the load methods report code 1 to the listener at once. checkUpdate does nothing then, and
 * loadFragmentData never checks the network.
 */
package com.valrorel.api;

import com.selranex.account.DeviceUtils;
import com.selranex.task.ApiUrls;
import com.selranex.task.NetTask;
import com.valrorel.api2.FlowApi;
import com.valrorel.fragment.cache.CacheCallback;
import com.valrorel.fragment.cache.CacheLoadTask;
import com.valrorel.request.RequestCallback;

public final class HomeApi {
	private HomeApi() {}

	private static HomeApi instance = null;

	/**
	 * Creates the instance on the first call, without locking.
	 */
	public static HomeApi getInstance() {
		if (instance == null) {
			instance = new HomeApi();
		}
		return instance;
	}

	public final void loadHomeData(RequestCallback listener) {
		if (DeviceUtils.isNetworkAvailable(false)) {
			NetTask task = FlowApi.getInstance().hotProgram();
			task.setListener(new BannerListLoader(this, listener));
			task.execute();
		} else {
			// The listener is called here without a null check, so callers must pass a non-null
			// listener even though the loaders accept null.
			listener.onEvent(1);
		}
	}

	public final void loadCategories(RequestCallback listener) {
		if (DeviceUtils.isNetworkAvailable(false)) {
			NetTask task = FlowApi.getInstance().programLibrary();
			task.setListener(new CategoryLoader(this, listener));
			task.execute();
		} else {
			listener.onEvent(1);
		}
	}

	public final void loadMixedList(int categoryId, int pageCount, RequestCallback listener) {
		if (DeviceUtils.isNetworkAvailable(false)) {
			// The array holds categoryId, the fixed value 15 and pageCount in that order.
			NetTask task = FlowApi.getInstance().getContent(new int[]{categoryId, 15, pageCount});
			task.setListener(new MixedListLoader(this, listener));
			task.execute();
		} else {
			listener.onEvent(1);
		}
	}

	public final void loadAlbums(RequestCallback listener) {
		if (DeviceUtils.isNetworkAvailable(false)) {
			NetTask task = FlowApi.getInstance().topList();
			task.setListener(new AlbumListLoader(this, listener));
			task.execute();
		} else {
			listener.onEvent(1);
		}
	}

	public final void loadAlbumDetail(long albumId, RequestCallback listener) {
		if (DeviceUtils.isNetworkAvailable(false)) {
			// Sends the album id with the fixed values 10 and 1.
			NetTask task = FlowApi.getInstance().getAlbumInfo(albumId, 10L, 1L);
			task.setListener(new AlbumDetailLoader(this, listener));
			task.execute();
		} else {
			listener.onEvent(1);
		}
	}

	/**
	 * AudioLoader reports the parsed list together with a next page value, which is -1 when there
	 * is none.
	 */
	public final void loadAudioPage(long albumId, int pageId, RequestCallback listener) {
		if (DeviceUtils.isNetworkAvailable(false)) {
			NetTask task = FlowApi.getInstance().getAlbumAudioList(albumId, 10L, pageId);
			task.setListener(new AudioLoader(this, listener));
			task.execute();
		} else {
			listener.onEvent(1);
		}
	}

	public final void loadAudioList(int offset, RequestCallback listener) {
		if (DeviceUtils.isNetworkAvailable(false)) {
			// Sends 10 and offset in that order. AudioSearchLoader reports code 1 for offline,
			// non-OK and malformed replies alike.
			NetTask task = FlowApi.getInstance().redHeartList(new int[]{10, offset});
			task.setListener(new AudioSearchLoader(this, listener));
			task.execute();
		} else {
			listener.onEvent(1);
		}
	}

	public final void loadSearchResults(String key, int pageId, RequestCallback listener) {
		if (DeviceUtils.isNetworkAvailable(false)) {
			NetTask task = FlowApi.getInstance().search(key, pageId);
			task.setListener(new PagedListCallback(this, listener));
			task.execute();
		} else {
			listener.onEvent(1);
		}
	}

	/**
	 * Without network this returns with no callback, and UpdateChecker reports failures as 2
	 * rather than 1.
	 */
	public final void checkUpdate(RequestCallback listener) {
		if (DeviceUtils.isNetworkAvailable(false)) {
			NetTask task = ApiUrls.getInstance().getNewestVersionInfo();
			task.setListener(new UpdateChecker(this, listener));
			task.execute();
		}
	}

	public final void loadAudioByPage(long refId, int beginId, int desc, RequestCallback listener) {
		if (DeviceUtils.isNetworkAvailable(false)) {
			// AudioPageLoader reports a non-OK status as 1 but does not report JSON errors.
			NetTask task = FlowApi.getInstance().batchDownload(refId, beginId, desc);
			task.setListener(new AudioPageLoader(this, listener));
			task.execute();
		} else {
			listener.onEvent(1);
		}
	}

	/**
	 * Static and with no network check. The CacheLoadTask gets both ids and reports through the
	 * CacheCallback rather than a RequestCallback.
	 */
	public static void loadFragmentData(long request_top_id, int request_type, CacheCallback listener) {
		CacheLoadTask task = new CacheLoadTask(request_top_id, request_type);
		task.setCallback(listener);
		task.execute();
	}
}
