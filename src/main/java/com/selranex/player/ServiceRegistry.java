/*
 * Keeps one lazily built instance of each native service in static fields and hands it out through
 * its getters, which create it on first use. init reads dog type records from the database into
 * the speech and matcher services, then sets play priority, the type filter and user points. It
 * runs once until release clears its flag. release shuts down the matcher, speech, GPS track and
 * route services and nulls those fields, so the next getter call builds a fresh instance. Every
 * getter needs DogApp.appContext to be set before its first call.
 */
package com.selranex.player;

import com.selranex.DogApp;
import com.selranex.account.AppConfig;
import com.selranex.account.DeviceUtils;
import com.selranex.cache.DatabaseManager;
import com.selranex.util.ChannelUtil;
import com.valrorel.AppPrefs;
import com.fenrator.edog.CDogMatcher;
import com.fenrator.edog.CDogSpeech;
import com.fenrator.edog.CGPSTrack;
import com.fenrator.edog.CMapsheet;
import com.fenrator.model.DogTypeItem;
import com.fenrator.route.CRoute;
import com.selranex.storage.AppStorage;

import java.util.ArrayList;

/**
 * 集中管理各 native 服务实例的创建、初始化与释放
 */
public class ServiceRegistry {

	/**
	 * Each field stays null until its getter first runs; release sets the fields it shuts down
	 * back to null.
	 */
	private static CDogMatcher matcher = null;
	private static CDogSpeech speech = null;
	private static CMapsheet mapsheet = null;
	private static CGPSTrack gpsTrack = null;
	private static CRoute route = null;

	/**
	 * Stops the database loading from running twice; release sets it false so init can reload into
	 * rebuilt services.
	 */
	private static boolean initialized = false;

	public static CDogMatcher getDogMatcher() {
		if (matcher != null) return matcher;
		matcher = new CDogMatcher(DogApp.appContext);
		// The matcher is given the data path at creation, so every caller receives it already
		// initialised.
		matcher.initDzgMatcher(ChannelUtil.dataPath);
		return matcher;
	}

	public static CDogSpeech getDogSpeech() {
		if (speech != null) return speech;
		speech = new CDogSpeech(DogApp.appContext);
		return speech;
	}

	public static CMapsheet getMapsheet() {
		if (mapsheet != null) return mapsheet;
		mapsheet = new CMapsheet(DogApp.appContext);
		return mapsheet;
	}

	public static CGPSTrack getGpsTrack() {
		if (gpsTrack != null) return gpsTrack;
		gpsTrack = new CGPSTrack(DogApp.appContext);
		return gpsTrack;
	}

	public static CRoute getRoute() {
		if (route != null) return route;
		// Built once and initialised with a user or device ID, the "android" platform string and
		// the route directory.
		route = new CRoute(DogApp.appContext);

		// 没有用户标识时退回设备标识
		if (AppConfig.getInstance().getUserId() == null) {
			route.initRoute(DeviceUtils.getDeviceId(), "android", AppStorage.ROUTE_DIR);
		} else {
			route.initRoute(AppConfig.getInstance().getUserId(), "android", AppStorage.ROUTE_DIR);
		}
		return route;
	}

	/**
	 * 初始化所有服务，只执行一次
	 */
	public static void init() {
		if (initialized) return;
		// Order matters only in that each getter creates its service if needed: type info goes
		// into speech, then priority, filter and user points go into the matcher.
		initDzgTypes();
		initPlayPriority();
		initTypeFilter();
		initUserData();
		initialized = true;
	}

	/**
	 * 释放所有服务实例，关闭 native 资源
	 */
	public static void release() {
		// Cleared before the services are torn down, so a later init call reloads data into the
		// new instances.
		initialized = false;
		if (matcher != null) {
			matcher.releaseDzgMatcher();
			matcher = null;
		}
		if (speech != null) {
			speech.destorySpeechSyn();
			speech.destroyDzgType();
			speech = null;
		}
		if (gpsTrack != null) {
			gpsTrack.closeTrackFile();
			gpsTrack = null;
		}
		if (route != null) {
			route.destroyRoute();
			route = null;
		}
	}

	public static void initPlayPriority() {
		ArrayList<DogTypeItem> dogTypeItems = DatabaseManager.getDogTypeDatabase().getAllDogTypes();
		getDogMatcher().setPlayPriority(dogTypeItems);
	}

	public static void initDzgTypes() {
		ArrayList<DogTypeItem> dogTypeItems = DatabaseManager.getDogTypeDatabase().getAllDogTypes();
		getDogSpeech().initDzgTypeInfo(ChannelUtil.dataPath, dogTypeItems);
		getDogSpeech().setSimplePlay(AppPrefs.getInstance().isSimplePlayModel());
	}

	public static void initUserData() {
		getDogMatcher().setUserData(DatabaseManager.getAddedDogDatabase().getAllDogPoints());
	}

	/**
	 * 把用户关闭提醒的大类下的所有子类型加入过滤列表
	 */
	public static void initTypeFilter() {
		ArrayList<DogTypeItem> dogTypeItems = DatabaseManager.getDogTypeDatabase().getAllDogTypes();
		// When the type list is null, setTypeFilter is not called and the matcher keeps whatever
		// filter it had.
		if (dogTypeItems != null) {
			AppConfig instance = AppConfig.getInstance();
			// Example: type 1 alerts are off and the list holds mainType 1 items with subType 10
			// and 11, so the filter becomes [10, 11]. Main types 5 and 6 share a single switch.
			ArrayList<Integer> filterList = new ArrayList<Integer>();
			
			if (!instance.isType1AlertOn()) {
				for (int i = 0; i < dogTypeItems.size(); ++i) {
					if (dogTypeItems.get(i).mainType == 1) {
						filterList.add(dogTypeItems.get(i).subType);
					}
				}
			}
			
			if (!instance.isType2AlertOn()) {
				for (int i = 0; i < dogTypeItems.size(); ++i) {
					if (dogTypeItems.get(i).mainType == 2) {
						filterList.add(dogTypeItems.get(i).subType);
					}
				}
			}
			
			if (!instance.isType4AlertOn()) {
				for (int i = 0; i < dogTypeItems.size(); ++i) {
					if (dogTypeItems.get(i).mainType == 4) {
						filterList.add(dogTypeItems.get(i).subType);
					}
				}
			}
			
			if (!instance.isType5And6AlertOn()) {
				for (int i = 0; i < dogTypeItems.size(); ++i) {
					if (dogTypeItems.get(i).mainType == 5 || dogTypeItems.get(i).mainType == 6) {
						filterList.add(dogTypeItems.get(i).subType);
					}
				}
			}
			
			// The list is passed even when it is empty, which happens when every alert switch is
			// on.
			getDogMatcher().setTypeFilter(filterList);
		}
	}
}
