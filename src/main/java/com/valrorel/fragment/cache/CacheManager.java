/*
 * Saves lists of domain objects as JSON arrays in files named by a numeric key under the library
 * cache directory, and rebuilds them by a type code. Writing picks the encoding from the class of
 * the first element. Reading picks the parser from the caller's type, so that type must match what
 * was written to the key. isCacheExpired treats files older than ten minutes as expired. One
 * lazily created instance is shared, and its constructor creates the cache directory.
 */
package com.valrorel.fragment.cache;

import android.text.TextUtils;

import com.valrorel.domain.Message;
import com.valrorel.domain_v3.Album;
import com.valrorel.domain_v3.Banner;
import com.valrorel.domain_v3.Category;
import com.valrorel.domain_v3.Host;
import com.valrorel.domain_v3.KaoLaAudio;
import com.valrorel.domain_v3.Radio;
import com.valrorel.util.FileUtil;
import com.selranex.storage.AppStorage;
import com.galradex.util.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 本地缓存管理
 * 
 */
public class CacheManager<T> {
	
	private static CacheManager instance = null;

	/**
	 * Created on the first call; later calls return the same instance.
	 */
	public static CacheManager getInstance() {
		if (instance == null) {
			instance = new CacheManager();
		}
		return instance;
	}
	
	private CacheManager() {
		File file = new File(AppStorage.LIBRARY_CACHE_DIR);
		if (!file.exists()) {
			// mkdir creates only the last path segment, so the parent directory must already
			// exist.
			file.mkdir();
		}
	}
	
	/**
	 * Returns false for a null or empty list and when writeList produced no file, so true means a
	 * file was written.
	 */
	public boolean saveList(long key, List<T> list) {
		if (list == null || list.size() == 0 || writeList(key, list) == null) {
			return false;
		}
		return true;
	}
	
	public void saveLists(List<T> list1, List<T> list2) {
		// Both lists must be non-empty. Banners go to KEY_BANNERS and hot audios to KEY_AUDIO_HOT,
		// the two files that the banner read in CacheLoadTask loads together.
		if (list1 == null || list1.size() == 0 || list2 == null || list2.size() == 0) {
			return;
		}
		writeList(KEY_BANNERS, list1);
		writeList(KEY_AUDIO_HOT, list2);
	}
	
	public boolean isCacheExpired(long key) {
		File file = getCacheFile(key);
		// Expired when the file is missing or older than TIME_OUT_CACHE. For example, a file
		// written 9 minutes ago is 540000 ms old, which is not above 600000, so it is still fresh.
		return !(file.exists() && System.currentTimeMillis() - file.lastModified() <= TIME_OUT_CACHE);
	}
	
	private File writeList(long key, List<T> list) {
		// The first element decides how the whole list is encoded, so the list must be non-empty.
		// A class that matches no branch leaves the array empty, and null is returned.
		T entity = list.get(0);
		
		JSONArray array = new JSONArray();
		
		try {
			if(entity instanceof KaoLaAudio) {
				for(KaoLaAudio audio: (List<KaoLaAudio>)list){
					JSONObject object = new JSONObject();
					putAudio(object, audio);
					array.put(object);
				}
			} else if (entity instanceof Banner) {
				for (Banner banner : (List<Banner>) list) {
					JSONObject object = new JSONObject();
					object.put("type", banner.getType());
					object.put("bannerPic", banner.getBannerPic());
					object.put("bannerTitle", banner.getBannerTitle());
					// Banner type 0 embeds an album, type 1 an audio, and type 4 web page text and
					// url; other types keep only the three common fields.
					switch (banner.getType()) {
					case 0:
						putAlbum(object, banner.getAlbum());
						break;
						
					case 1:
						putAudio(object, banner.getAudio());
						break;
						
					case 4:
						object.put("desc", banner.getWebView().getDesc());
						object.put("url", banner.getWebView().getUrl());
						break;
					}
					array.put(object);
				}
			} else if (entity instanceof Category) {
				for (Category category: (List<Category>) list) {
					JSONObject object = new JSONObject();
					object.put("categoryID", category.id);
					object.put("categoryName", category.getName());
					object.put("openType", category.getOpenType());
					object.put("pic", category.getPic());
					object.put("type", category.getType());
					JSONArray array2 = new JSONArray();
					// Sub-categories keep only id, name and type.
					for (Category sub: category.getSubCategoryList()) {
						JSONObject s = new JSONObject();
						s.put("categoryID", sub.getId());
						s.put("categoryName", sub.getName());
						s.put("type", sub.getType());
						array2.put(s);
					}
					object.put("sub", array2);
					array.put(object);
				}
			} else if (entity instanceof Album) {
				for (Album album: (List<Album>) list) {
					JSONObject object = new JSONObject();
					putAlbum(object, album);
					array.put(object);
				}
			} else if (entity instanceof Radio) {
				for (Radio radio: (List<Radio>) list) {
					JSONObject object = new JSONObject();
					object.put("radioID", radio.getId());
					object.put("radioName", radio.getName());
					object.put("pic", radio.getPicUrl());
					object.put("desc", radio.getDescribe());
					object.put("isCollection", radio.getIsCollection());
					array.put(object);
				}
			} else if (entity instanceof Message) {
				for (Message message: (List<Message>) list) {
					JSONObject object = new JSONObject();
					object.put("ID", message.postId);
					object.put("FeedbackID", message.feedbackId);
					object.put("CreateTime", message.createTime);
					object.put("Type", message.type);
					object.put("msgPushType", message.msgType);
					object.put("imgUrl", message.imageUrl);
					object.put("Content", message.content);
					object.put("detailUrl", message.webUrl);
					array.put(object);
				}
			}
			
			// Only a non-empty array is written, and the file returned by FileUtil is the result.
			// Any exception yields null.
			if (array != null && array.length() > 0) {
				Logger.debug("CacheManager", array.toString());
				return FileUtil.writeBytesToFile(array.toString().getBytes(), getCacheFile(key).getAbsolutePath());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Returns null for a missing or empty file, a type code with no case, or an invalid top-level
	 * array. Entries whose parseJson reports false are skipped, and on a later JSON error the
	 * entries parsed so far are returned.
	 */
	public List<T> readList(long key, int type) {
		String json = FileUtil.readFileToString(getCacheFile(key));
		if (TextUtils.isEmpty(json)) {
			return null;
		}
		
		List<T> list = null;
		
		try {
			JSONArray array = new JSONArray(json);
			
			JSONObject jsonObject;
			
			switch (type) {
			case TYPE_BANNER:
				list = (List<T>) new ArrayList<Banner>();
				for (int i = 0; i < array.length(); i++) {
					jsonObject = array.getJSONObject(i);
					Banner banner = new Banner();
					if (banner.parseJson(jsonObject)) {
						((List<Banner>) list).add(banner);
					}
				}
				break;
				
			case TYPE_HOT:
				list = (List<T>) new ArrayList<KaoLaAudio>();
				for (int i = 0; i < array.length(); i++) {
					jsonObject = array.getJSONObject(i);
					KaoLaAudio audio = new KaoLaAudio();
					if(audio.parseJson(jsonObject)) {
						((List<KaoLaAudio>) list).add(audio);
					}
				}
				break;
				
			case TYPE_CATEGORY:
				list = (List<T>) new ArrayList<Category>();
				for (int i = 0; i < array.length(); i++) {
					jsonObject = array.getJSONObject(i);
					Category categorie = new Category();
					if(categorie.parseJson(jsonObject)) {
						((List<Category>) list).add(categorie);
					}
				}
				break;
				
			case TYPE_ALBUM:
				list = (List<T>) new ArrayList<Album>();
				for (int i = 0; i < array.length(); i++) {
					jsonObject = array.getJSONObject(i);
					Album album = new Album();
					if(album.parseJson(jsonObject)) {
						((List<Album>) list).add(album);
					}
				}
				break;
				
			case TYPE_RADIO:
				list = (List<T>) new ArrayList<Radio>();
				for (int i = 0; i < array.length(); i++) {
					jsonObject = array.getJSONObject(i);
					Radio radio = new Radio();
					if(radio.parseJson(jsonObject)) {
						((List<Radio>) list).add(radio);
					}
				}
				break;
			case TYPE_FEEDBACK:
				list = (List<T>) new ArrayList<Message>();
				for (int i = 0; i < array.length(); i++) {
					jsonObject = array.getJSONObject(i);
					Message message = new Message();
					if (message.parseJson(jsonObject)) {
						((List<Message>) list).add(message);
					}
				}
				break;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}
	
	/**
	 * Writes the audio fields shared by hot-audio and banner entries. An exception is swallowed
	 * and leaves the object partly filled.
	 */
	private void putAudio(JSONObject object, KaoLaAudio audio) {
		try {
			object.put("duration", audio.getDuration());
			object.put("playUrl", audio.getPlayUrl());
			object.put("pic", audio.getPicUrl());
			object.put("hearted", audio.getHearted());
			object.put("describe", audio.getDescribe());
			object.put("clockID", audio.getClockID());
			object.put("albumID", audio.getAlbumID());
			object.put("albumName", audio.getAlbumName());
			object.put("orderNum", audio.getOrderNum());
			object.put("audioType", audio.getAudioType());
			object.put("cacheType", audio.getCacheType());
			object.put("fileSize", audio.getAudioSize());
			object.put("mp3PlayUrl", audio.getMp3PlayUrl());
			object.put("audioID", audio.getId());
			object.put("audioName", audio.getName());
			JSONArray array2 = new JSONArray();
			for (Host host: audio.getHostList()) {
				JSONObject s = new JSONObject();
				s.put("name", host.getHostName());
				s.put("desc", host.getHostDesc());
				s.put("pic", host.getPic());
				array2.put(s);
			}
			object.put("hostList", array2);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Writes the album fields plus its page info, nested under audios with the track list in
	 * dataList. hostList is written only when non-empty, and these tracks carry fewer fields than
	 * putAudio writes, with no describe or clockID.
	 */
	private void putAlbum(JSONObject object, Album album) {
		try {
			object.put("albumID", album.getId());
			object.put("albumName", album.getName());
			object.put("desc", album.getDescribe());
			object.put("isCollection", album.getIsCollection());
			object.put("pic", album.getPicUrl());
			JSONArray array = new JSONArray();
			List<Host> hostList = album.getHostList();
			if (hostList!=null&&hostList.size()>0) {
				for (Host host: album.getHostList()) {
					JSONObject h = new JSONObject();
					h.put("name", host.getHostName());
					h.put("desc", host.getHostDesc());
					h.put("pic", host.getPic());
					array.put(h);
				}
				object.put("hostList", array);
			}
			JSONObject page = new JSONObject();
			page.put("count", album.getPage().count);
			page.put("haveNext", album.getPage().haveNext);
			page.put("havePre", album.getPage().havePre);
			page.put("nextPage", album.getPage().nextPage);
			page.put("prePage", album.getPage().prePage);
			page.put("totalPages", album.getPage().totalPages);
			JSONArray dataList = new JSONArray();
			for (KaoLaAudio audio: album.getAudioList()) {
				JSONObject a = new JSONObject();
				a.put("albumID", audio.getAlbumID());
				a.put("albumName", audio.getAlbumName());
				a.put("audioID", audio.getId());
				a.put("audioName", audio.getName());
				a.put("audioType", audio.getAudioType());
				a.put("cacheType", audio.getCacheType());
				a.put("duration", audio.getDuration());
				a.put("fileSize", audio.getAudioSize());
				a.put("hearted", audio.getHearted());
				a.put("mp3PlayUrl", audio.getMp3PlayUrl());
				a.put("orderNum", audio.getOrderNum());
				a.put("pic", audio.getPicUrl());
				a.put("playUrl", audio.getPlayUrl());
				JSONArray hl = new JSONArray();
				for (Host host: audio.getHostList()) {
					JSONObject h = new JSONObject();
					h.put("name", host.getHostName());
					h.put("desc", host.getHostDesc());
					h.put("pic", host.getPic());
					hl.put(h);
				}
				a.put("hostList", hl);
				dataList.put(a);
			}
			page.put("dataList", dataList);
			object.put("audios", page);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The file name is the key in decimal, e.g. KEY_BANNERS maps to file 52703762.
	 */
	private File getCacheFile(long key) {
		return new File(AppStorage.LIBRARY_CACHE_DIR, String.valueOf(key));
	}
	
	/**
	 * Ten minutes: 1000 × 60 × 10 = 600000 ms.
	 */
	public static final int TIME_OUT_CACHE = 1000 * 60 * 10;
	
	// 存储的数据类型
	public static final int TYPE_BANNER = 1;
	/**
	 * These codes select the parser in readList and the branch in CacheLoadTask.
	 */
	public static final int TYPE_HOT = 0;
	public static final int TYPE_CATEGORY = 2;
	public static final int TYPE_ALBUM = 3;
	public static final int TYPE_RADIO = 5;
	public static final int TYPE_FEEDBACK = 6;
	
	// 存储的文件
	public static final long KEY_BANNERS = 52703762;
	/**
	 * Fixed keys for the banner and hot-audio files that saveLists writes and that the banner case
	 * of CacheLoadTask reads.
	 */
	public static final long KEY_AUDIO_HOT = 52703763;
}
