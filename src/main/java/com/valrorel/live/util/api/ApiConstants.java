/*
 * Holds the server's request URL templates as String.format patterns, plus helpers that produce
 * request values: screen resolution, a numeric network code, a fixed app id and a JSON summary of
 * response headers. Every base URL comes from getBaseUrl, so all endpoints share one host. Callers
 * fill the templates with positional %1$s arguments, or with plain %s in order. getNetworkCode
 * relies on NetworkUtils for its connection checks, and getServerInfo logs headers only when
 * DogApp.debugMode is set.
 */
package com.valrorel.live.util.api;

import android.content.Context;
import android.net.ConnectivityManager;
import android.util.DisplayMetrics;
import android.util.Log;

import com.selranex.DogApp;
import com.valrorel.live.util.NetworkUtils;

import java.util.Map;

import org.json.JSONArray;

/**
 * 接口下载接口Host常量
 */
public class ApiConstants {
    public static final String logTag = ApiConstants.class.getSimpleName();

    private static String getBaseUrl() {
        return "http://v2.audio.example/";
    }

    /**
     * Static initializers run top to bottom, so these base fields must stay above every template
     * built from them; if moved below, a template would start with the text null.
     */
    public static final String baseUrl = getBaseUrl();
    public static final String apiBaseUrl = getBaseUrl();

    /**
     * 播单接口播放baseUrl
     */
    public static final String playBaseUrl = getBaseUrl();
    /**
     * Reads baseUrl after it has been set, so it holds the same host.
     */
    public static final String defaultBaseUrl = baseUrl;

    /**
     * 强刷收听最新信息
     */
    public static final String audioBooksListenToRecentlyUrl = apiBaseUrl + "AUDIO_PHONE/audioBooksListenToRecently?key=%1$s&mediaId=%2$s";

    /**
     * 有声书专辑信息
     */
    public static final String audioBooksAlbumUrl = apiBaseUrl + "AUDIO_PHONE/audioBooksAlbum?key=%1$s&albumId=%2$s&programId=%3$s&page=%4$s";

    /**
     * 红心收藏列表
     */
    public static final String collectedListUrl = apiBaseUrl + "AUDIO_PHONE/collectedListAction?key=%1$s";

    /**
     * 红心收藏列表
     */
    public static final String redHeartListUrl = apiBaseUrl + "AUDIO_PHONE/redHeartListAction?key=%1$s&page=%2$s";

    /**
     * 查询红心收藏列表是否更新
     */
    public static final String redHeartListUpdateUrl = apiBaseUrl + "AUDIO_PHONE/redHeartListIsUpdateAction?key=%1s";

    /**
     * 下载全部
     */
    public static final String downloadAllUrl = apiBaseUrl + "AUDIO_PHONE/downloadAll?key=%1$s&classId=%2$s&columnId=%3$s";

    /**
     * 播放接口
     */
    public static final String playUrl = playBaseUrl + "AUDIO_PLAY/play.do?playedTime=%s&classPlayedTime=%s&styleId=%s&mediaId=%s&mediatype=%s&location=%s&uidTemp=%s&pId=%s&seq=%s&frequencyId=%s";
    /**
     * 点播播放接口
     */
    public static final String playGetUrl = playBaseUrl + "play/play/get.do?ptime=%s&itemid=%s&ftype=%s&fid=%s&op=%s&wh=%s&net=%s&device=%s&mediaid=%s&cptime=%s&pid=%s&seq=%s&v=%s";

    /**
     * 收听记录上传接口
     */
    public static final String packagePointUrl = playBaseUrl + "AUDIO_PLAY/packagePoint.do";

    /**
     * 未播单个记录上传接口
     */
    public static final String notPlayedListUrl = playBaseUrl + "AUDIO_PLAY/notPlayedList.do";

    /**
     * 检查android
     */
    public static final String checkAndroidUrl = apiBaseUrl + "AUDIO_PHONE/checkandroid?interfaceType=%s";

    /**
     * 用户反馈
     */
    public static final String userFeedbackUrl = apiBaseUrl + "AUDIO_PHONE/userFeedbackAction?key=%1$s&userMail=%2$s&content=%3$s";

    /**
     * 节目信息
     */
    public static final String programInfoUrl = apiBaseUrl + "AUDIO_PHONE/programInfo?styleId=%s&mediaId=%s";

    /**
     * 获取之前的播放列表
     */
    public static final String previousShowUrl = apiBaseUrl + "AUDIO_PHONE/previousShow?key=%s&columnID=%s&classID=%s&page=%s";
    /**
     * Same endpoint as audioBooksAlbumUrl but with sequential %s slots, so arguments must be given
     * in key, albumId, programId, page order.
     */
    public static final String audioBooksAlbumStrUrl = apiBaseUrl + "AUDIO_PHONE/audioBooksAlbum?key=%s&albumId=%s&programId=%s&page=%s";
    /**
     * The %d page slot needs an integer argument; passing a String makes String.format throw
     * IllegalFormatConversionException.
     */
    public static final String audioBooksAlbumIntUrl = apiBaseUrl + "AUDIO_PHONE/audioBooksAlbum?key=%s&albumId=%s&programId=%s&page=%d";

    /**
     * 获取欢迎页信息
     */
    public static final String welcomePicturesUrl = apiBaseUrl + "AUDIO_PHONE/welcomePictures?uid=%s&deviceType=%s&version=%s&channel=%s&resolution=%s&actionIndex=%s";

    private static String appSourceKey = "appSource";
    /**
     * 获取频道列表
     */
    public static final String actionListUrl = apiBaseUrl + "AUDIO_PHONE/actionList?deviceType=%s&version=%s&channel=%s&udid=%s";

    /**
     * 获取新版本频道列表
     */
    public static final String packageListNewUrl = apiBaseUrl + "AUDIO_PHONE/packageListNew?playModuleId=%s&palyColumnId=%s&playFragmentId=%s&actionIndex=%s";

    /**
     * 获取新版全量栏目列表
     */
    public static final String packageListAllUrl = apiBaseUrl + "AUDIO_PHONE/packageListAll?playModuleId=%s&palyColumnId=%s&playFragmentId=%s";

    /**
     * 清空红心
     */
    public static final String clearRedHeartUrl = apiBaseUrl + "AUDIO_PHONE/clearRedHeart";

    /**
     * 查询流量包状态
     */
    public static final String flowOrderStatusUrl = defaultBaseUrl + "AUDIO_FLOW_ORDER/queryFlowOrderStatus";

    /**
     * 获取之前的播放列表，排序
     */
    public static final String previousShowSortUrl = apiBaseUrl + "AUDIO_PHONE/previousShow?key=%s&columnID=%s&classID=%s&page=%s&sort=%s";

    /**
     * 直播频道信息
     */
    public static final String liveChannelInfoUrl = apiBaseUrl + "/AUDIO_PHONE/getLiveChannelInfo.json?liveChannelId=%s";

    public static final String worldCupIndexUrl = apiBaseUrl + "worldcup-live-web/worldcup/index.json";

    /**
     * Takes only the team value; worldCupIndexUrl above has no placeholders and is used as is.
     */
    public static final String worldCupSupportUrl = apiBaseUrl + "worldcup-live-web/worldcup/support.json?team=%s";

    /**
     * 获取当前屏幕分辨率
     *
     * @param context
     * @return
     */
    public static String getScreenResolution(Context context) {
        DisplayMetrics dm;
        String resolution = "";
        try {
            dm = new DisplayMetrics();
            dm = context.getResources().getDisplayMetrics();
            // Builds width*height in pixels from the display metrics, for example "1080*1920"; any
            // exception leaves an empty string.
            resolution = dm.widthPixels + "*" + dm.heightPixels;
        } catch (Exception e) {
        }
        return resolution;
    }


    /**
     * 获取当前连接类型代码: 1 wifi, 2 4g, 3 3g, 4 2g, 5 none or unknown (the codes ApiConfig documents)
     *
     * @param context
     * @return
     */
    public static String getNetworkCode(Context context) {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            // Without a connectivity service the code is 5, the same as an unknown connection.
            if (connectivityManager == null) {
                return "5";
            } else {
                // A disconnected device skips all type checks and ends at 5.
                boolean isConnected = NetworkUtils.isNetworkAvailable(context);
                if (isConnected) {
                    if (NetworkUtils.isWifi(context)) {
                        // wifi网络
                        return "1";
                    } else {
                        // Checks run 2G, then 4G, then 3G, so a connection that NetworkUtils
                        // counts under more than one gets the first match; a mobile connection
                        // matching none of them falls through to 5.
                        if (NetworkUtils.is2G(context)) {
                            // 2G网络
                            return "4";
                        } else if (NetworkUtils.is4G(context)) {
                            // 4G网络
                            return "2";
                        } else if (NetworkUtils.is3G(context)) {
                            // 3G网络
                            return "3";
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 未知类型连接
        return "5";
    }

    /**
     * 获取appId
     *
     * @return
     */
    public static String getAppId() {
        // Constant app id, sent with every request as appid.
        return "10001";
    }

    /**
     * 从http响应头中获取debug信息
     *
     * @param cookies
     * @return
     */
    public static String getServerInfo(Map<String, String> cookies) {
        // Starts as an empty JSON array, so a null map or any exception yields "[]".
        String serverInfo = "[]";
        try {
            if (cookies == null) {
                serverInfo = "[]";
            } else {
                // Every header is logged only when the app's debug flag is set.
                if (DogApp.debugMode) {
                    String key;
                    String value;
                    for (Map.Entry<String, String> entry : cookies.entrySet()) {
                        key = entry.getKey();
                        value = entry.getValue();
                        Log.d(logTag, "key : " + key + " , value= " + value);
                    }
                }
                JSONArray jsonArray = new JSONArray();
                // Only X-Cache is copied: headers {X-Cache: HIT} yield ["X-Cache: HIT"], and any
                // map without it yields [].
                if (cookies.containsKey("X-Cache")) {
                    jsonArray.put("X-Cache: " + cookies.get("X-Cache"));
                    Log.d(logTag, "getServerInfo :  " + jsonArray.toString());
                }
                serverInfo = jsonArray.toString();
            }
        } catch (Exception e) {
        }
        return serverInfo;
    }
}
