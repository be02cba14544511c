/*
 * Holds the server endpoint URL templates and a few helpers that turn device or response state
 * into plain strings. Each template is a host constant joined at class load with a path whose
 * placeholders are filled by String.format: positional %1$s slots bind by index, plain %s slots
 * bind in argument order. getResolution and getNetworkCode read from the given Context, and
 * getServerInfo is called by ErrorListenerWrapper with the headers of a failed response.
 */
package com.valrorel.live.util.api;

import android.content.Context;
import android.net.ConnectivityManager;
import android.util.DisplayMetrics;
import android.util.Log;

import com.selranex.DogApp;
import com.valrorel.live.util.NetworkUtil;

import java.util.Map;
import java.util.Set;

import org.json.JSONArray;

/**
 * 通过get从服务端获取常用接口
 * 
 * 
 */
public class ApiConfig {
	public static final String TAG = ApiConfig.class.getSimpleName();
	
	public static final String mainHost = "http://api.audio.example/";

	public static final String phoneHost = "http://api.audio.example/";
	
	public static final String playHost = "http://api.audio.example/";

	/**
	 * flowHost is bound to mainHost, so changing mainHost also moves the flow-order endpoint.
	 */
	public static final String flowHost = mainHost; 
	/** 听过的节目 **/
	public static final String listenRecentlyUrl = phoneHost
			+ "NIMBUS_PHONE/audioBooksListenToRecently?key=%1$s&mediaId=%2$s";

	/** 接口为获取专辑的接口 **/
	public static final String albumUrl = phoneHost
			+ "NIMBUS_PHONE/audioBooksAlbum?key=%1$s&albumId=%2$s&programId=%3$s&page=%4$s";

	/** 红心的节目列表 **/
	public static final String collectedListUrl = phoneHost
			+ "NIMBUS_PHONE/collectedListAction?key=%1$s";

	/** 四级联动&小红点 **/
	public static final String redHeartListUrl = phoneHost
			+ "NIMBUS_PHONE/redHeartListAction?key=%1$s&page=%2$s";
	/** 判断是否有新的幻听云 **/
	public static final String redHeartUpdateUrl = phoneHost
			+ "NIMBUS_PHONE/redHeartListIsUpdateAction?key=%1s";
	/** 点击单集下载 **/
	public static final String downloadAllUrl = phoneHost
			+ "NIMBUS_PHONE/downloadAll?key=%1$s&classId=%2$s&columnId=%3$s";

	/** 播放上传相关--post--老版本 **/
	public static final String playUrl = playHost
			+ "NIMBUS_PLAY/play.do?playedTime=%s&classPlayedTime=%s&styleId=%s&mediaId=%s&mediatype=%s"
			+ "&location=%s&uidTemp=%s&pId=%s&seq=%s&frequencyId=%s";
	/** 播放上传相关--get--新版 **/
	public static final String playGetUrl = playHost
			+ "play/play/get.do?ptime=%s&itemid=%s&ftype=%s&fid=%s&op=%s&wh=%s&net=%s&device=%s&mediaid=%s&cptime=%s&pid=%s&seq=%s&v=%s";

	/** 广告--post **/
	public static final String packagePointUrl = playHost
			+ "NIMBUS_PLAY/packagePoint.do";

	/** 广告--get **/
	public static final String notPlayedListUrl = playHost
			+ "NIMBUS_PLAY/notPlayedList.do";
	/** 检测更新地址 */
	public static final String checkAndroidUrl = phoneHost
			+ "NIMBUS_PHONE/checkandroid?interfaceType=%s";
	/** 反馈地址 */
	public static final String feedbackUrl = phoneHost
			+ "NIMBUS_PHONE/userFeedbackAction?key=%1$s&userMail=%2$s&content=%3$s";

	/** 节目详情说明 */
	public static final String programInfoUrl = phoneHost
			+ "NIMBUS_PHONE/programInfo?styleId=%s&mediaId=%s";

	/** 往期回顾 */
	public static final String previousShowUrl = phoneHost
			+ "NIMBUS_PHONE/previousShow?key=%s&columnID=%s&classID=%s&page=%s";

	/** 专辑列表 */
	public static final String albumPageUrl = phoneHost
			+ "NIMBUS_PHONE/audioBooksAlbum?key=%s&albumId=%s&programId=%s&page=%s";

	/**
	 * The page slot here is %d, so the argument must be an integer type; passing a String throws
	 * IllegalFormatConversionException when formatted, unlike albumPageUrl.
	 */
	public static final String albumIntPageUrl = phoneHost
			+ "NIMBUS_PHONE/audioBooksAlbum?key=%s&albumId=%s&programId=%s&page=%d";

	// 获取欢迎界面的开机动画及广告url
	public static final String welcomePicturesUrl = phoneHost
			+ "NIMBUS_PHONE/welcomePictures?uid=%s&deviceType=%s&version=%s&channel=%s&resolution=%s&actionIndex=%s";

	public static final String actionListUrl = phoneHost
			+ "NIMBUS_PHONE/actionList?deviceType=%s&version=%s&channel=%s&udid=%s";
	
	/**
	 * 获取新的笔记列表
	 */
	public static final String packageListNewUrl = phoneHost +
	"NIMBUS_PHONE/packageListNew?playModuleId=%s&palyColumnId=%s&playFragmentId=%s&actionIndex=%s";
	
	/**
	 * 获取全部的音频列表
	 */
	public static final String packageListAllUrl = phoneHost +
	"NIMBUS_PHONE/packageListAll?playModuleId=%s&palyColumnId=%s&playFragmentId=%s";
	
	/**
	 * 清空幻听云
	 */
	public static final String clearRedHeartUrl = phoneHost +
			"NIMBUS_PHONE/clearRedHeart";
	/**
	 * 查询是否有流量包
	 */
	public static final String flowOrderStatusUrl = flowHost +
			"NIMBUS_FLOW_ORDER/queryFlowOrderStatus";
	
	/**
	 * Same query as previousShowUrl with sort as a fifth argument, so callers must supply five
	 * values.
	 */
	public static final String previousShowSortUrl = phoneHost
			+ "NIMBUS_PHONE/previousShow?key=%s&columnID=%s&classID=%s&page=%s&sort=%s";
	
	private static String appSourceKey = "appSource";
	
	/**
	 * 直播间地址
	 */
	public static final String liveChannelInfoUrl = phoneHost +
			"/NIMBUS_PHONE/getLiveChannelInfo.json?liveChannelId=%s";
	
	/**
	 * 世界杯首页
	 */
	public static final String worldCupIndexUrl = phoneHost+"worldcup-live-web/worldcup/index.json";
	/**
	 * 世界杯竞猜
	 */
	public static final String worldCupSupportUrl = phoneHost+"worldcup-live-web/worldcup/support.json?team=%s";
	
	/**
	 * 获取屏幕分辨率
	 */
	public static String getResolution(Context context) {
		// Starts empty so that any failure reading the metrics, such as a null context, yields "".
		String resolution = "";
		try {
			DisplayMetrics dm = new DisplayMetrics();
			dm = context.getResources().getDisplayMetrics();
			// Width comes first, e.g. 1080 by 1920 pixels gives "1080*1920".
			resolution = String.valueOf(dm.widthPixels) + "*"
					+ String.valueOf(dm.heightPixels);
		} catch (Exception e) {
			resolution = "";
		}
		return resolution;
	}

	/**
	 * 获取网络类型编码：1 wifi，2 4g，3 3g，4 2g，5 无网络
	 */
	public static String getNetworkCode(Context context) {
		try {
			ConnectivityManager connectivityManager = ((ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE));
			// "5" means no network; it is also returned when the connectivity service is
			// unavailable.
			if (connectivityManager == null) {
				return "5";
			}
			boolean isConnected = NetworkUtil.isNetworkAvailable(context);
			if (!isConnected) {
				return "5";
			}
			if (NetworkUtil.isWifi(context)) {
				// wifi
				return "1";
			}
			if (NetworkUtil.is4G(context)) {
				// 4g
				return "2";
			}
			// 2G is tested before 3G, so a connection that matches both yields "4"; swapping these
			// checks changes the code sent.
			if (NetworkUtil.is2G(context)) {
				// 2g
				return "4";
			}
			if (NetworkUtil.is3G(context)) {
				// 3g
				return "3";
			}
		} catch (Exception err) {
			// After an exception the method falls through to "5" rather than propagating it.
			err.printStackTrace();
		}
		return "5";
	}
	
	public static String getAppId() {
		return "10001";
	}
	
	/**
	 * 获取服务器函数
	 * @param headers 响应头
	 */
	public static String getServerInfo(Map<String, String> headers) {
		// "[]" is the empty JSON array, returned for null headers or any exception, so callers
		// always receive JSON array text.
		String sev = "[]";
		if (headers == null) {
			return sev;
		}
		try {
			// Every header is logged only in debug mode.
			if (DogApp.debugMode) {
				Set<Map.Entry<String, String>> entrys = headers.entrySet();
				for (Map.Entry<String, String> en : entrys) {
					Log.d(TAG,
							"key : " + en.getKey() + " , value= "
									+ en.getValue());
				}
			}
			JSONArray ja = new JSONArray();
			
			// Only the X-Cache header is copied, e.g. "X-Cache: HIT" gives ["X-Cache: HIT"];
			// without it the result is "[]".
			if(headers.containsKey("X-Cache")){
				ja.put("X-Cache: " + headers.get("X-Cache"));
				Log.d(TAG, "getServerInfo :  "+ja.toString());
			}
			sev = ja.toString();
		} catch (Exception e) {
			sev = "[]";
		}
		return sev;
	}
}
