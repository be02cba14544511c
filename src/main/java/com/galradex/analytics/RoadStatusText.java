/*
 * Turns current device, playback and driving conditions into short Chinese text labels, each
 * produced by a stateless static method. describeAudio combines an audio item's identifiers with
 * the lock-screen state and the output route from audioOutputRoute. The speed helpers map a number
 * to a band. speedDiffLevel depends on the -10000 sentinel from speedDiffPercent. Several methods
 * read the shared DogApp.appContext, so it must be set before they are called.
 */
package com.galradex.analytics;

import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.content.ComponentName;
import android.content.Context;
import android.location.LocationManager;
import android.media.AudioManager;
import android.util.DisplayMetrics;

import com.selranex.DogApp;
import com.valrorel.cache.CacheDbHelper;
import com.valrorel.domain_v3.KaoLaAudio;
import com.selranex.storage.PlayerHolder;
import com.galradex.Preferences;
import com.galradex.util.Logger;

import java.util.List;

public final class RoadStatusText {

	/**
	 * Builds "albumId/id/name/" and then "<lock label>_<route label>", for example
	 * "5/9/song/锁屏状态_耳机" when the keyguard is up and a wired headset is plugged in.
	 */
	public static String describeAudio(KaoLaAudio audio){
		StringBuilder sb = new StringBuilder();

		sb.append(audio.getAlbumID());
		sb.append("/").append(audio.id);
		sb.append("/").append(audio.name).append("/");

		Context context = DogApp.appContext;
		String battery;
		// Reads the keyguard state at call time, so the label reflects the moment the text is
		// built.
		if (((KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE)).inKeyguardRestrictedInputMode()) {
			Logger.log("在锁屏状态.............");
			battery = "锁屏状态";
		} else {
			Logger.log("在开屏状态.............");
			battery = "开屏状态";
		}
		
		String outputState = audioOutputRoute(context);
		sb.append(battery+"_"+outputState);
		return sb.toString();
	}
	
	/**
	 * Checks the routes in a fixed priority: wired headset, then Bluetooth SCO, then Bluetooth
	 * A2DP, and otherwise the speaker. When a wired headset and Bluetooth are both reported on,
	 * the result is "耳机".
	 */
	public static String audioOutputRoute(Context context){
		AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		if (audio.isWiredHeadsetOn()) {
			Logger.log("使用耳机收听..........");
			return "耳机";			
		}else if (audio.isBluetoothScoOn()) {
			Logger.log("使用单声道蓝牙收听..........");
			return "单声道蓝牙";			
		}else if (audio.isBluetoothA2dpOn()) {
			Logger.log("使用立体声蓝牙收听..........");
			return "立体声蓝牙";			
		}else {
			Logger.log("使用外放收听..........");
			return "外放";			
		}
	}
	
	/**
	 * A null audio gives "未知"; otherwise the default is "在线".
	 */
	public static String downloadState(KaoLaAudio audio){
		if (audio == null) {
			return "未知";
		}
		String downState="在线";
		// "已缓存" needs a local path and also a cache row for the audio's id. A local path with no
		// such row, or with no CacheDbHelper instance, falls to the next branch and gives "下载".
		if (audio.getLocalPath() != null && CacheDbHelper.getInstance() != null
				&& CacheDbHelper.getInstance().getCachedAudio(audio.id) != null ) {
			downState = "已缓存";
		}else if (audio.getLocalPath() != null ) {
			downState = "下载";
		}
		
		return downState;
	}
	
	/**
	 * Returns "没有定位模块" when the device has no GPS provider. Otherwise it reports whether that
	 * provider is enabled.
	 */
	public static String gpsState(Context ctx){
		LocationManager locationManager = (LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE);
		try {
		    if (locationManager.getProvider(LocationManager.GPS_PROVIDER) == null) {
		        return "没有定位模块";
		    }
		    String gpsState = "关闭";
		    if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
		        gpsState="打开";
		    }
		    return gpsState;
		} catch (IllegalArgumentException e) {
		    e.printStackTrace();
		} catch (SecurityException e) {
		    e.printStackTrace();
		}
		return "关闭";
	}
	
	public static String pushStatus(){
		return Preferences.getInstance().isPlayDog()?"已开启":"未开启";
	}
	/**播放，暂停*/
	public static String playbackState(){
		return PlayerHolder.getPlayer().isPlaying()?"播放":"暂停";
	}
	
	/**
	 * Zero and negative speeds give "没有速度". Bands are 10 wide below 120, then 30 wide up to 180,
	 * then 180-200, and ">200KM" from 200 up. For example, 45 gives "40-50KM", 9 gives "1-10KM"
	 * and 200 gives ">200KM".
	 */
	public static String speedRange(int mCurrentSpeedKM) {
		String speed = "0";
		if (mCurrentSpeedKM <= 0) {
			speed = "没有速度";
		} else if (mCurrentSpeedKM <= 0)
			speed = "0";
		else if (mCurrentSpeedKM < 10)
			speed = "1-10KM";
		else if (mCurrentSpeedKM < 20)
			speed = "10-20KM";
		else if (mCurrentSpeedKM < 30)
			speed = "20-30KM";
		else if (mCurrentSpeedKM < 40)
			speed = "30-40KM";
		else if (mCurrentSpeedKM < 50)
			speed = "40-50KM";
		else if (mCurrentSpeedKM < 60)
			speed = "50-60KM";
		else if (mCurrentSpeedKM < 70)
			speed = "60-70KM";
		else if (mCurrentSpeedKM < 80)
			speed = "70-80KM";
		else if (mCurrentSpeedKM < 90)
			speed = "80-90KM";
		else if (mCurrentSpeedKM < 100)
			speed = "90-100KM";
		else if (mCurrentSpeedKM < 110)
			speed = "100-110KM";
		else if (mCurrentSpeedKM < 120)
			speed = "110-120KM";
		else if (mCurrentSpeedKM < 150)
			speed = "120-150KM";
		else if (mCurrentSpeedKM < 180)
			speed = "150-180KM";
		else if (mCurrentSpeedKM < 200)
			speed = "180-200KM";
		else if (mCurrentSpeedKM >= 200)
			speed = ">200KM";
		return speed;
	}
	/**
	 * The speed is only consulted for catalogs 11/12, 13 and 141, and only exact listed values
	 * give a limit label. For example, catalog 13 with speed 60 gives "区间限速60", while speed 65
	 * falls to the default "区间测速". Any unlisted catalog gives "其他安全驾驶提醒".
	 */
	public static String roadSignLabel(int catalog, int speed) {
		String SIGN = "其他安全驾驶提醒";

		switch (catalog) {
		case 1:
		case 2:
			SIGN = "闯红灯";
			break;
		case 11:
		case 12:
			// Catalogs 11 and 12 accept limits 40 to 120 in steps of 10. Other values give the
			// generic "监控" label.
			switch (speed) {
			case 40:
				SIGN = "限速40";
				break;
			case 50:
				SIGN = "限速50";
				break;
			case 60:
				SIGN = "限速60";
				break;
			case 70:
				SIGN = "限速70";
				break;
			case 80:
				SIGN = "限速80";
				break;
			case 90:
				SIGN = "限速90";
				break;
			case 100:
				SIGN = "限速100";
				break;
			case 110:
				SIGN = "限速110";
				break;
			case 120:
				SIGN = "限速120";
				break;

			default:
				SIGN = "监控";
				break;
			}
			break;
		case 13: // 区间测速;
			switch (speed) {
			case 10:
				SIGN = "区间限速10";
				break;
			case 20:
				SIGN = "区间限速20";
				break;
			case 30:
				SIGN = "区间限速30";
				break;
			case 40:
				SIGN = "区间限速40";
				break;
			case 50:
				SIGN = "区间限速50";
				break;
			case 60:
				SIGN = "区间限速60";
				break;
			case 70:
				SIGN = "区间限速70";
				break;
			case 80:
				SIGN = "区间限速80";
				break;
			case 90:
				SIGN = "区间限速90";
				break;
			case 100:
				SIGN = "区间限速100";
				break;
			case 110:
				SIGN = "区间限速110";
				break;
			case 120:
				SIGN = "区间限速120";
				break;
			case 130:
				SIGN = "区间限速130";
				break;
			case 140:
				SIGN = "区间限速140";
				break;
			case 150:
				SIGN = "区间限速150";
				break;
			case 160:
				SIGN = "区间限速160";
				break;

			default:
				SIGN = "区间测速";
				break;
			}

			break;
		case 22: // 公交专用道
			SIGN = "公交专用道";
			break;
		case 28:
			SIGN = "流动测速";
			break;
		case 81: // 学校路段
			SIGN = "学校路段";
			break;
		case 82: // 事故多发路段
			SIGN = "事故多发路段";
			break;
		case 84: // 隧道
			SIGN = "隧道";
			break;
		case 112: // 加油站
			SIGN = "加油站";
			break;
		case 113: // 收费站
			SIGN = "收费站";
			break;

		case 141: // 流动测速 限速 141
			switch (speed) {
			case 10:
				SIGN = "流动限速10";
				break;
			case 20:
				SIGN = "流动限速20";
				break;
			case 30:
				SIGN = "流动限速30";
				break;
			case 40:
				SIGN = "流动限速40";
				break;
			case 50:
				SIGN = "流动限速50";
				break;
			case 60:
				SIGN = "流动限速60";
				break;
			case 70:
				SIGN = "流动限速70";
				break;
			case 80:
				SIGN = "流动限速80";
				break;
			case 90:
				SIGN = "流动限速90";
				break;
			case 100:
				SIGN = "流动限速100";
				break;
			case 110:
				SIGN = "流动限速110";
				break;
			case 120:
				SIGN = "流动限速120";
				break;
			case 130:
				SIGN = "流动限速130";
				break;
			case 140:
				SIGN = "流动限速140";
				break;
			case 150:
				SIGN = "流动限速150";
				break;
			case 160:
				SIGN = "流动限速160";
				break;

			default:
				SIGN = "流动测速";
				break;
			}
			break;

		default:
			SIGN = "其他安全驾驶提醒";
			break;
		}
		return SIGN;
	}
	
	/**
	 * The percent is taken relative to the current speed, not the limit, and truncated toward
	 * zero. Current 100 with limit 80 gives -20. Current 80 with limit 100 gives 25 (20/80*100).
	 * It is positive when the current speed is below the limit, as speedDiffLevel reads it.
	 */
	public static int speedDiffPercent(int curSpeed, int limitspeed){
		// A zero current speed would divide by zero, so the sentinel -10000 is returned instead;
		// speedDiffLevel checks for it explicitly.
		if (curSpeed == 0) {			
			return -10000;
		}
		int diff = limitspeed - curSpeed;
		int percent = (int) (((float)diff)/curSpeed *100);
		
		return percent;
	}
	
	/**
	 * Branches are tested in order, so boundary values take the first match. A percent of 0 is
	 * "低于限速5%以内", not the speeding band, and exactly 20 lands in the "<=20" band. For example,
	 * current 100 with limit 80 gives -20, which is "超速30%以内".
	 */
	public static String speedDiffLevel(int curSpeed, int limitspeed){
		String level = "无效速度差异";		
		int percent = speedDiffPercent(curSpeed, limitspeed);
		
		if (percent == -10000) {
			level = "无效速度差异";
		}else if (percent >= 0 && percent <5) {
			level = "低于限速5%以内";
		}else if (percent >= 5 && percent <10) {
			level = "低于限速10%以内";
		}else if (percent >= 10 && percent <=20) {
			level = "低于限速20%以内";
		}else if (percent >= 20 && percent <30) {
			level = "低于限速30%以内";
		}else if (percent >= 30 && percent <50) {
			level = "低于限速50%以内";
		}else if (percent >= 50 ) {
			level = "低于限速50%以上";
		}else if (percent <= 0 && percent > -5) {
			level = "超速5%以内";
		}else if (percent <= -5 && percent > -10) {
			level = "超速10%以内";
		}else if (percent <= -10 && percent > -20) {
			level = "超速20%以内";
		}else if (percent <= -20 && percent > -30) {
			level = "超速30%以内";
		}else if (percent <= -30 && percent > -50) {
			level = "超速50%以内";
		}else if (percent <= -50 ) {
			level = "超速50%以上";
		}
		
		return level;
	}
	
	public static String screenOrientation(){
		DisplayMetrics metric = new DisplayMetrics();
		DisplayMetrics dm = DogApp.appContext.getResources().getDisplayMetrics();

		// Width less than height is portrait ("竖屏"). Equal dimensions count as landscape ("横屏").
		int orientation = dm.widthPixels < dm.heightPixels ? 0 : 1;
		
		return orientation==0?"竖屏":"横屏";
	}
	
	/**
	 * Reports "前台" or "后台" by comparing the top running task's package with this app's package. An
	 * empty task list leaves "前台".
	 */
	public static String foregroundState(){
		Context context = DogApp.appContext;
		String backForegroundState = "前台";
		
		// check whether program be in background
	    ActivityManager activityManager = (ActivityManager) context
	            .getSystemService(Context.ACTIVITY_SERVICE);
	    List<ActivityManager.RunningTaskInfo> taskInfo = activityManager
	            .getRunningTasks(1);
	    if (!taskInfo.isEmpty()) {
	        ComponentName topActivity = taskInfo.get(0).topActivity;
	        if (!topActivity.getPackageName().equals(context.getPackageName())) {
	        	backForegroundState = "后台";
	        }
	    }
	    
		boolean isLocked = false;
		KeyguardManager km = (KeyguardManager) DogApp.appContext.getSystemService(Context.KEYGUARD_SERVICE);
		if (km.inKeyguardRestrictedInputMode()) {
			Logger.log("在锁屏状态.............");
			isLocked = true;
		} else {
			Logger.log("在开屏状态.............");
			isLocked = false;
		}
		// The lock state overrides the foreground or background result, so any call made while the
		// keyguard is up returns "锁屏".
		backForegroundState = isLocked?"锁屏":backForegroundState;
		
		return backForegroundState;
	}
}
