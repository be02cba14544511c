/*
 * Holds lazily built native engine objects as static singletons. Each getter creates its object on
 * the first call and returns the same one after that. init pushes dog type data, play priority,
 * type filter and user points into the speech engine and matcher once. release frees objects and
 * clears the init flag, so later getters and init build and load them again.
 */
package com.selranex.engine;

import com.selranex.DogApp;
import com.selranex.account.DeviceUtils;
import com.selranex.account.AppConfig;
import com.selranex.cache.DatabaseManager;
import com.selranex.util.ChannelUtil;
import com.valrorel.AppPrefs;
import com.fenrator.edog.CDogMatcher;
import com.fenrator.edog.CDogSpeech;
import com.fenrator.edog.CGPSTrack;
import com.fenrator.edog.CMapsheet;
import com.fenrator.model.DogTypeItem;
import com.fenrator.route.CRoute;
import com.galradex.AppPaths;

import java.util.ArrayList;

public final class EngineCache {
    /**
     * Guards init so its loads run once; release clears it.
     */
    private static boolean initialized = false;
    private static CDogMatcher matcher = null;
    private static CMapsheet mapsheet = null;
    private static CRoute route = null;
    private static CDogSpeech speech = null;
    private static CGPSTrack track = null;

    public static CDogMatcher getMatcher() {
        if (matcher != null) {
            return matcher;
        }
        // The data path is read only when the matcher is first built; later changes to
        // ChannelUtil.dataPath do not reach it.
        matcher = new CDogMatcher();
        matcher.initDzgMatcher(ChannelUtil.dataPath);
        return matcher;
    }

    public static CDogSpeech getSpeech() {
        if (speech != null) {
            return speech;
        }
        speech = new CDogSpeech();
        return speech;
    }

    public static CMapsheet getMapsheet() {
        if (mapsheet != null) {
            return mapsheet;
        }
        mapsheet = new CMapsheet();
        return mapsheet;
    }

    public static CGPSTrack getTrack() {
        if (track != null) {
            return track;
        }
        track = new CGPSTrack();
        return track;
    }

    public static CRoute getRoute() {
        if (route != null) {
            return route;
        }
        // The route is keyed by the user id when one is set, else by the device id. The choice is
        // made once at creation, so a later sign-in has no effect until release.
        route = new CRoute(DogApp.appContext);
        if (AppConfig.getInstance().getUserId() == null) {
            route.initRoute(DeviceUtils.getDeviceId(), "android", AppPaths.routeDir);
        } else {
            route.initRoute(AppConfig.getInstance().getUserId(), "android", AppPaths.routeDir);
        }
        return route;
    }

    /**
     * Type info and simple-play mode go to the speech engine first, then priority, filter and user
     * points go to the matcher. The first matcher call also loads its data from
     * ChannelUtil.dataPath. Repeat calls do nothing until release.
     */
    public static void init() {
        if (!initialized) {
            applyTypeInfo();
            applyPlayPriority();
            applyTypeFilter();
            applyUserData();
            initialized = true;
        }
    }

    /**
     * Speech, matcher, track and route are freed through their native calls and nulled, so the
     * getters rebuild them afterwards; the mapsheet is left as is.
     */
    public static void release() {
        initialized = false;
        if (speech != null) {
            speech.destorySpeechSyn();
            speech = null;
        }
        if (matcher != null) {
            matcher.releaseDzgMatcher();
            matcher = null;
        }
        if (speech != null) {
            speech.destorySpeechSyn();
            speech.destroyDzgType();
            speech = null;
        }
        if (track != null) {
            track.closeTrackFile();
            track = null;
        }
        if (route != null) {
            route.destroyRoute();
            route = null;
        }
    }

    public static void applyPlayPriority() {
        // Reads every dog type from the database again on each call, so the method can be called
        // alone to refresh the matcher.
        ArrayList<DogTypeItem> list = DatabaseManager.getDogTypeDatabase().getAllDogTypes();
        getMatcher().setPlayPriority(list);
    }

    public static void applyTypeInfo() {
        ArrayList<DogTypeItem> list = DatabaseManager.getDogTypeDatabase().getAllDogTypes();
        getSpeech().initDzgTypeInfo(ChannelUtil.dataPath, list);
        // Uses the same AppPrefs flag that DogAudioPlayer reads to choose its focus value.
        getSpeech().setSimplePlay(AppPrefs.getInstance().isSimplePlayModel());
    }

    public static void applyUserData() {
        // Loads all user-added dog points into the matcher.
        getMatcher().setUserData(DatabaseManager.getAddedDogDatabase().getAllDogPoints());
    }

    // Sub types of every disabled main type are passed to the matcher as filtered out
    public static void applyTypeFilter() {
        ArrayList<DogTypeItem> list = DatabaseManager.getDogTypeDatabase().getAllDogTypes();
        // A null type list leaves the matcher's filter untouched, and an empty list sends an empty
        // filter. For example, with type 1 alerts off and the rest on, sub types 10 (main 1) and
        // 20 (main 2) give the filter [10].
        if (list != null) {
            AppConfig set = AppConfig.getInstance();
            ArrayList<Integer> typeFilter = new ArrayList();
            if (!set.isType1AlertOn()) {
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).mainType == 1) {
                        typeFilter.add(Integer.valueOf(list.get(i).subType));
                    }
                }
            }
            if (!set.isType2AlertOn()) {
                for (int i2 = 0; i2 < list.size(); i2++) {
                    if (list.get(i2).mainType == 2) {
                        typeFilter.add(Integer.valueOf(list.get(i2).subType));
                    }
                }
            }
            if (!set.isType4AlertOn()) {
                for (int i3 = 0; i3 < list.size(); i3++) {
                    if (list.get(i3).mainType == 4) {
                        typeFilter.add(Integer.valueOf(list.get(i3).subType));
                    }
                }
            }
            if (!set.isType5And6AlertOn()) {
                for (int i4 = 0; i4 < list.size(); i4++) {
                    if (list.get(i4).mainType == 5 || list.get(i4).mainType == 6) {
                        typeFilter.add(Integer.valueOf(list.get(i4).subType));
                    }
                }
            }
            getMatcher().setTypeFilter(typeFilter);
        }
    }
}
