/*
 * Builds the app's server requests: each method assembles one endpoint URL and an ordered
 * parameter map, then hands them to ApiTask, UploadTask or RemoteLoadTask without starting
 * anything. The base URLs are static strings built from host. The static block at class load, and
 * any later setHost call, rewrites them, so a task built after setHost targets the new server
 * while one built earlier keeps its URL. Maps are LinkedHashMaps, so keys keep insertion order,
 * and optional values are added only when non-null. Callers get the object through getInstance.
 */
package com.selranex.task;

import android.content.Context;
import android.location.Location;

import com.selranex.DogApp;
import com.selranex.data.DogPoint;
import com.selranex.data.GridDogRecord;
import com.selranex.account.AppConfig;
import com.selranex.account.DeviceUtils;
import com.selranex.location.MyLocation;
import com.selranex.util.ChannelUtil;
import com.selranex.util.KlpPrefs;
import com.selranex.util.UrlBuilder;
import com.selranex.storage.AppStorage;
import com.galradex.analytics.SdAnalyticHelper;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

public class ApiUrls {
	public static final String TAG = ApiUrls.class.getSimpleName();
	/**
	 * Starting host; the field initializers below build every base URL from this value before the
	 * static block replaces them.
	 */
	public static String host = "api.prod-server.example";

	public static String speedCameraBaseUrl = "http://" + host
			+ "/trafficradio/speedCamera/";
	public static String sudouFmBaseUrl = "http://" + host
			+ "/trafficradio/sudouFM/";
	public static String sudouFmV3BaseUrl = "http://" + host
			+ "/trafficradio/sudouFM_V3/";
	private static String thirdPartyPushBaseUrl = "http://" + host
			+ "/trafficradio/thirdpartyPush/";
	private static String kaolapoBaseUrl = "http://" + host
			+ "/trafficradio/kaolapo/";

	/**
	 * Each entry is a host followed by a label in parentheses, so an entry as a whole is not
	 * itself a usable host string.
	 */
	public static String[] serverHosts = {
			"api.prod-server.example(正式服务器)", 
			"api.test-server.example(测试服务器)",
			"192.168.6.9:8080(开发者甲本机)", 
			"192.168.6.30:8080(开发者乙本机)", 
			"192.168.6.47:8080(开发者丙本机)" 
	};

	private static final String searchBaseUrl = "http://" + host
			+ "/trafficradio/search/";

	private static ApiUrls instance = null;

	/**
	 * Created on first call; the instance holds no state, since every method reads only the static
	 * URL fields.
	 */
	public static ApiUrls getInstance() {
		if (instance == null) {
			instance = new ApiUrls();
		}
		return instance;
	}

	private ApiUrls() {
	}

	static {
		// Runs after all static field initializers above, so the URLs they built from the default
		// host are replaced with ones for the stored host, or for the debug/production default
		// when readHostFile returns null.
		setHost(AppStorage.readHostFile());
	}

	public static void setHost(String hostStr) {
		// Only a non-null host also repoints the OAuth and voice-library URLs held by the two
		// activities; the null branch leaves those as they were.
		if (hostStr != null) {
			host = hostStr;
			com.selranex.activity.SocialOAuthActivity.weixinApiUrl = "http://" + host + "/sns/";
			com.selranex.activity.PreferActivity.voiceLibraryUrl = "http://" + host + "/1/1/1/android_voice_library/";
		} else {
			// With no stored host, debug builds target the test server and all others the
			// production server.
			if (DogApp.debugMode) {
				host = "api.test-server.example";
			} else {
				host = "api.prod-server.example";
			}
		}

		// Every base URL is recomputed here because each is a plain string captured from host, not
		// derived on each use; one left out would stay on the old server.
		speedCameraBaseUrl = "http://" + host + "/trafficradio/speedCamera/";
		sudouFmBaseUrl = "http://" + host + "/trafficradio/sudouFM/";
		thirdPartyPushBaseUrl = "http://" + host
				+ "/trafficradio/thirdpartyPush/";
		com.valrorel.live.LiveConfig.setHost(host);
		kaolapoBaseUrl = "http://" + host + "/trafficradio/kaolapo/";
		sudouFmV3BaseUrl = "http://" + host + "/trafficradio/sudouFM_V3/";
	}

	public RemoteLoadTask getCameras(String gridVersionPairs) {
		Map<String, String> map = new LinkedHashMap<String, String>();
		map.put("gridVersionPairs", gridVersionPairs);
		return new RemoteLoadTask(speedCameraBaseUrl + "getCameras.action",
				map, 0);
	}

	public ApiTask getSpeedCameraVersion(String reportVersion) {
		Map<String, String> map = new LinkedHashMap<String, String>();
		// reportVersion is optional and omitted when null.
		if (reportVersion != null) {
			map.put("reportVersion", reportVersion);
		}

		String curChannel = ChannelUtil.getChannel(DogApp.appContext);
		String stableChannel = ChannelUtil.getFirstChannel(DogApp.appContext);
		// isFirstPublish is "1" when the current channel equals the first recorded channel and "0"
		// otherwise, e.g. current "a" and first "b" send channelName=a, isFirstPublish=0.
		String isFirstPublish = "1";
		if (!curChannel.equals(stableChannel)) {
			isFirstPublish = "0";
		}
		map.put("channelName", curChannel);
		map.put("isFirstPublish", isFirstPublish);

		return new ApiTask(speedCameraBaseUrl
				+ "getSpeedCameraDataLatestVersion.action", map,
				0);
	}

	public UploadTask uploadTrack(File file) {
		// UploadTask takes only a URL, a part name and a file, so any query must already be in the
		// URL; this endpoint has no parameters of its own, hence null.
		String url = UrlBuilder.buildUrlWithParams(speedCameraBaseUrl
				+ "uploadUserTrack.action", null);
		UploadTask uploadTask = new UploadTask(url, "track", file);
		return uploadTask;
	}

	public UploadTask uploadRouteFile(File csFile, int type, String isEncrypted) {
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("fileName", isEncrypted);
		// type goes as its decimal string; both values travel in the query string built below, not
		// in the upload body.
		params.put("type", String.valueOf(type));

		String url = UrlBuilder.buildUrlWithParams(speedCameraBaseUrl
				+ "uploadRouteFile.action", params);
		UploadTask uploadTask = new UploadTask(url, "routeFile", csFile);
		return uploadTask;
	}

	public ApiTask syncRouteFiles(String localRouteList) {
		Map<String, String> map = new LinkedHashMap<String, String>();
		if (localRouteList != null) {
			map.put("localRouteList", localRouteList);
		}
		return new ApiTask(speedCameraBaseUrl + "syncUserRouteFiles.action",
				map, 0);
	}

	/**
	 * Reports a user-added camera from the car's own position (lati/longi), speed and heading;
	 * style is sent as given.
	 */
	public ApiTask addCamera(DogPoint dogRecord, String style) {
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("addedCameraId", dogRecord.dogId);
		params.put("carLat", String.valueOf(dogRecord.lati));
		params.put("carLng", String.valueOf(dogRecord.longi));
		params.put("cameraStyle", style);
		params.put("carSpeed", String.valueOf(dogRecord.carSpeed));
		params.put("carAngle", String.valueOf(dogRecord.azimuth));

		// The track is optional and sent as carTrackPoints only when present.
		if (dogRecord.track != null) {// carTrackPoints
			params.put("carTrackPoints", dogRecord.track);
		}

		return new ApiTask(speedCameraBaseUrl + "userAddCamera.action", params,
				0);
	}

	/**
	 * Unlike addCamera, sends the camera's map coordinates (mapLongitude/mapLatitude) and an
	 * integer style.
	 */
	public ApiTask modifyCamera(DogPoint dogRecord, int style) {
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("addedCameraId", dogRecord.dogId);
		params.put("cameraLng", String.valueOf(dogRecord.mapLongitude));
		params.put("cameraLat", String.valueOf(dogRecord.mapLatitude));
		params.put("cameraStyle", String.valueOf(style));
		params.put("cameraAngle", String.valueOf(dogRecord.azimuth));

		return new ApiTask(speedCameraBaseUrl + "userModifyCamera.action",
				params, 0);
	}

	/**
	 * loc may be null, in which case the car position is left out; errorDog must not be, as its
	 * fields are read unconditionally.
	 */
	public ApiTask reportErrorCamera(MyLocation loc, GridDogRecord errorDog) {
		Map<String, String> params = new LinkedHashMap<String, String>();
		if (loc != null) {
			params.put("carLat", String.valueOf(loc.getLatitude()));
			params.put("carLng", String.valueOf(loc.getLongitude()));
		}
		// The camera ID joins grid version, grid ID and index with underscores, e.g. 3, 120 and 7
		// give "3_120_7"; %d requires these fields to be integer types.
		params.put(
				"errorCameraId",
				String.format("%d_%d_%d", errorDog.gridVersion,
						errorDog.gridId, errorDog.dogIndex));
		params.put("errorCameraLng", String.valueOf(errorDog.longitude));
		params.put("errorCameraLat", String.valueOf(errorDog.latitude));
		params.put("errorCameraType", String.valueOf(errorDog.type));
		params.put("errorCameraSpeed", String.valueOf(errorDog.speedLimit));

		return new ApiTask(speedCameraBaseUrl + "reportErrorCamera.action",
				params, 0);
	}

	/**
	 * loc is dereferenced without a check, so callers must pass a non-null location.
	 */
	public ApiTask getDynamicTraffic(MyLocation loc) {
		Map<String, String> map = new LinkedHashMap<String, String>();
		map.put("lon", String.valueOf(loc.getLongitude()));
		map.put("lat", String.valueOf(loc.getLatitude()));
		map.put("direction", String.valueOf(loc.getDirection()));
		map.put("speed", String.valueOf(loc.getSpeed()));
		return new ApiTask(speedCameraBaseUrl + "getDynamicTraffic.action",
				map, 0);
	}

	/**
	 * Uses the short keys lon/lat/direction/type/speed, as getDynamicTraffic does, rather than the
	 * car* keys of addCamera.
	 */
	public ApiTask addIdentifiedCamera(DogPoint dog) {
		Map<String, String> map = new LinkedHashMap<String, String>();
		map.put("addedCameraId", dog.dogId);
		map.put("lon", String.valueOf(dog.longi));
		map.put("lat", String.valueOf(dog.lati));
		map.put("direction", String.valueOf(dog.azimuth));
		map.put("type", String.valueOf(dog.type));
		map.put("speed", String.valueOf(dog.speedLimit));
		map.put("playNum", String.valueOf(dog.playNum));
		return new ApiTask(
				speedCameraBaseUrl + "addUserIdentifiedSpeedCamera.action",
				map, 0);
	}

	/**
	 * Each of the user setting JSON, push registration ID and obretorToken is sent only if
	 * AppConfig returns it non-null, so the map may end up empty.
	 */
	public ApiTask uploadUserInfo() {
		Map<String, String> map = new LinkedHashMap<String, String>();
		JSONObject userSetting = AppConfig.getInstance().getUserSetting();
		if (userSetting != null) {
			map.put("userSetting", userSetting.toString());
		}
		String jpushRegistrationId = AppConfig.getInstance()
				.getJPushRegistrationId();
		if (jpushRegistrationId != null) {
			map.put("jPushRegistrationID", jpushRegistrationId);
		}
		String obretorToken = AppConfig.getInstance().getObretorToken();
		if (obretorToken != null) {
			map.put("obretorToken", obretorToken);
		}

		return new ApiTask(speedCameraBaseUrl + "uploadUserInfo.action", map,
				0);
	}

	/**
	 * Only the non-null arguments are put into the map.
	 */
	public ApiTask updatePersonalInfo(String nickName, String userSetting,
			String token, String carModel) {
		Map<String, String> map = new LinkedHashMap<String, String>();
		if (nickName != null) {
			map.put("nickName", nickName);
		}
		if (userSetting != null) {
			map.put("userSetting", userSetting);
		}
		if (token != null) {
			map.put("token", token);
		}
		if (carModel != null) {
			map.put("carModel", carModel);
		}

		return new ApiTask(speedCameraBaseUrl + "personalInfoUpdate.action",
				map, 0);
	}

	public ApiTask uploadShareTimes() {
		Map<String, String> map = new LinkedHashMap<String, String>();
		// Always reports a single share per call.
		map.put("times", String.valueOf(1));
		return new ApiTask(speedCameraBaseUrl + "uploadUserShareTimes.action",
				map, 0);
	}

	// 修改积分
	public ApiTask changeScore(int score, int scoreType, Object... scoreParams) {
		Map<String, String> map = new LinkedHashMap<String, String>();
		map.put("score", String.valueOf(score));
		// The sign is the MD5 hex of the user token, the literal "_lkfm_" and the score, e.g.
		// token "t" and score 5 hash "t_lkfm_5"; a null token is concatenated as the text "null".
		map.put("sign", DeviceUtils.md5Hex(AppConfig.getInstance()
				.getUserToken() + "_lkfm_" + String.valueOf(score)));
		map.put("scoreType", String.valueOf(scoreType));
		// Score type 1 reads scoreParams[0] and [1] as social type and share ID, so such calls
		// need at least two extra arguments.
		if (scoreType == 1) {
			map.put("socialType", String.valueOf(scoreParams[0]));
			map.put("shareID", String.valueOf(scoreParams[1]));
		}
		return new ApiTask(speedCameraBaseUrl + "changeUserScore.action", map,
				0);
	}

	public ApiTask uploadRadioWifiInfo(String phoneModel,
			String androidVersion, String radioWifiInfo, long infoTime,
			int isGpsFixed, Location location) {
		Map<String, String> map = new LinkedHashMap<String, String>();

		map.put("phoneModel", phoneModel);
		map.put("androidVersion", androidVersion);
		map.put("radioWifiInfo", radioWifiInfo);
		map.put("infoTime", String.valueOf(infoTime));
		map.put("isGpsFixed", String.valueOf(isGpsFixed));
		// Coordinates are sent only when isGpsFixed is exactly 1 and a location exists; any other
		// flag value sends the flag alone.
		if (isGpsFixed == 1 && location != null) {
			map.put("longi", String.valueOf(location.getLongitude()));
			map.put("lati", String.valueOf(location.getLatitude()));
		}

		return new ApiTask(speedCameraBaseUrl + "uploadRadioAndWifiInfo.action",
				map, 0);
	}

	public ApiTask getRecommendation() {
		return new ApiTask(
				speedCameraBaseUrl + "getRecommendation.action");
	}
	
	// 获取更新
	public ApiTask getNewestVersionInfo() {
		return new ApiTask(
				speedCameraBaseUrl + "getNewestVersionSoftwareInfo.action");
	}

	// 手机验证码相关
	public ApiTask verifyPhoneNumber(String phoneNumber) {
		Map<String, String> map = new LinkedHashMap<String, String>();
		map.put("phoneNumber", phoneNumber);

		return new ApiTask(speedCameraBaseUrl + "verifyPhoneNumber.action",
				map, 0);
	}

	public ApiTask acquirePhoneCheckCode(String phoneNumber) {
		Map<String, String> map = new LinkedHashMap<String, String>();
		map.put("phoneNumber", phoneNumber);

		return new ApiTask(
				speedCameraBaseUrl + "acquirePhoneCheckCode.action", map,
				0);
	}

	public ApiTask verifyPhoneCheckCode(String phoneNumber, String captcha) {
		Map<String, String> map = new LinkedHashMap<String, String>();
		map.put("phoneNumber", phoneNumber);
		map.put("captcha", captcha);

		return new ApiTask(speedCameraBaseUrl + "verifyPhoneCheckCode.action",
				map, 0);
	}

	public ApiTask registerByPhone(String phoneNumber, String phonePassword) {
		Map<String, String> map = new LinkedHashMap<String, String>();
		map.put("phoneNumber", phoneNumber);
		map.put("phonePassword", phonePassword);

		return new ApiTask(speedCameraBaseUrl + "registerByPhone.action", map,
				0);
	}

	public ApiTask updatePhonePassword(String phoneNumber, String phonePassword) {
		Map<String, String> map = new LinkedHashMap<String, String>();
		map.put("phoneNumber", phoneNumber);
		map.put("phonePassword", phonePassword);

		return new ApiTask(
				speedCameraBaseUrl + "updatePhonePassword.action", map,
				0);
	}

	/**
	 * Same parameters as bindSocialAccount, only the endpoint differs; socialUid is put
	 * unconditionally while socialParam and socialNickName are dropped when null.
	 */
	public ApiTask registerAndLogin(int socialType, String socialUid,
			String socialParam, String socialNickName) {
		Map<String, String> map = new LinkedHashMap<String, String>();
		map.put("socialType", String.valueOf(socialType));
		map.put("socialUid", socialUid);
		if (socialParam != null) {
			map.put("socialParam", socialParam);
		}
		if (socialNickName != null) {
			map.put("socialNickName", socialNickName);
		}

		return new ApiTask(speedCameraBaseUrl + "registerAndLogin.action", map,
				0);
	}

	// 绑定
	public ApiTask bindSocialAccount(int socialType, String socialUid,
			String socialParam, String socialNickName) {
		Map<String, String> map = new LinkedHashMap<String, String>();
		map.put("socialType", String.valueOf(socialType));
		map.put("socialUid", socialUid);
		if (socialParam != null) {
			map.put("socialParam", socialParam);
		}
		if (socialNickName != null) {
			map.put("socialNickName", socialNickName);
		}

		return new ApiTask(
				speedCameraBaseUrl + "bindingSocialAccount.action", map,
				0);
	}

	/**
	 * Unbinding needs only the social type and that type's user ID.
	 */
	public ApiTask unbindSocialAccount(int socialType,
			final String socialUidOfSocialType) {
		Map<String, String> map = new LinkedHashMap<String, String>();
		map.put("socialType", String.valueOf(socialType));
		map.put("socialUid", socialUidOfSocialType);
		return new ApiTask(speedCameraBaseUrl + "unbindingSocialAccount.action",
				map, 0);
	}

	public ApiTask downloadMyAddCameras() {
		return new ApiTask(
				speedCameraBaseUrl + "downloadMyAddCameras.action");
	}

	public ApiTask getUserInfo() {
		return new ApiTask(speedCameraBaseUrl + "getUserInfo.action");
	}
	
	public ApiTask getSplash() {
		return new ApiTask(speedCameraBaseUrl + "getSplash.action");
	}

	// 推送相关
	public ApiTask reportReceiveCallback(int socialType, String msgID,
			String jsonContent) {
		// The social type is sent under the key "type" and msgID is optional; the receive and open
		// callbacks differ only in endpoint.
		Map<String, String> map = new LinkedHashMap<String, String>();
		map.put("type", String.valueOf(socialType));
		map.put("content", jsonContent);
		if (msgID != null) {
			map.put("msgID", msgID);
		}

		return new ApiTask(thirdPartyPushBaseUrl
				+ "clientReceiveCallback.action", map, 0);
	}

	public ApiTask reportOpenCallback(int socialType, String msgID,
			String jsonContent) {
		Map<String, String> map = new LinkedHashMap<String, String>();
		map.put("type", String.valueOf(socialType));
		map.put("content", jsonContent);
		if (msgID != null) {
			map.put("msgID", msgID);
		}

		return new ApiTask(thirdPartyPushBaseUrl
				+ "clientOpenCallback.action", map, 0);
	}

	/**
	 * The camera ID travels in the URL query and the photo as the "dogPhoto" part.
	 */
	public UploadTask uploadCameraPhoto(String cameraId, File file) {
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("addedCameraId", cameraId);

		String url = UrlBuilder.buildUrlWithParams(speedCameraBaseUrl
				+ "uploadCameraPhoto.action", params);
		UploadTask uploadTask = new UploadTask(url, "dogPhoto", file);
		return uploadTask;
	}

	public ApiTask addCameraErrorClass(String cameraId, int errorClass,
			String lightType, int defaultSpeed) {
		// String.valueOf leaves a String unchanged except that null becomes the text "null".
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("errorCameraId", String.valueOf(cameraId));
		params.put("errorClass", String.valueOf(errorClass));
		// The extra field depends on errorClass: 2 or 3 send lightType as offsetDistance, 4 sends
		// defaultSpeed as rightType, and any other class sends none.
		if (errorClass == 2 || errorClass == 3) {
			params.put("offsetDistance", lightType);
		} else if (errorClass == 4) {
			params.put("rightType", String.valueOf(defaultSpeed));
		}

		return new ApiTask(speedCameraBaseUrl + "addCameraErrorClass.action",
				params, 0);
	}

	public ApiTask downloadOfflineData() {
		// No parameters of its own; ApiTask's constructor still adds the common ones.
		return new ApiTask(
				speedCameraBaseUrl + "downloadEdogOfflineData.action", null,
				0);
	}

	/**
	 * --------------------------------Kaolapo----
	 */
	public ApiTask bindKaolapo(Context context) {
		// The device ID is concatenated into the query by hand, as KlpPrefs returns it, rather
		// than through a parameter map.
		return new ApiTask(kaolapoBaseUrl + "binding.action?kaolapoDeviceID="
				+ KlpPrefs.getKlpId(context));
	}

	public ApiTask unbindKaolapo(Context context) {
		return new ApiTask(kaolapoBaseUrl + "unbinding.action?kaolapoDeviceID="
				+ KlpPrefs.getKlpId(context));
	}

	public ApiTask switchFM(String fmFrequency) {
		// Every frequency except the exact string "20.0" is reported to analytics before the task
		// is built; fmFrequency must be non-null.
		if (!fmFrequency.equals("20.0")) {
			SdAnalyticHelper.trackRadioFrequency(fmFrequency);
		}
		return new ApiTask(kaolapoBaseUrl + "switchFM.action?fm="
				+ fmFrequency);
	}

	public ApiTask getKaolapoInfo(Context context) {
		return new ApiTask(kaolapoBaseUrl + "getKaolapoInfo.action?kaolapoDeviceID="
				+ KlpPrefs.getKlpId(context));
	}

	public ApiTask getFMList(Context context) {
		return new ApiTask(kaolapoBaseUrl + "getFMList.action?kaolapoDeviceID="
				+ KlpPrefs.getKlpId(context));
	}

	public ApiTask playerControl(int playerType) {
		// The player action is the int playerType written straight into the query.
		return new ApiTask(kaolapoBaseUrl + "playerControl.action?action="
				+ playerType);
	}

	public ApiTask getTrafficPackageDetail() {
		return new ApiTask(
				kaolapoBaseUrl + "getTrafficPackageDetail.action");
	}
}
