package com.selranex.account;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.selranex.util.ChannelUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app's one settings store, over the private "config.lk" preferences file. Where callers
 * write a value under one name and read it under another, both names use one key. It opens the
 * file with the application context that DogApp hands ChannelUtil.isAllowed first in every
 * process.
 */
public class AppConfig {

	private static AppConfig instance = null;

	/** The activity last brought to the front; read by the widget. */
	public static Activity launchedActivity = null;

	private SharedPreferences preferences = null;
	private boolean firstRun = false;

	private AppConfig(Context context) {
		preferences = context.getSharedPreferences("config.lk", Context.MODE_PRIVATE);
		firstRun = !preferences.getBoolean("launched", false);
		putBoolean("launched", true);
	}

	public static synchronized AppConfig getInstance() {
		if (instance == null) {
			instance = new AppConfig(ChannelUtil.getContext());
		}
		return instance;
	}

	private String getString(String key) {
		return preferences.getString(key, null);
	}

	private void putString(String key, String value) {
		preferences.edit().putString(key, value).commit();
	}

	private boolean getBoolean(String key, boolean defValue) {
		return preferences.getBoolean(key, defValue);
	}

	private void putBoolean(String key, boolean value) {
		preferences.edit().putBoolean(key, value).commit();
	}

	private int getInt(String key, int defValue) {
		return preferences.getInt(key, defValue);
	}

	private void putInt(String key, int value) {
		preferences.edit().putInt(key, value).commit();
	}

	private long getLong(String key) {
		return preferences.getLong(key, 0L);
	}

	private void putLong(String key, long value) {
		preferences.edit().putLong(key, value).commit();
	}

	// ---- start-up

	/**
	 * True for the whole first process run after install.
	 */
	public boolean isFirstRun() {
		return firstRun;
	}

	public boolean isFirstLaunch() {
		return firstRun;
	}

	public int getFirstLaunchFlag() {
		return firstRun ? 1 : 0;
	}

	public String getLaunchTarget() {
		return getString("launch_target");
	}

	public void setLoggedIn(boolean loggedIn) {
		putBoolean("logged_in", loggedIn);
	}

	/** The server's AutoPlay setting, 1 to play on start. */
	public int getAutoStartFlag() {
		return getInt("auto_play", 0);
	}

	public void setAutoPlay(int autoPlay) {
		putInt("auto_play", autoPlay);
	}

	public void setAutoPlay(boolean autoPlay) {
		setAutoPlay(autoPlay ? 1 : 0);
	}

	public boolean isShortcutAdded() {
		return getBoolean("shortcut_added", false);
	}

	public void setShortcutAdded(boolean added) {
		putBoolean("shortcut_added", added);
	}

	/** The day (yyyy-MM-dd) of the last daily update check. */
	public String getLastDailyDate() {
		return preferences.getString("last_daily_date", "");
	}

	public void setLastDailyDate(String date) {
		putString("last_daily_date", date);
	}

	public void setDefaultFirstPage(int page) {
		putInt("default_first_page", page);
	}

	// ---- account: the user id is the SysID the server hands out at login

	public String getSysId() {
		return getString("sys_id");
	}

	public void setSysId(String sysId) {
		putString("sys_id", sysId);
	}

	public String getUserId() {
		return getSysId();
	}

	public void setUserId(String userId) {
		setSysId(userId);
	}

	public String getUserName() {
		return getSysId();
	}

	public String getLoginUser() {
		return getSysId();
	}

	/** The token login's answer: FlowActivity logs in while it is null and stores the SysID. */
	public String getUserToken() {
		return getSysId();
	}

	public void setPassword(String password) {
		putString("password", password);
	}

	public String getPhone() {
		return getString("phone");
	}

	public void setPhone(String phone) {
		putString("phone", phone);
	}

	public void setPhoneNum(String phone) {
		setPhone(phone);
	}

	public void setPhoneNumber(String phone) {
		setPhone(phone);
	}

	public String getNickname() {
		return getString("nickname");
	}

	public void setNickname(String nickname) {
		putString("nickname", nickname);
	}

	public String getNickName() {
		return getNickname();
	}

	public void setNickName(String nickname) {
		setNickname(nickname);
	}

	public boolean isGuestMode() {
		return getBoolean("guest_mode", true);
	}

	public void setGuestMode(boolean guest) {
		putBoolean("guest_mode", guest);
	}

	public void setNeedLogin(boolean needLogin) {
		setGuestMode(needLogin);
	}

	public boolean isBindRequired() {
		return getBoolean("bind_required", false);
	}

	// AccountHelper's names for the four bindings (AccountActivity unbinds 1 phone with the session,
	// 5 WeChat with the profile, QQ and Weibo with their sign-outs): the session is the phone and its
	// password, the profile WeChat, the bind token QQ, the token and user id (long) Weibo.

	public String getSessionKey() {
		return getPhone();
	}

	public void setSessionKey(String key) {
		setPhone(key);
	}

	public void setSessionSecret(String secret) {
		setPassword(secret);
	}

	public String getProfileName() {
		return getWeixinUid();
	}

	public void setProfileName(String name) {
		setWeixinUid(name);
	}

	public void setProfileAvatar(String avatar) {
		setWeixinNickname(avatar);
	}

	public String getBindToken() {
		return getQqUid();
	}

	public void setBindToken(String token) {
		setQqUid(token);
	}

	public void setBindOpenId(String openId) {
		setQqNickname(openId);
	}

	public void setAccessToken(String token) {
		setSinaNickname(token);
	}

	public int getScore() {
		return getInt("score", 0);
	}

	public void setScore(int score) {
		putInt("score", score);
	}

	/** The picture the user page shows; null leaves the page's own image. */
	public String getAvatarUrl() {
		return getString("avatar_url");
	}

	public void setAvatarUrl(String url) {
		putString("avatar_url", url);
	}

	/** Sharing to WeChat is offered once a WeChat account is bound. */
	public boolean isShareEnabled() {
		return getWeixinUid() != null;
	}

	public boolean isScoreSpendConfirmed() {
		return getBoolean("score_spend_confirmed", false);
	}

	public void setScoreSpendConfirmed(boolean confirmed) {
		putBoolean("score_spend_confirmed", confirmed);
	}

	/** The user's rank, 1 and up. */
	public int getLevel() {
		return getInt("rank", 1);
	}

	public void setRank(int rank) {
		putInt("rank", rank);
	}

	public boolean isUserInfoUploaded() {
		return getBoolean("user_info_uploaded", false);
	}

	public void setUserInfoUploaded(boolean uploaded) {
		putBoolean("user_info_uploaded", uploaded);
	}

	public JSONObject getUserSetting() {
		String value = getString("user_setting");
		if (value == null) {
			return null;
		}
		try {
			return new JSONObject(value);
		} catch (JSONException e) {
			return null;
		}
	}

	// ---- social accounts

	public String getQqUid() {
		return getString("qq_uid");
	}

	public void setQqUid(String uid) {
		putString("qq_uid", uid);
	}

	public void setQqOpenId(String openId) {
		setQqUid(openId);
	}

	public String getQqNickname() {
		return getString("qq_nickname");
	}

	public void setQqNickname(String nickname) {
		putString("qq_nickname", nickname);
	}

	public void setQqName(String nickname) {
		setQqNickname(nickname);
	}

	public long getSinaUid() {
		return getLong("weibo_uid");
	}

	public void setSinaUid(long uid) {
		putLong("weibo_uid", uid);
	}

	public void setWeiboUid(long uid) {
		setSinaUid(uid);
	}

	public String getSinaNickname() {
		return getString("weibo_nickname");
	}

	public void setSinaNickname(String nickname) {
		putString("weibo_nickname", nickname);
	}

	public void setWeiboNickname(String nickname) {
		setSinaNickname(nickname);
	}

	public void setWeiboName(String nickname) {
		setSinaNickname(nickname);
	}

	public String getWeixinUid() {
		return getString("weixin_uid");
	}

	public void setWeixinUid(String uid) {
		putString("weixin_uid", uid);
	}

	public void setWeixinOpenId(String openId) {
		setWeixinUid(openId);
	}

	public String getWeixinNickname() {
		return getString("weixin_nickname");
	}

	public void setWeixinNickname(String nickname) {
		putString("weixin_nickname", nickname);
	}

	public void setWeixinName(String nickname) {
		setWeixinNickname(nickname);
	}

	// ---- device and push

	public String getDeviceId() {
		return getString("device_id");
	}

	public void setDeviceId(String deviceId) {
		putString("device_id", deviceId);
	}

	public String getRegistrationId() {
		return getString("registration_id");
	}

	public void setRegistrationId(String id) {
		putString("registration_id", id);
	}

	public String getJPushRegistrationId() {
		return getRegistrationId();
	}

	public String getIxAddition() {
		return getString("ix_addition");
	}

	public void setIxAddition(String addition) {
		putString("ix_addition", addition);
	}

	public String getObretorToken() {
		return getIxAddition();
	}

	public boolean isPushMsgOn() {
		return getBoolean("push_msg_on", true);
	}

	public void setPushMsgOn(boolean on) {
		putBoolean("push_msg_on", on);
	}

	public boolean isNotificationEnabled() {
		return isPushMsgOn();
	}

	public void saveLastPushTime(long time) {
		putLong("last_push_time", time);
	}

	public String getPushAudio() {
		return getString("push_audio");
	}

	// ---- location

	public void setLastLongitude(double longitude) {
		putString("last_longitude", String.valueOf(longitude));
	}

	public void setLastLatitude(double latitude) {
		putString("last_latitude", String.valueOf(latitude));
	}

	public String getLongitude() {
		return getString("last_longitude");
	}

	public String getLatitude() {
		return getString("last_latitude");
	}

	public boolean isGpsLocationEnabled() {
		return getBoolean("gps_location_enabled", false);
	}

	public void setGpsLocationEnabled(boolean enabled) {
		putBoolean("gps_location_enabled", enabled);
	}

	public int getRecordMode() {
		return getInt("record_mode", 0);
	}

	public void setTrackInterval(int seconds) {
		putInt("track_interval", seconds);
	}

	// ---- camera data: the server's data "Version" is one value under four names

	public String getMonitorVersion() {
		return getString("data_version");
	}

	public void setMonitorVersion(String version) {
		putString("data_version", version);
	}

	public void setVersion(String version) {
		setMonitorVersion(version);
	}

	public String getDataKey() {
		return getMonitorVersion();
	}

	public String getDataVersion() {
		return getMonitorVersion();
	}

	public void setReportVersion(String version) {
		putString("report_version", version);
	}

	public void setDogTypeVersion(String version) {
		putString("dog_type_version", version);
	}

	public boolean needClearPendingDogs() {
		return getBoolean("clear_pending_dogs", false);
	}

	public void setNeedClearPendingDogs(boolean need) {
		putBoolean("clear_pending_dogs", need);
	}

	/** The grid data version that reported cameras carry: the server's data "Version", 0 before any. */
	public int getCameraType() {
		String version = getMonitorVersion();
		return version == null ? 0 : Integer.parseInt(version);
	}

	public boolean isAutoAddEnabled() {
		return getBoolean("auto_add", true);
	}

	public boolean isCameraAddEnabled() {
		return getBoolean("camera_add", true);
	}

	public void setTrafficViolationSupported(boolean supported) {
		putBoolean("traffic_violation_supported", supported);
	}

	// ---- alert switches: each filters one camera main type

	public boolean isSpeedRemindOn() {
		return getBoolean("type1_alert", true);
	}

	public void setSpeedRemindOn(boolean on) {
		putBoolean("type1_alert", on);
	}

	public boolean isType1AlertOn() {
		return isSpeedRemindOn();
	}

	public boolean isRedLightOn() {
		return getBoolean("type2_alert", true);
	}

	public void setRedLightOn(boolean on) {
		putBoolean("type2_alert", on);
	}

	public boolean isType2AlertOn() {
		return isRedLightOn();
	}

	public boolean isIllegalRemindOn() {
		return getBoolean("type4_alert", true);
	}

	public void setIllegalRemindOn(boolean on) {
		putBoolean("type4_alert", on);
	}

	public boolean isType4AlertOn() {
		return isIllegalRemindOn();
	}

	public boolean isDriveSafeOn() {
		return getBoolean("type5_alert", true);
	}

	public void setDriveSafeOn(boolean on) {
		putBoolean("type5_alert", on);
	}

	public boolean isType5And6AlertOn() {
		return isDriveSafeOn();
	}

	public void setFilterCacheValid(boolean valid) {
		putBoolean("filter_cache_valid", valid);
	}

	// ---- voice

	/** Spoken real-time traffic reports. */
	public boolean isRealtimeTrafficOn() {
		return getBoolean("realtime_traffic", false);
	}

	public void setRealtimeTrafficOn(boolean on) {
		putBoolean("realtime_traffic", on);
	}

	public boolean isPlayEnabled() {
		return isRealtimeTrafficOn();
	}

	public boolean isForcePlayAllowed() {
		return getBoolean("force_play", false);
	}

	public int getVoiceType() {
		return getInt("voice_type", 1);
	}

	public void setVoice(int voiceType) {
		putInt("voice_type", voiceType);
	}

	public int getVoice() {
		return getVoiceType();
	}

	public String getVoicePackage() {
		return getString("voice_package");
	}

	/** The voice package the speech synthesizer loaded (VoiceManager.selectVoice), or null. */
	public void setVoicePackage(String voicePackage) {
		putString("voice_package", voicePackage);
	}

	public float getVolume() {
		return preferences.getFloat("volume", 1.0f);
	}

	public void setVolume(float volume) {
		preferences.edit().putFloat("volume", volume).commit();
	}

	public float getDogVolume() {
		return getVolume();
	}

	public int getPlayCount() {
		return getInt("play_count", 0);
	}

	public void setPlayCount(int count) {
		putInt("play_count", count);
	}

	public String getCnPackageUrl() {
		return getString("cn_package_url");
	}

	public void setCnPackageUrl(String url) {
		putString("cn_package_url", url);
	}

	public String getDmPackageUrl() {
		return getString("dm_package_url");
	}

	public void setDmPackageUrl(String url) {
		putString("dm_package_url", url);
	}

	public void setTtsPackageUrl(String url) {
		putString("tts_package_url", url);
	}

	public String getCoordConvertUrl() {
		return getString("coord_convert_url");
	}

	public void setCoordConvertUrl(String url) {
		putString("coord_convert_url", url);
	}

	// ---- screen and general

	public boolean isKeepLightOn() {
		return getBoolean("keep_light", false);
	}

	public void setKeepLightOn(boolean on) {
		putBoolean("keep_light", on);
	}

	public boolean isKeepScreenOn() {
		return isKeepLightOn();
	}

	/** The player shown on the lock screen. */
	public boolean isScreenLockOn() {
		return getBoolean("screen_lock", true);
	}

	public void setScreenLockOn(boolean on) {
		putBoolean("screen_lock", on);
	}

	public boolean isScreenOnEnabled() {
		return isScreenLockOn();
	}

	public boolean isScreenOrientationOn() {
		return getBoolean("screen_orientation", false);
	}

	public void setScreenOrientationOn(boolean on) {
		putBoolean("screen_orientation", on);
	}

	public boolean isProfessionalAvailable() {
		return getBoolean("professional_available", false);
	}

	public void setProfessionalAvailable(boolean available) {
		putBoolean("professional_available", available);
	}

	public void setAdvancedUser(boolean advanced) {
		putBoolean("advanced_user", advanced);
	}

	public boolean isProfessionalOn() {
		return getBoolean("professional_on", false);
	}

	public void setProfessionalOn(boolean on) {
		putBoolean("professional_on", on);
	}

	public boolean isWifiUpdateEnabled() {
		return getBoolean("wifi_update", true);
	}

	public void setWifiUpdateEnabled(boolean enabled) {
		putBoolean("wifi_update", enabled);
	}

	public boolean isRecommendEnabled() {
		return getBoolean("recommend", false);
	}

	public void setRecommendEnabled(boolean enabled) {
		putBoolean("recommend", enabled);
	}

	public void setHotRecommend(boolean enabled) {
		putBoolean("hot_recommend", enabled);
	}

	public boolean isLiveEnabled() {
		return getBoolean("live", false);
	}

	public void setLiveEnabled(boolean enabled) {
		putBoolean("live", enabled);
	}

	public boolean isNetPackageEnabled() {
		return getBoolean("net_package", false);
	}

	public void setNetPackageEnabled(boolean enabled) {
		putBoolean("net_package", enabled);
	}

	public int getKlpSwitch() {
		return getInt("klp_switch", 0);
	}

	public void setKlpSwitch(int open) {
		putInt("klp_switch", open);
	}

	public int getPlayMode() {
		return getInt("play_mode", 0);
	}

	public void setAutoStartDog(boolean autoStart) {
		putBoolean("auto_start_dog", autoStart);
	}

	public void setShowTips(boolean show) {
		putBoolean("show_tips", show);
	}

	/** Once the report confirmation has been shown, later reports go without it. */
	public boolean isShowReportTips() {
		return getBoolean("report_dialog_shown", false);
	}

	public void setReportDialogShown(boolean shown) {
		putBoolean("report_dialog_shown", shown);
	}

	public boolean isSimulationTipShown() {
		return getBoolean("simulation_tip_shown", false);
	}

	public void setSimulationTipShown(boolean shown) {
		putBoolean("simulation_tip_shown", shown);
	}

	// ---- server content

	public String getSplashImageUrl() {
		return getString("splash_image_url");
	}

	public void setSplashImageUrl(String url) {
		putString("splash_image_url", url);
	}

	public String getSplashContent() {
		return getString("splash_content");
	}

	public void setSplashContent(String content) {
		putString("splash_content", content);
	}

	public void setBannerUrl(String url) {
		putString("banner_url", url);
	}

	public void setBannerImage(String image) {
		putString("banner_image", image);
	}

	public void setTopicModules(JSONArray modules) {
		putString("topic_modules", modules == null ? null : modules.toString());
	}

	public void setRecommendTitle(String title) {
		putString("recommend_title", title);
	}

	public String getUserGroupQq() {
		return getString("qq_group");
	}

	public void setQqGroup(String qq) {
		putString("qq_group", qq);
	}

	public long getLastReadTime() {
		return getLong("last_read_time");
	}

	public void setLastReadTime(long time) {
		putLong("last_read_time", time);
	}

	/** The text shown down the side of the old main screen's banner. */
	public String getBannerText() {
		return getString("banner_text");
	}

	/** Whether the old main screen has been opened before. */
	public boolean isStarted() {
		return getBoolean("home_started", false);
	}

	public void setStarted() {
		putBoolean("home_started", true);
	}

	/** The rest of this run counts as a later launch. */
	public void clearFirstLaunch() {
		firstRun = false;
	}
}
