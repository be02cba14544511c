/*
 * Turns device, playback and driving conditions into short Chinese text labels for analytics. Some
 * helpers read system services from the context they are given, and others use DogApp.appContext,
 * SdPreferences, PlayerHolder or CacheItemDao directly. Speed, duration and deviation from a speed
 * limit are bucketed by ordered if-else chains in which the first matching range wins. Road sign
 * codes are mapped through nested switches keyed by sign type and then by speed limit. getAudioKey
 * combines an audio's identity with the current lock and output-route labels into one
 * slash-separated string.
 */
package com.galradex.analytics;

import android.app.KeyguardManager;
import android.content.Context;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.media.AudioManager;

import com.selranex.DogApp;
import com.valrorel.cache.CacheItemDao;
import com.valrorel.domain_v3.KaoLaAudio;
import com.valrorel.util.AppUtils;
import com.selranex.storage.PlayerHolder;
import com.selranex.storage.SdPreferences;
import com.galradex.util.Logger;

public class DriveInfoHelper {
    /**
     * The result has the form albumId/audioId/name/lockLabel_routeLabel, for example
     * "12/345/Song/开屏状态_耳机". The same audio therefore yields different keys under different screen
     * and headset states. It uses DogApp.appContext rather than a passed context.
     */
    public static String getAudioKey(KaoLaAudio audio) {
        return audio.getAlbumID() + "/" + audio.getId() + "/" + audio.getName() + "/" + getLockAndAudioState(DogApp.appContext);
    }

    /**
     * 获取屏幕的锁定状态，锁屏还是开屏界面
     *
     * @return 锁定状态Label
     */
    public static String getScreenLockState(Context context) {
        KeyguardManager mKeyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        // inKeyguardRestrictedInputMode is true while the keyguard is showing, so a locked screen
        // reports "锁屏状态" and an unlocked one "开屏状态".
        boolean flag = mKeyguardManager.inKeyguardRestrictedInputMode();
        if (flag) {
            Logger.debug("在锁屏状态.............");
            return "锁屏状态";
        } else {
            Logger.debug("在开屏状态.............");
            return "开屏状态";
        }
    }

    /**
     * 获取音频收听的方式，使用的是外放还是耳机
     *
     * @return 外放或者耳机
     */
    public static String getAudioOutputRoute(Context context) {
        String network = "外放";
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Checks run in priority order: a wired headset wins over Bluetooth SCO, which wins over
        // A2DP. The speaker label is the fallback when none of them is active.
        if (am.isWiredHeadsetOn()) {
            // 使用有线耳机收听
            network = "耳机";
            Logger.debug("使用耳机收听..........");
        } else if (am.isBluetoothScoOn()) {
            // 使用单声道蓝牙耳机收听
            network = "单声道蓝牙";
            Logger.debug("使用单声道蓝牙收听..........");
        } else if (am.isBluetoothA2dpOn()) {
            // 使用立体声蓝牙耳机收听
            network = "立体声蓝牙";
            Logger.debug("使用立体声蓝牙收听..........");
        } else {
            // 使用外放收听
            network = "外放";
            Logger.debug("使用外放收听..........");
        }
        return network;
    }

    public static String getLockAndAudioState(Context context) {
        StringBuilder sb = new StringBuilder();
        // Joins the lock label and the route label with an underscore, for example "锁屏状态_外放".
        sb.append(getScreenLockState(context)).append("_").append(getAudioOutputRoute(context));
        return sb.toString();
    }

    /**
     * 获取音频的下载状态
     *
     * @param audio kaoLaAudio对象
     * @return 在线、已缓存、下载或者未知
     */
    public static String getDownloadStatus(KaoLaAudio audio) {
        // A null audio keeps "未知", and any non-null audio is at least "在线".
        String state = "未知";
        if (audio != null) {
            state = "在线";
            // "已缓存" requires both a local path and a CacheItemDao record for the audio id, and a
            // null DAO instance counts as a missing record. A local path without such a record
            // reports "下载".
            if (audio.getLocalPath() != null && CacheItemDao.getInstance() != null && CacheItemDao.getInstance().findById(audio.getId()) != null) {
                state = "已缓存";
            } else if (audio.getLocalPath() != null) {
                state = "下载";
            }
        }
        return state;
    }

    /**
     * 获取gps信号的开启状态
     */
    public static String getGpsStatus(Context context) {
        String gpsStatus = "关闭";
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // A device without a GPS provider reports "没有定位模块". If the lookup throws
        // IllegalArgumentException or SecurityException, the stack trace is printed and the
        // initial "关闭" is returned.
        try {
            LocationProvider povider = locationManager.getProvider(LocationManager.GPS_PROVIDER);
            if (povider != null) {
                if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                    // GPS打开
                    gpsStatus = "打开";
                } else {
                    gpsStatus = "关闭";
                }
            } else {
                gpsStatus = "没有定位模块";
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (SecurityException se) {
            se.printStackTrace();
        }
        return gpsStatus;
    }

    public static String getVoiceAlertStatus() {
        String voiceAlertState = "未开启";
        // Follows the isPlayDogEnabled preference: "已开启" when it is set, "未开启" otherwise.
        if (SdPreferences.getInstance().isPlayDogEnabled()) {
            voiceAlertState = "已开启";
        } else {
            voiceAlertState = "未开启";
        }
        return voiceAlertState;

    }

    public static String getPlaybackStatus() {
        String playbackState = "暂停";
        // Reads the shared player from PlayerHolder, and any state other than playing reports
        // "暂停".
        if (PlayerHolder.getPlayer().isPlaying()) {
            playbackState = "播放";
        }
        return playbackState;
    }

    /**
     * 获取车速所在的范围
     * @param speed 车速
     * @return 返回速度所在的范围
     */
    public static String getSpeedRange(int speed){
        String speedRange="0";
        // Buckets exclude their upper bound. 0 or below gives "没有速度", 9 gives "1-10KM", 10 gives
        // "10-20KM", and 200 or more gives ">200KM". Above 120 the buckets widen to 30 and then
        // 20.
        if(speed<=0){
            speedRange="没有速度";
        }
        else if(speed<1){
            speedRange="0";
        }
        else if(speed<10){
            speedRange="1-10KM";
        }
        else if(speed<20){
            speedRange="10-20KM";
        }
        else if(speed<30){
            speedRange="20-30KM";
        }
        else if(speed<40){
            speedRange="30-40KM";
        }
        else if(speed<50){
            speedRange="40-50KM";
        }
        else if(speed<60){
            speedRange="50-60KM";
        }
        else if(speed<70){
            speedRange="60-70KM";
        }
        else if(speed<80){
            speedRange="70-80KM";
        }
        else if(speed<90){
            speedRange="80-90KM";
        }
        else if(speed<100){
            speedRange="90-100KM";
        }
        else if(speed<110){
            speedRange="100-110KM";
        }
        else if(speed<120){
            speedRange="110-120KM";
        }
        else if(speed<150){
            speedRange="120-150KM";
        }
        else if(speed<180){
            speedRange="150-180KM";
        }
        else if(speed<200){
            speedRange="180-200KM";
        }
        else {
            speedRange=">200KM";
        }
        return  speedRange;
    }

    /**
     * 获取当前路标对应的类型
     * @param type 路标类型
     * @param speed_limit 限速
     * @return 返回路标对应的类型
     */
    public static String getRoadSignType(int type,int speed_limit){
        // Any type without a case keeps the label "其他安全驾驶提醒".
        String roadSignType="其他安全驾驶提醒";
        switch (type) {
            // Types 1 and 2 share one label, as do 11 and 12 below.
            case 1:
            case 2:
                roadSignType = "闯红灯";
                break;

            case 11:
            case 12:
                // Starts from a generic label and is refined only for limits 40 through 120 in
                // steps of 10. Any other limit, for example 35 or 130, keeps "监控".
                roadSignType = "监控";
                switch (speed_limit){
                    case 40:
                        roadSignType = "限速40";
                        break;
                    case 50:
                        roadSignType = "限速50";
                        break;
                    case 60:
                        roadSignType = "限速60";
                        break;
                    case 70:
                        roadSignType = "限速70";
                        break;
                    case 80:
                        roadSignType = "限速80";
                        break;
                    case 90:
                        roadSignType = "限速90";
                        break;
                    case 100:
                        roadSignType = "限速100";
                        break;
                    case 110:
                        roadSignType = "限速110";
                        break;
                    case 120:
                        roadSignType = "限速120";
                        break;
                }
                break;

            case 13:
                // Refined for limits 10 through 160 in steps of 10; any other limit keeps "区间测速".
                roadSignType = "区间测速";
                switch (speed_limit){
                    case 10:
                        roadSignType = "区间限速10";
                        break;
                    case 20:
                        roadSignType = "区间限速20";
                        break;
                    case 30:
                        roadSignType = "区间限速30";
                        break;
                    case 40:
                        roadSignType = "区间限速40";
                        break;
                    case 50:
                        roadSignType = "区间限速50";
                        break;
                    case 60:
                        roadSignType = "区间限速60";
                        break;
                    case 70:
                        roadSignType = "区间限速70";
                        break;
                    case 80:
                        roadSignType = "区间限速80";
                        break;
                    case 90:
                        roadSignType = "区间限速90";
                        break;
                    case 100:
                        roadSignType = "区间限速100";
                        break;
                    case 110:
                        roadSignType = "区间限速110";
                        break;
                    case 120:
                        roadSignType = "区间限速120";
                        break;
                    case 130:
                        roadSignType = "区间限速130";
                        break;
                    case 140:
                        roadSignType = "区间限速140";
                        break;
                    case 150:
                        roadSignType = "区间限速150";
                        break;
                    case 160:
                        roadSignType = "区间限速160";
                }
                break;

            case 22:
                roadSignType = "公交专用道";
                break;

            case 28:
                // Types 28 and 141 share this base label, but only 141 is refined by speed limit.
                roadSignType = "流动测速";
                break;

            case 81:
                roadSignType = "学校路段";
                break;

            case 82:
                roadSignType = "事故多发路段";
                break;

            case 84:
                roadSignType = "隧道";
                break;

            case 112:
                roadSignType = "加油站";
                break;

            case 113:
                roadSignType = "收费站";
                break;

            case 141:
                roadSignType = "流动测速";
                // Same limit range as type 13, 10 through 160 in steps of 10; other limits keep
                // "流动测速".
                switch (speed_limit){
                    case 10:
                        roadSignType = "流动限速10";
                        break;
                    case 20:
                        roadSignType = "流动限速20";
                        break;
                    case 30:
                        roadSignType = "流动限速30";
                        break;
                    case 40:
                        roadSignType = "流动限速40";
                        break;
                    case 50:
                        roadSignType = "流动限速50";
                        break;
                    case 60:
                        roadSignType = "流动限速60";
                        break;
                    case 70:
                        roadSignType = "流动限速70";
                        break;
                    case 80:
                        roadSignType = "流动限速80";
                        break;
                    case 90:
                        roadSignType = "流动限速90";
                        break;
                    case 100:
                        roadSignType = "流动限速100";
                        break;
                    case 110:
                        roadSignType = "流动限速110";
                        break;
                    case 120:
                        roadSignType = "流动限速120";
                        break;
                    case 130:
                        roadSignType = "流动限速130";
                        break;
                    case 140:
                        roadSignType = "流动限速140";
                        break;
                    case 150:
                        roadSignType = "流动限速150";
                        break;
                    case 160:
                        roadSignType = "流动限速160";
                }
                break;

            default:
                roadSignType = "其他安全驾驶提醒";
        }
        return roadSignType;
    }
    /**
     * 获取车速偏离限速的百分比
     * @param type 路标类型
     * @param speedLimit 限    速
     * @param gpsSpeed 实际的速度
     * @return 车速偏离限速的百分比，约定为当偏离百分比没有意义的时候，使用极小值，比如-10000
     */
    public static int getSpeedDeviationPercent(int type,int speedLimit,int gpsSpeed){

        // -10000 is the sentinel for a meaningless deviation. It is returned when speedLimit is 0,
        // so the division is never attempted.
        int speedDeviationPercent=-10000;
        if(speedLimit!=0){
            // A positive result means below the limit and a negative one means over it, and the
            // float result is truncated toward zero. For example, limit 80 and speed 100 give
            // (80-100)/80*100 = -25, and limit 60 and speed 61 give -1.67, truncated to -1.
            speedDeviationPercent = (int)(((float)(speedLimit-gpsSpeed)/speedLimit)*100);
        }
        return speedDeviationPercent;
    }
    /**
     * 获取车速偏离限速的范围
     * @param type 路标类型
     * @param speedLimit 限    速
     * @param gpsSpeed 实际的速度
     * @return 车速偏离限速的范围
     */
    public static String getSpeedDeviationLabel(int type,int speedLimit,int gpsSpeed){
        String speedDeviationRate = "无效速度差异";
        int rate = getSpeedDeviationPercent(type,speedLimit,gpsSpeed);
        // The -10000 sentinel is tested first so that it is not bucketed as a large overspeed.
        if(rate==-10000){
            speedDeviationRate = "无效速度差异";
        }
        else if(rate>=0&&rate<5){
            speedDeviationRate = "低于限速5%以内";
        }
        else if(rate>=5&&rate<10){
            speedDeviationRate = "低于限速10%以内";
        }
        else if(rate>=10&&rate<=20){
            speedDeviationRate = "低于限速20%以内";
        }
        else if(rate>=20&&rate<30){
            speedDeviationRate = "低于限速30%以内";
        }
        else if(rate>=30&&rate<50){
            speedDeviationRate = "低于限速50%以内";
        }
        else if(rate>=50){
            speedDeviationRate = "低于限速50%以上";
        }
        else if(rate<=0&&rate>-5){
            speedDeviationRate = "超速5%以内";
        }
        else if(rate<=-5&&rate>-10){
            speedDeviationRate = "超速10%以内";
        }
        else if(rate<=-10&&rate>-20){
            speedDeviationRate = "超速20%以内";
        }
        else if(rate<=-20&&rate>-30){
            speedDeviationRate = "超速30%以内";
        }
        else if(rate<=-30&&rate>-50){
            speedDeviationRate = "超速50%以内";
        }
        else if(rate<=-50){
            speedDeviationRate = "超速50%以上";
        }
        return speedDeviationRate;
    }

    /**
     * 获取屏幕是横屏还是竖屏
     */
    public static String getScreenOrientation(){
        // The label depends only on AppUtils.isLandscape for the application context.
        return AppUtils.isLandscape(DogApp.appContext)?"横屏":"竖屏";
    }

    /**
     * 获取app的前后台状态
     */
    public static String getAppForegroundState(){
        String appState = "前台";
        appState = AppUtils.isOtherAppForeground(DogApp.appContext)?"后台":"前台";
        // A locked screen overrides the foreground check. The result is "锁屏" whenever AppUtils
        // reports the screen locked, otherwise "后台" if another app is in front, otherwise "前台".
        appState = AppUtils.isScreenLocked(DogApp.appContext)?"锁屏":appState;
        return appState;
    }

    /**
     * 获取时间范围
     * @param duration 时长（秒）
     */
    public static String getDurationRange(int duration){
        // Thresholds are in seconds and exclude their upper bound. 4 gives "5秒以内", 5 gives
        // "5-10秒", 119 gives "90-120秒", 120 gives "2-3分钟", and 600 or more gives "10分钟以上", while
        // negative durations give "无效时间". Every int reaches one branch, so the empty initial value
        // is never returned.
        String durationRange = "";
        if(duration<0){
            durationRange = "无效时间";
        }
        else if(duration<5){
            durationRange = "5秒以内";
        }
        else if(duration<10){
            durationRange = "5-10秒";
        }
        else if(duration<20){
            durationRange = "10-20秒";
        }
        else if(duration<30){
            durationRange = "20-30秒";
        }
        else if(duration<45){
            durationRange = "30-45秒";
        }
        else if(duration<60){
            durationRange = "45-60秒";
        }
        else if(duration<90){
            durationRange = "60-90秒";
        }
        else if(duration<120){
            durationRange = "90-120秒";
        }
        else if(duration<180){
            durationRange = "2-3分钟";
        }
        else if(duration<300){
            durationRange = "3-5分钟";
        }
        else if(duration<600){
            durationRange = "5-10分钟";
        }
        else if(duration>=600){
            durationRange = "10分钟以上";
        }
        return durationRange;
    }
}
