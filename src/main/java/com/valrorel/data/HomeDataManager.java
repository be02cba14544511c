/*
 * Fetches home-screen content from the API and hands parsed domain objects to a RequestListener:
 * hot programs with banners, categories, mixed category content, top lists, album details and
 * audio pages, the red-heart list, search results and version info. Nearly every method follows
 * one pattern: check the network, build a task from ApiRequestFactory (ApiUrls for the version),
 * attach a SimpleTaskListener that parses result.data as a JSONObject into lists, then start the
 * task. Event 0 carries the data, and most methods send 1 when the network is down. Paged replies
 * fold haveNext and nextPage into one nextPage int. loadAlbumInBackground instead runs a
 * CacheLoadTask with a CacheCallback.
 */
package com.valrorel.data;

import com.selranex.account.DeviceUtils;
import com.selranex.data.AppItem;
import com.selranex.task.ApiUrls;
import com.selranex.task.BaseApiTask;
import com.selranex.task.BaseTask;
import com.selranex.task.SimpleTaskListener;
import com.selranex.task.TaskResult;
import com.selranex.task.TaskResultStatus;
import com.valrorel.api.ApiRequestFactory;
import com.valrorel.callback.RequestListener;
import com.valrorel.domain_v3.Album;
import com.valrorel.domain_v3.Banner;
import com.valrorel.domain_v3.Category;
import com.valrorel.domain_v3.KaoLaAudio;
import com.valrorel.domain_v3.Radio;
import com.valrorel.fragment.cache.CacheCallback;
import com.valrorel.fragment.cache.CacheLoadTask;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页数据管理
 */
public class HomeDataManager {

	private static HomeDataManager instance = null;

	private HomeDataManager() {

	}

	public static HomeDataManager getInstance() {
		if (instance == null) {
			instance = new HomeDataManager();
		}

		return instance;
	}

	/**
	 * 获取精品节目单
	 * 
	 * @param listener
	 */
	public void loadHome(final RequestListener listener) {
		// 网络检测
		if (DeviceUtils.isNetworkAvailable(false)) {
			// getHotProgramRequest builds the task. The listener subclasses SimpleTaskListener,
			// and handleTaskResult is the only hook it overrides.
			BaseApiTask request = ApiRequestFactory.getInstance().getHotProgramRequest();
			request.setListener(new SimpleTaskListener() {
				@Override
				public void handleTaskResult(BaseTask task, TaskResult result) {
					// On OK the payload is cast straight to JSONObject. banner and dataList are
					// parsed independently, so either list can be null while the other is filled.
					if (result.status == TaskResultStatus.OK) {
						JSONObject jsonObj = (JSONObject) result.data;
						try {
							JSONArray jsonList = null;
							List<Banner> bannerList = null;
							List<KaoLaAudio> audioList = null;
							// Banner entries that fail parseJson are skipped, and the same filter
							// applies to the audio entries below.
							if (jsonObj.has("banner")) {
								jsonList = jsonObj.getJSONArray("banner");
								bannerList = new ArrayList<Banner>();
								for (int i = 0; i < jsonList.length(); i++) {
									JSONObject json = jsonList.getJSONObject(i);
									Banner banner = new Banner();
									boolean rst = banner.parseJson(json);
									if (rst) {
										bannerList.add(banner);
									}
								}
							}

							if (jsonObj.has("dataList")) {
								// jsonList is reassigned here because the banner array is no
								// longer needed once bannerList is filled.
								jsonList = jsonObj.getJSONArray("dataList");
								audioList = new ArrayList<KaoLaAudio>();
								for (int i = 0; i < jsonList.length(); i++) {
									JSONObject json = jsonList.getJSONObject(i);
									KaoLaAudio audio = new KaoLaAudio();
									boolean rst = audio.parseJson(json);
									if (rst) {
										audioList.add(audio);
									}
								}
							}

							if (listener != null) {
								// Event 0 carries two arguments in this order: banners first, then
								// audios.
								listener.onEvent(0, bannerList, audioList);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			});
			request.start();
		}else {
			// Without a network the request is never built, and event 1 goes out at once on the
			// caller's thread.
			if (listener != null) {
				listener.onEvent(1);
			}
		}
	}

	/**
	 * 获取所有栏目
	 * 
	 * @param listener
	 */
	public void loadCategories(final RequestListener listener) {
		// 网络检测
		if (DeviceUtils.isNetworkAvailable(false)) {
			BaseApiTask request = ApiRequestFactory.getInstance().getProgramLibraryRequest();
			request.setListener(new SimpleTaskListener() {
				@Override
				public void handleTaskResult(BaseTask task, TaskResult result) {
					if (result.status == TaskResultStatus.OK) {
						JSONObject jsonObj = (JSONObject) result.data;
						try {
							JSONArray jsonList = null;
							List<Category> categories = null;
							// categories stays null if the reply has no category key. A JSON error
							// or a non-OK status is reported as event 1, the same code used for a
							// missing network.
							if (jsonObj.has("category")) {
								jsonList = jsonObj.getJSONArray("category");
								categories = new ArrayList<Category>();
								for (int i = 0; i < jsonList.length(); i++) {
									JSONObject json = jsonList.getJSONObject(i);
									Category category = new Category();
									boolean rst = category.parseJson(json);
									if (rst) {
										categories.add(category);
									}
								}
							}

							if (listener != null) {
								listener.onEvent(0, categories);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							if (listener != null) {
								listener.onEvent(1);
							}
						}
					}else {
						if (listener != null) {
							listener.onEvent(1);
						}
					}
				}
			});
			request.start();
		}else {
			if (listener != null) {
				listener.onEvent(1);
			}
		}
	}

	/**
	 * 获取栏目最新
	 * 
	 * @param listener
	 */
	public void loadMixedPage(int catId, int page, final RequestListener listener) {
		// 网络检测
		if (DeviceUtils.isNetworkAvailable(false)) {
			// The int array passes catId, the fixed value 15 and page, in that order, to
			// getContentRequest.
			BaseApiTask request = ApiRequestFactory.getInstance().getContentRequest(new int[] { catId, 15, page });
			request.setListener(new SimpleTaskListener() {
				@Override
				public void handleTaskResult(BaseTask task, TaskResult result) {
					if (result.status == TaskResultStatus.OK) {
						JSONObject jsonObj = (JSONObject) result.data;
						try {
							JSONArray jsonList = null;
							List<Radio> radios = null;
							List<Album> albums = null;
							List<KaoLaAudio> audios = null;
							if (jsonObj.has("dataList")) {
								jsonList = jsonObj.getJSONArray("dataList");
								// The three lists are created together, so they are all null when
								// dataList is absent and all non-null (possibly empty) when it is
								// present.
								radios = new ArrayList<Radio>();
								albums = new ArrayList<Album>();
								audios = new ArrayList<KaoLaAudio>();
								// For entries typed 3, 1 and 9, the reply yields one radio, no
								// album and one audio; the type 9 entry is dropped.
								for (int i = 0; i < jsonList.length(); i++) {
									JSONObject json = jsonList.getJSONObject(i);
									// getInt throws if an entry lacks a type, which ends parsing
									// of the whole reply through the catch below.
									int type = json.getInt("type");
									// The type code picks the model: 3 builds a Radio, 0 an Album
									// and 1 a KaoLaAudio. Any other code matches no case, and the
									// entry is ignored.
									switch (type) {
									case 3: {
										Radio radio = new Radio();
										boolean rst = radio.parseJson(json);
										if (rst) {
											radios.add(radio);
										}
										break;
									}
									case 0: {
										Album album = new Album();
										boolean rst = album.parseJson(json);
										if (rst) {
											albums.add(album);
										}
										break;
									}
									case 1: {
										KaoLaAudio audio = new KaoLaAudio();
										boolean rst = audio.parseJson(json);
										if (rst) {
											audios.add(audio);
										}
										break;
									}
									}
								}
							}

							// nextPage stays -1 unless haveNext is exactly 1. For example,
							// haveNext 1 with nextPage 3 gives 3, while haveNext 0 or a missing
							// key gives -1.
							int nextPage = -1;
							if (jsonObj.has("haveNext") && jsonObj.getInt("haveNext") == 1) {
								nextPage = jsonObj.getInt("nextPage");
							}

							if (listener != null) {
								// Event 0 arguments come in this order: radios, albums, audios,
								// then nextPage.
								listener.onEvent(0, radios, albums, audios, nextPage);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			});
			request.start();
		} else {
			if (listener != null) {
				listener.onEvent(1);
			}
		}
	}

	/**
	 * 获取排行榜
	 * 
	 * @param listener
	 */
	public void loadAlbums(final RequestListener listener) {
		// 网络检测
		if (DeviceUtils.isNetworkAvailable(false)) {
			BaseApiTask request = ApiRequestFactory.getInstance().getTopListRequest();
			request.setListener(new SimpleTaskListener() {
				@Override
				public void handleTaskResult(BaseTask task, TaskResult result) {
					if (result.status == TaskResultStatus.OK) {
						JSONObject jsonObj = (JSONObject) result.data;
						try {
							List<Album> albumList = null;
							// albumList comes from dataList and is null if that key is absent.
							// Entries that fail parsing are dropped.
							if (jsonObj.has("dataList")) {
								JSONArray jsonList = jsonObj.getJSONArray("dataList");
								albumList = new ArrayList<Album>();
								for (int i = 0; i < jsonList.length(); i++) {
									JSONObject json = jsonList.getJSONObject(i);
									Album album = new Album();
									boolean rst = album.parseJson(json);
									if (rst) {
										albumList.add(album);
									}
								}
							}

							if (listener != null) {
								listener.onEvent(0, albumList);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			});
			request.start();
		}else {
			if (listener != null) {
				listener.onEvent(1);
			}
		}
	}

	/**
	 * 获取专辑详情
	 * 
	 * @param albumId
	 * @param page
	 * @param listener
	 */
	public void loadAlbumDetail(long albumId, int page, final RequestListener listener) {
		// 网络检测
		if (DeviceUtils.isNetworkAvailable(false)) {
			// The long array packs albumId, the fixed value 10 and page for getAlbumInfoRequest.
			BaseApiTask request = ApiRequestFactory.getInstance()
					.getAlbumInfoRequest(new long[] { albumId, 10, page });
			request.setListener(new SimpleTaskListener() {
				@Override
				public void handleTaskResult(BaseTask task, TaskResult result) {
					if (result.status == TaskResultStatus.OK) {
						JSONObject jsonObj = (JSONObject) result.data;
						try {
							// The whole reply object, not a nested key, is parsed into a single
							// Album.
							Album album = new Album();
							album.parseJson(jsonObj);
							if (listener != null) {
								listener.onEvent(0, album);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			});

			request.start();
		}else {
			if (listener != null) {
				listener.onEvent(1);
			}
		}
	}

	/**
	 * 启动任务加载专辑详情
	 * 
	 * @param callBack
	 * @param albumId
	 */
	public void loadAlbumInBackground(long albumId, int page, CacheCallback callBack) {
		// Skips the network check and the listener path. The CacheLoadTask gets albumId and page,
		// reports through callBack, and is started with execute().
		CacheLoadTask loadTask = new CacheLoadTask(albumId, page);
		loadTask.setCallback(callBack);
		loadTask.execute();
	}

	/**
	 * 获取每次执行的待下载音频集合
	 */
	public void loadPagedAudios(long albumId, int offset, int size, final RequestListener listener) {
		// 网络检测
		if (DeviceUtils.isNetworkAvailable(false)) {
			// offset and size go straight to getBatchDownloadRequest. rst is null when dataList is
			// missing, and a non-OK status reports event 1.
			BaseApiTask request = ApiRequestFactory.getInstance().getBatchDownloadRequest(albumId, offset, size);
			request.setListener(new SimpleTaskListener() {
				@Override
				public void handleTaskResult(BaseTask task, TaskResult result) {
					if (result.status == TaskResultStatus.OK) {
						JSONObject jsonObj = (JSONObject) result.data;
						try {
							JSONArray jsonList = null;
							List<KaoLaAudio> rst = null;
							if (jsonObj.has("dataList")) {
								jsonList = jsonObj.getJSONArray("dataList");
								rst = new ArrayList<KaoLaAudio>();
								for (int i = 0; i < jsonList.length(); i++) {
									JSONObject json = jsonList.getJSONObject(i);
									KaoLaAudio audio = new KaoLaAudio();
									boolean ok = audio.parseJson(json);
									if (ok) {
										rst.add(audio);
									}
								}
							}
							// rst keeps only entries whose parseJson succeeded, so it can hold
							// fewer items than dataList.
							if (listener != null) {
								listener.onEvent(0, rst);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}else {
						if (listener != null) {
							listener.onEvent(1);
						}
					}
				}
			});
			request.start();
		}else {
			if (listener != null) {
				listener.onEvent(1);
			}
		}
	}

	/**
	 * 获取专辑节目分页
	 * 
	 * @param albumId
	 * @param page
	 * @param listener
	 */
	public void loadAudioPage(long albumId, int page, final RequestListener listener) {
		// 网络检测
		if (DeviceUtils.isNetworkAvailable(false)) {
			// Requests a page with the fixed value 10 alongside albumId and page. The reply yields
			// the parsed audios plus nextPage, which is -1 when there is no next page.
			BaseApiTask request = ApiRequestFactory.getInstance().getAlbumAudioListRequest(albumId, 10, page);
			request.setListener(new SimpleTaskListener() {
				@Override
				public void handleTaskResult(BaseTask task, TaskResult result) {
					if (result.status == TaskResultStatus.OK) {
						JSONObject jsonObj = (JSONObject) result.data;
						try {
							List<KaoLaAudio> rst = null;
							if (jsonObj.has("dataList")) {
								JSONArray jsonList = jsonObj.getJSONArray("dataList");
								rst = new ArrayList<KaoLaAudio>();
								for (int i = 0; i < jsonList.length(); i++) {
									JSONObject json = jsonList.getJSONObject(i);
									KaoLaAudio audio = new KaoLaAudio();
									boolean ok = audio.parseJson(json);
									if (ok) {
										rst.add(audio);
									}
								}
							}
							int nextPage = -1;
							// Uses the same nextPage rule as loadMixedPage; for example, haveNext
							// 1 with nextPage 2 gives 2.
							if (jsonObj.has("haveNext") && jsonObj.getInt("haveNext") == 1) {
								nextPage = jsonObj.getInt("nextPage");
							}

							if (listener != null) {
								listener.onEvent(0, rst, nextPage);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			});
			request.start();
		} else {
			if (listener != null) {
				listener.onEvent(1);
			}
		}
	}

	/**
	 * 获取红心列表
	 * 
	 * @param page
	 * @param listener
	 */
	public void loadAudioList(int page, final RequestListener listener) {
		if (DeviceUtils.isNetworkAvailable(false)) {
			// The int array passes the fixed value 10, then page, to getRedHeartListRequest.
			BaseApiTask request = ApiRequestFactory.getInstance().getRedHeartListRequest(new int[] { 10, page });
			request.setListener(new SimpleTaskListener() {
				@Override
				public void handleTaskResult(BaseTask task, TaskResult result) {
					if (result.status == TaskResultStatus.OK) {
						JSONObject jsonObj = (JSONObject) result.data;
						try {
							List<KaoLaAudio> rst = null;
							if (jsonObj.has("dataList")) {
								JSONArray jsonList = jsonObj.getJSONArray("dataList");
								rst = new ArrayList<KaoLaAudio>();
								for (int i = 0; i < jsonList.length(); i++) {
									JSONObject json = jsonList.getJSONObject(i);
									KaoLaAudio audio = new KaoLaAudio();
									boolean isOk = audio.parseJson(json);
									if (isOk) {
										rst.add(audio);
									}
								}
							}
							int nextPage = -1;
							if (jsonObj.has("haveNext") && jsonObj.getInt("haveNext") == 1) {
								nextPage = jsonObj.getInt("nextPage");
							}
							if (listener != null) {
								listener.onEvent(0, rst, nextPage);
							}
						} catch (JSONException e) {
							// Here a JSON error is also reported as event 1, like a non-OK status
							// or a missing network.
							e.printStackTrace();
							if (listener != null) {
								listener.onEvent(1);
							}
						}
					}else {
						if (listener != null) {
							listener.onEvent(1);
						}
					}
				}
			});
			request.start();
		} else {
			if (listener != null) {
				listener.onEvent(1);
			}
		}
	}

	/**
	 * 获取搜索结果
	 * 
	 * @param keyword
	 * @param page
	 * @param listener
	 */
	public void loadSearchResults(String keyword, int page, final RequestListener listener) {
		// 网络检测
		if (DeviceUtils.isNetworkAvailable(false)) {
			// Passes keyword, the fixed value 20 and page to getSearchRequest.
			BaseApiTask request = ApiRequestFactory.getInstance().getSearchRequest(keyword, 20, page);
			request.setListener(new SimpleTaskListener() {
				@Override
				public void handleTaskResult(BaseTask task, TaskResult result) {
					if (result.status == TaskResultStatus.OK) {
						JSONObject jsonObj = (JSONObject) result.data;
						try {
							JSONArray jsonList = null;
							List<Radio> radios = null;
							List<Album> albums = null;
							List<KaoLaAudio> audios = null;
							// nextPage is read before dataList here, but the result matches
							// loadMixedPage: -1 unless haveNext is 1.
							int nextPage = -1;
							if (jsonObj.has("haveNext") && jsonObj.getInt("haveNext") == 1) {
								nextPage = jsonObj.getInt("nextPage");
							}
							if (jsonObj.has("dataList")) {
								jsonList = jsonObj.getJSONArray("dataList");
								radios = new ArrayList<Radio>();
								albums = new ArrayList<Album>();
								audios = new ArrayList<KaoLaAudio>();
								for (int i = 0; i < jsonList.length(); i++) {
									JSONObject json = jsonList.getJSONObject(i);
									int type = json.getInt("type");
									// Uses the same type dispatch as loadMixedPage: 3 for Radio, 0
									// for Album, 1 for KaoLaAudio, with other codes skipped.
									switch (type) {
									case 3: {
										Radio radio = new Radio();
										boolean rst = radio.parseJson(json);
										if (rst) {
											radios.add(radio);
										}
										break;
									}
									case 0: {
										Album album = new Album();
										boolean rst = album.parseJson(json);
										if (rst) {
											albums.add(album);
										}
										break;
									}
									case 1: {
										KaoLaAudio audio = new KaoLaAudio();
										boolean rst = audio.parseJson(json);
										if (rst) {
											audios.add(audio);
										}
										break;
									}
									}
								}
							}

							if (listener != null) {
								// Event 0 arguments follow the loadMixedPage order: radios,
								// albums, audios, nextPage.
								listener.onEvent(0, radios, albums, audios, nextPage);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			});
			request.start();
		} else {
			if (listener != null) {
				listener.onEvent(1);
			}
		}
	}

	/**
	 * 查询版本
	 */
	public void loadVersionInfo(final RequestListener listener) {
		// 网络检测
		if (DeviceUtils.isNetworkAvailable(false)) {
			// The version task comes from ApiUrls rather than ApiRequestFactory, and no event is
			// sent when the network is down.
			BaseApiTask request = ApiUrls.getInstance().getNewestVersionInfo();
			request.setListener(new SimpleTaskListener() {
				@Override
				public void handleTaskResult(BaseTask task, TaskResult result) {
					if (result.status == TaskResultStatus.OK && (result.data instanceof JSONObject)) {
						try {
							JSONObject jobj = (JSONObject) result.data;
							// Each AppItem field is set only when its key exists, so absent keys
							// leave the AppItem defaults. NewestVersion is read as an int and the
							// rest as strings.
							AppItem app = new AppItem();
							if (jobj.has("Title")) {
								app.title = jobj.getString("Title");
							}
							if (jobj.has("Profile")) {
								app.profile = jobj.getString("Profile");
							}
							if (jobj.has("NewestVersion")) {
								app.newestVersion = jobj.getInt("NewestVersion");
							}
							if (jobj.has("Size")) {
								app.size = jobj.getString("Size");
							}
							if (jobj.has("DownloadUrl")) {
								app.downloadUrl = jobj.getString("DownloadUrl");
							}
							if(listener != null){
								listener.onEvent(0, app);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							if (listener != null) {
								// A JSON error, a non-OK status or a non-object payload all report
								// event 2 here, not 1.
								listener.onEvent(2);
							}
						}
					} else {
						if (listener != null) {
							listener.onEvent(2);
						}
					}
				}
			});
			request.start();
		}
	}
}
