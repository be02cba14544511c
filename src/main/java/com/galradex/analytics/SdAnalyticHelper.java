package com.galradex.analytics;

import android.content.Context;

import com.selranex.DogApp;
import com.selranex.account.DeviceUtils;
import com.selranex.data.PushMessage;
import com.selranex.util.TimeUtil;
import com.valrorel.domain_v3.KaoLaAudio;
import com.valrorel.loader.channel.AudioChannel;
import com.valrorel.loader.channel.PlayManager;
import com.selranex.storage.SdPreferences;
import com.galradex.util.Logger;

import java.util.HashMap;
import java.util.Map;

/**
 * Static helpers that build an attribute map and forward one event to AnalyticsTracker. Most of
 * them attach the current network type. The timer state lives in static fields, so the start call
 * and the stop call for a measurement can come from different places.
 */
public class SdAnalyticHelper
{
    public enum LocationType
    {
        START_LOCATION,
        CANCEL_LOCATION,
        SUCCEED_LOCATION,
        FAILED_LOCATION,
        NO_GPS_MODEL,
    }

    /**
     * prepareActive and startTimeMillis belong to trackPrepareTime; cacheActive, cacheStartMillis
     * and cacheChannel belong to trackCache. Each group holds at most one pending measurement.
     */
    static boolean prepareActive=false,cacheActive=false;
    static long startTimeMillis, cacheStartMillis=0;
    static String cacheChannel;

    /**
     * pushId is -1 while no push wait is pending.
     */
    public static long pushId=-1,pushStartMillis;

    public static void trackLocation(LocationType type)
    {
        // Passes -1 as the duration. Only SUCCEED_LOCATION uses the duration, so callers reporting
        // a success should use the two-argument form.
        trackLocation(type, -1);
    }

    // 上报定位事件，定位成功时附带单次定位时长
    public static void trackLocation(LocationType type, int duration)
    {
        String eventId = "";
        Map<String, String> attr = new HashMap<String, String>();
        attr.put("网络状态", DeviceUtils.getNetworkTypeName());
        attr.put("播放状态", DriveInfoHelper.getPlaybackStatus());
        attr.put("屏幕方向", DriveInfoHelper.getScreenOrientation());
        attr.put("工作状态", DriveInfoHelper.getAppForegroundState());
        // A null type throws NullPointerException at this switch.
        switch (type) {
            case START_LOCATION:
                eventId = "开始定位";
                AnalyticsTracker.trackUiParams(eventId, attr);
                break;
            case FAILED_LOCATION:
                eventId = "定位失败";
                AnalyticsTracker.trackUiParams(eventId, attr);
                break;

            case NO_GPS_MODEL:
                eventId = "GPS没有打开";
                AnalyticsTracker.trackUiParams(eventId, attr);
                break;
            case CANCEL_LOCATION:
                eventId = "GPS没有打开";
                AnalyticsTracker.trackUiParams(eventId, attr);
                break;

            case SUCCEED_LOCATION:
                eventId = "定位成功";
                // This event fires only while hasUseRadio is set and hasUseEDOG is not yet set.
                // The check must stay before the setBoolean below. Because that flag is then set
                // to true, the event fires at most once until the preference is cleared.
                if (SdPreferences.getInstance().getBoolean("hasUseRadio") && !SdPreferences.getInstance().getBoolean("hasUseEDOG")) {
                    AnalyticsTracker.trackUiEvent("业务", "电台和电子狗都使用过", eventId + "_" + DeviceUtils.getNetworkTypeName());
                }
                SdPreferences.getInstance().setBoolean("hasUseEDOG", true);
                AnalyticsTracker.trackUiParams(eventId, attr);
                // The duration range is added after the success event call, so only the duration
                // event carries it. The raw duration is sent as that event's value.
                attr.put("定位时间", DriveInfoHelper.getDurationRange(duration));
                AnalyticsTracker.trackUiValue("单次定位时长", attr, duration);
                break;
        }
        Logger.debug("onEventLoaction  for " + eventId);
    }

    public static void trackPrepareTime(boolean start)
    {
        if(start){
            // Each start resets the timer, even while a measurement is already pending.
            prepareActive=true;
            startTimeMillis = TimeUtil.currentTimeMillis();
            Logger.debug("start trackPrapareTime ...."+ startTimeMillis);
        }else if(prepareActive){
            prepareActive=false;

            Map<String, String> attr = new HashMap<String, String>();
            attr.put("网络状态", DeviceUtils.getNetworkTypeName());
            attr.put("GPS打开状态", DriveInfoHelper.getGpsStatus(DogApp.appContext));
            attr.put("电子狗状态", DriveInfoHelper.getVoiceAlertStatus());
            AnalyticsTracker.trackTimeUiParams("音频", TimeUtil.currentTimeMillis() - startTimeMillis, "收听等待时间" ,attr);

            // The elapsed time is read again for the log, so the logged figure can be slightly
            // larger than the reported one.
            Logger.debug("trackPrapareTime ...." + (TimeUtil.currentTimeMillis() - startTimeMillis));
        }
    }

    public static void trackAudioDuration(long duration,boolean tune)
    {
        Map<String, String> attr = new HashMap<String, String>();
        attr.put("网络状态", DeviceUtils.getNetworkTypeName());
        // tune chooses which of the two labels the duration is recorded under. The duration is
        // passed through without any unit conversion.
        if(tune) {
            AnalyticsTracker.trackTimeUiParams("音频", duration, "收听直播时间", attr);
        }else{
            AnalyticsTracker.trackTimeUiParams("音频", duration, "直播间未开始，页面停留时间", attr);
        }
    }

    public static void trackAppStart()
    {
        Map<String, String> attr = new HashMap<String, String>();
        attr.put("网络状态", DeviceUtils.getNetworkTypeName());
        attr.put("GPS打开状态", DriveInfoHelper.getGpsStatus(DogApp.appContext));
        attr.put("电子狗状态", DriveInfoHelper.getVoiceAlertStatus());
        attr.put("屏幕方向", DriveInfoHelper.getScreenOrientation());
        AnalyticsTracker.trackUiParams("启动", attr);
    }

    public static void trackPlay(Context mContext, KaoLaAudio audio) {
        Map<String, String> attr = new HashMap<String, String>();
        attr.put("网络状态", DeviceUtils.getNetworkTypeName());
        attr.put("内容来源", DriveInfoHelper.getDownloadStatus(audio));
        attr.put("收听设备", DriveInfoHelper.getAudioOutputRoute(mContext));
        // getCurrentChannel() is dereferenced, so a current channel must be set before this is
        // called. trackPause, trackResume, trackLockScreen and trackNotificationClick share this
        // requirement.
        attr.put("频道类型", PlayManager.getInstance().getChannelStore().getCurrent().getChannelType().toString());
        AnalyticsTracker.trackUiParams("播放", attr);
    }

    public static void trackAudioPause(Context mContext, KaoLaAudio audio)
    {
        Logger.debug("onAudioPause.........");

        Map<String, String> attr = new HashMap<String, String>();
        attr.put("网络状态", DeviceUtils.getNetworkTypeName());
        attr.put("内容来源", DriveInfoHelper.getDownloadStatus(audio));
        attr.put("收听设备", DriveInfoHelper.getAudioOutputRoute(mContext));
        attr.put("频道类型", PlayManager.getInstance().getChannelStore().getCurrent().getChannelType().toString());
        AnalyticsTracker.trackUiParams("暂停", attr);
    }

    public static void trackAudioResume(Context mContext, KaoLaAudio audio)
    {
        Logger.debug("onAudioResume.........");

        Map<String, String> attr = new HashMap<String, String>();
        attr.put("网络状态", DeviceUtils.getNetworkTypeName());
        attr.put("内容来源", DriveInfoHelper.getDownloadStatus(audio));
        attr.put("收听设备", DriveInfoHelper.getAudioOutputRoute(mContext));
        attr.put("频道类型", PlayManager.getInstance().getChannelStore().getCurrent().getChannelType().toString());
        AnalyticsTracker.trackUiParams("继续", attr);
    }

    public static void trackAudioEnd(Context mContext, KaoLaAudio audio, long duration, boolean complete, boolean isPrepareEnd)
    {
        Logger.debug("onAudioEnd.........");
    }

    public static void trackClickPlay(String clickPath)
    {
        Map<String, String> attr = new HashMap<String, String>();
        attr.put("点播路径", clickPath);
        attr.put("网络状态", DeviceUtils.getNetworkTypeName());
        attr.put("播放状态", DriveInfoHelper.getPlaybackStatus());
        AnalyticsTracker.trackUiParams("点播",attr);
    }

    public static void trackEnterCatalog(String homeState)
    {
        Map<String, String> attr = new HashMap<String, String>();
        attr.put("首页状态", homeState);
        attr.put("网络状态", DeviceUtils.getNetworkTypeName());
        attr.put("屏幕方向", DriveInfoHelper.getScreenOrientation());
        AnalyticsTracker.trackUiParams("进入节目库", attr);
    }

    public static void trackEnterLive(String homeState)
    {
        Map<String, String> attr = new HashMap<String, String>();
        attr.put("首页状态", homeState);
        attr.put("网络状态", DeviceUtils.getNetworkTypeName());
        attr.put("屏幕方向", DriveInfoHelper.getScreenOrientation());
        AnalyticsTracker.trackUiParams("进入直播", attr);
    }

    public static void trackEnterLiveDetail(String channelNo)
    {
        Map<String, String> attr = new HashMap<String, String>();
        attr.put("通道号", channelNo);
        AnalyticsTracker.trackUiParams("进入直播间详情", attr);
    }

    public static void trackDialLive(String homeState)
    {
        Map<String, String> attr = new HashMap<String, String>();
        attr.put("首页状态", homeState);
        attr.put("网络状态", DeviceUtils.getNetworkTypeName());
        attr.put("屏幕方向", DriveInfoHelper.getScreenOrientation());
        AnalyticsTracker.trackUiParams("拨打直播电话", attr);
    }

    public static void trackWeChatClick(String homeState)
    {
        Map<String, String> attr = new HashMap<String, String>();
        attr.put("首页状态", homeState);
        attr.put("网络状态", DeviceUtils.getNetworkTypeName());
        attr.put("屏幕方向", DriveInfoHelper.getScreenOrientation());
        AnalyticsTracker.trackUiParams("点击微信", attr);
    }

    public static void trackLiveReserveClick(String homeState)
    {
        Map<String, String> attr = new HashMap<String, String>();
        attr.put("首页状态", homeState);
        attr.put("网络状态", DeviceUtils.getNetworkTypeName());
        attr.put("屏幕方向", DriveInfoHelper.getScreenOrientation());
        AnalyticsTracker.trackUiParams("直播预约点击", attr);

    }
    public static void trackCancelReserveClick(String homeState)
    {
        Map<String, String> attr = new HashMap<String, String>();
        attr.put("首页状态", homeState);
        attr.put("网络状态", DeviceUtils.getNetworkTypeName());
        attr.put("屏幕方向", DriveInfoHelper.getScreenOrientation());
        AnalyticsTracker.trackUiParams("取消预约点击", attr);

    }

    public static void trackEnterOfflineDownload(String homeState)
    {
        Map<String, String> attr = new HashMap<String, String>();
        // The argument goes under "入口页面" rather than "首页状态" as in the neighbouring methods.
        attr.put("入口页面", homeState);
        attr.put("网络状态", DeviceUtils.getNetworkTypeName());
        attr.put("屏幕方向", DriveInfoHelper.getScreenOrientation());
        AnalyticsTracker.trackUiParams("进入电子狗离线下载页面", attr);
    }

    public static void trackEcogDownloadClick()
    {
        Map<String, String> attr = new HashMap<String, String>();
        attr.put("网络状态", DeviceUtils.getNetworkTypeName());
        attr.put("屏幕方向", DriveInfoHelper.getScreenOrientation());
        AnalyticsTracker.trackUiParams("电子狗下载点击", attr);
    }

    public static void trackEcogToggle(Context context,boolean ecogOpen)
    {
        Map<String, String> attr = new HashMap<String, String>();
        // The boolean is sent as one of two labels, never as true/false.
        attr.put("开启电子狗", ecogOpen ? "开启" : "关闭");
        attr.put("GPS打开状态", DriveInfoHelper.getGpsStatus(context));
        attr.put("网络状态", DeviceUtils.getNetworkTypeName());
        attr.put("播放状态", DriveInfoHelper.getPlaybackStatus());
        AnalyticsTracker.trackUiParams("切换电子狗", attr);
    }

    public static void trackTrajectoryReport(Context context)
    {
        Map<String, String> attr = new HashMap<String, String>();
        attr.put("网络状态", DeviceUtils.getNetworkTypeName());
        attr.put("播放状态", DriveInfoHelper.getPlaybackStatus());
        AnalyticsTracker.trackUiParams("上报轨迹", attr);
    }

    public static void trackHomeSwitch(boolean clickAction, String toHomePage)
    {
        Map<String, String> attr = new HashMap<String, String>();
        // true records a click and false records a swipe.
        attr.put("方式", clickAction ? "点击" : "滑动");
        attr.put("目的页面", toHomePage);
        attr.put("电子狗状态",  DriveInfoHelper.getVoiceAlertStatus());
        attr.put("播放状态", DriveInfoHelper.getPlaybackStatus());
        attr.put("屏幕方向", DriveInfoHelper.getScreenOrientation());
        AnalyticsTracker.trackUiParams("切换首页", attr);
    }

    public static void trackSlideSwitch(AudioChannel channel, KaoLaAudio audio, String fromPage)
    {
        Map<String, String> attr = new HashMap<String, String>();
        attr.put("操作页面", fromPage);
        // A null channel only omits the channel type attribute; the event is still sent.
        if (channel != null)
        {
            attr.put("频道类型", channel.getChannelType().toString());
        }
        attr.put("内容来源", DriveInfoHelper.getDownloadStatus(audio));
        attr.put("屏幕方向", DriveInfoHelper.getScreenOrientation());
        AnalyticsTracker.trackUiParams("滑动切换下一首", attr);
    }

    public static void trackRouteCreate(float length)
    {
        // Each bound is an exclusive upper limit. For example, 0.5 gives "<1KM", 5.0 gives
        // "5-15KM", 499.9 gives "200-500KM", and 500 or more keeps this default. Negative lengths
        // give "<1KM". NaN fails every comparison and also keeps the default.
        String lengthRange = ">500KM";
        if (length < 1) {
            lengthRange = "<1KM";
        } else if (length < 5) {
            lengthRange = "1-5KM";
        } else if (length < 15) {
            lengthRange = "5-15KM";
        } else if (length < 30) {
            lengthRange = "15-30KM";
        } else if (length < 60) {
            lengthRange = "30-60KM";
        } else if (length < 100) {
            lengthRange = "60-100KM";
        } else if (length < 200) {
            lengthRange = "100-200KM";
        } else if (length < 500) {
            lengthRange = "200-500KM";
        }
        Map<String, String> attr = new HashMap<String, String>();
        attr.put("播放状态", DriveInfoHelper.getPlaybackStatus());
        attr.put("网络状态", DeviceUtils.getNetworkTypeName());
        attr.put("里程", lengthRange);
        attr.put("屏幕方向", DriveInfoHelper.getScreenOrientation());
        AnalyticsTracker.trackUiParams("创建新行程", attr);
    }

    public static void trackAddEye(int cameraType, int cameraSubType, int speed)
    {
        Map<String, String> attr = new HashMap<String, String>();
        attr.put("播放状态", DriveInfoHelper.getPlaybackStatus());
        attr.put("网络状态", DeviceUtils.getNetworkTypeName());
        String speedRange = DriveInfoHelper.getSpeedRange(speed);
        attr.put("瞬时速度", speedRange);
        attr.put("屏幕方向", DriveInfoHelper.getScreenOrientation());
        // 负值表示取消的原因
        if (cameraType < 0)
        {
            int reason = cameraType;
            // -1, and any negative code other than -2 or -3, get the same cancel label.
            String reasonStr = reason == -1 ? "取消添加" : reason == -2 ? "重复添加取消" : reason == -3 ? "非操控区取消" : "取消添加";
            attr.put("添加类型", reasonStr);
        }
        else
        {
            String reportTypeStr = DriveInfoHelper.getRoadSignType(cameraType, cameraSubType);
            attr.put("添加类型", reportTypeStr);
        }
        AnalyticsTracker.trackUiParams("添加电子眼", attr);
    }

    public static void trackReportEye(int cameraType, int cameraSubType, int speed)
    {
        Map<String, String> attr = new HashMap<String, String>();
        attr.put("播放状态", DriveInfoHelper.getPlaybackStatus());
        attr.put("网络状态", DeviceUtils.getNetworkTypeName());
        attr.put("瞬时速度", DriveInfoHelper.getSpeedRange(speed));
        attr.put("屏幕方向", DriveInfoHelper.getScreenOrientation());
        // 负值表示取消的原因
        if (cameraType < 0)
        {
            int reason = cameraType;
            // Only -1 gets the add-cancel label; every other negative code is recorded as a report
            // cancel.
            String reasonStr = reason == -1 ? "取消添加" : "取消举报";
            attr.put("举报类型", reasonStr);
        }
        else
        {
            String reportTypeStr = DriveInfoHelper.getRoadSignType(cameraType, cameraSubType);
            attr.put("举报类型", reportTypeStr);
        }
        AnalyticsTracker.trackUiParams("举报电子眼", attr);
    }

    public static void trackBroadcastEye(int cameraType, int cameraSubType, int speed)
    {
        Map<String, String> attr = new HashMap<String, String>();
        attr.put("网络状态", DeviceUtils.getNetworkTypeName());
        attr.put("速度差异", DriveInfoHelper.getSpeedDeviationLabel(cameraType, cameraSubType, speed));
        attr.put("电子狗类型", DriveInfoHelper.getRoadSignType(cameraType, cameraSubType));
        attr.put("屏幕方向", DriveInfoHelper.getScreenOrientation());

        // The helper's percent is negated before it is sent, so a return of -20 is reported as 20
        // and 15 as -15.
        int value = -DriveInfoHelper.getSpeedDeviationPercent(cameraType, cameraSubType, speed);

        AnalyticsTracker.trackUiValue("播报电子眼", attr, value);
    }

    public static void trackPassEye(int cameraType, int cameraSubType, int speed)
    {
        Map<String, String> attr = new HashMap<String, String>();
        attr.put("播放状态", DriveInfoHelper.getPlaybackStatus());
        attr.put("网络状态", DeviceUtils.getNetworkTypeName());
        attr.put("速度差异", DriveInfoHelper.getSpeedDeviationLabel(cameraType, cameraSubType, speed));
        attr.put("电子狗类型", DriveInfoHelper.getRoadSignType(cameraType, cameraSubType));
        attr.put("屏幕方向", DriveInfoHelper.getScreenOrientation());

        // Same sign flip as trackBroadcastEye; keep the two in step.
        int value = -DriveInfoHelper.getSpeedDeviationPercent(cameraType, cameraSubType, speed);

        AnalyticsTracker.trackUiValue("通过电子眼", attr, value);
    }

    // state: 0 下载开始，1 下载成功
    public static void trackDownload(KaoLaAudio audio, int state)
    {
        Map<String, String> attr = new HashMap<String, String>();
        attr.put("网络状态", DeviceUtils.getNetworkTypeName());
        // audio must not be null; its type is sent as a decimal string.
        attr.put("audioType", audio.getAudioType() + "");

        String event = "";
        if (state == 0)
        {
            event = "下载开始";
        }
        else if (state == 1)
        {
            event = "下载成功";
        }

        AnalyticsTracker.trackUiParams(event, attr);
    }

    public static void trackExit(String type)
    {
        Map<String, String> attr = new HashMap<String, String>();
        attr.put("GPS打开状态", DriveInfoHelper.getGpsStatus(DogApp.appContext));
        attr.put("网络状态", DeviceUtils.getNetworkTypeName());
        attr.put("播放状态", DriveInfoHelper.getPlaybackStatus());
        attr.put("类型", type);
        attr.put("电子狗状态", DriveInfoHelper.getVoiceAlertStatus());
        attr.put("屏幕方向", DriveInfoHelper.getScreenOrientation());
        AnalyticsTracker.trackUiParams("退出程序", attr);
    }

    public static void trackPush(String event, PushMessage msg) {
        String platform = "未知";
        // Flags 1, 2 and 3 pick a push channel label, and any other flag leaves "未知". msg must not
        // be null.
        if (msg.getFlag() == 1) {
            platform = "个推";
        }
        if (msg.getFlag() == 2) {
            platform = "百度";
        }
        if (msg.getFlag() == 3) {
            platform = "极光";
        }

        String type = "未知";
        // Message types 0, 1 and 2 pick a type label; any other value stays "未知".
        if (msg.getMsgType() == 0) {
            type = "系统通知";
        }
        if (msg.getMsgType() == 1) {
            type = "论坛回复";
        }
        if (msg.getMsgType() == 2) {
            type = "音频专辑";
        }
        Map<String, String> attr = new HashMap<String, String>();
        attr.put("网络状态", DeviceUtils.getNetworkTypeName());
        attr.put("推送渠道", platform);
        attr.put("推送类型", type);
        attr.put("工作状态", DriveInfoHelper.getAppForegroundState());
        AnalyticsTracker.trackUiParams(event, attr);
    }

    public static void trackPushResult(String event, int flag, int msgType) {
        String platform = "未知";
        // Same code tables as trackPush, but taken as plain ints. Keep the two mappings in step.
        if (flag == 3) {
            platform = "极光";
        } else if (flag == 2) {
            platform = "百度";
        } else if (flag == 1) {
            platform = "个推";
        }

        String type = "未知";
        if (msgType == 2) {
            type = "音频专辑";
        } else if (msgType == 1) {
            type = "论坛回复";
        } else if (msgType == 0) {
            type = "系统通知";
        }

        Map<String, String> attr = new HashMap<String, String>();
        attr.put("网络状态", DeviceUtils.getNetworkTypeName());
        attr.put("推送渠道", platform);
        attr.put("推送类型", type);
        AnalyticsTracker.trackUiParams(event, attr);
    }

    public static void trackReceivePush(KaoLaAudio audio) {
        // A null audio sends nothing.
        if (audio == null) {
            return;
        }
        Map<String, String> attr = new HashMap<String, String>();
        attr.put("网络状态", DeviceUtils.getNetworkTypeName());
        attr.put("音频类型ID", audio.getAudioType() + "");
        AnalyticsTracker.trackUiParams("收听推送", attr);
    }

    public static void trackLockScreen(String event) {

        Map<String, String> attr = new HashMap<String, String>();
        attr.put("网络状态", DeviceUtils.getNetworkTypeName());
        attr.put("频道类型", PlayManager.getInstance().getChannelStore().getCurrent().getChannelType().toString());
        attr.put("电子狗状态", DriveInfoHelper.getVoiceAlertStatus());
        attr.put("事件", event);
        AnalyticsTracker.trackUiParams("锁屏事件", attr);
    }

    public static void trackNotificationClick(String operation) {

        Map<String, String> attr = new HashMap<String, String>();
        attr.put("网络状态", DeviceUtils.getNetworkTypeName());
        attr.put("频道类型", PlayManager.getInstance().getChannelStore().getCurrent().getChannelType().toString());
        attr.put("电子狗状态", DriveInfoHelper.getVoiceAlertStatus());
        attr.put("操作", operation);
        AnalyticsTracker.trackUiParams("通知栏操作", attr);
    }

    public static void trackEvent(String event) {

        Map<String, String> attr = new HashMap<String, String>();
        attr.put("网络状态", DeviceUtils.getNetworkTypeName());
        attr.put("电子狗状态", DriveInfoHelper.getVoiceAlertStatus());
        attr.put("GPS打开状态", DriveInfoHelper.getGpsStatus(DogApp.appContext));
        attr.put("播放状态", DriveInfoHelper.getPlaybackStatus());
        AnalyticsTracker.trackUiParams(event, attr);
    }

    public static void trackSelectMusicChannel(String channel) {

        Map<String, String> attr = new HashMap<String, String>();
        attr.put("网络状态", DeviceUtils.getNetworkTypeName());
        attr.put("音乐频道", channel);
        attr.put("播放状态", DriveInfoHelper.getPlaybackStatus());
        AnalyticsTracker.trackUiParams("选择音乐频道", attr);
    }

    // finished 为 false 时开始计时，为 true 且频道相同时上报缓存耗时（秒）
    public static void trackCache(boolean finished, String channel) {

        Map<String, String> attr = new HashMap<String, String>();
        attr.put("网络状态", DeviceUtils.getNetworkTypeName());
        attr.put("缓存频道", channel);
        // A start is ignored while one is already pending, so the first channel and start time
        // stay until a matching finish clears them. The attribute map is built on every call, even
        // when nothing is sent.
        if(!cacheActive&&!finished){
            cacheActive=true;
            cacheChannel=channel;
            cacheStartMillis=TimeUtil.currentTimeMillis();
            AnalyticsTracker.trackUiParams("开始缓存", attr);
        }else if(cacheActive&&finished&&channel.equalsIgnoreCase(cacheChannel)){
            cacheActive=false;
            // The long difference is cast to int before dividing, so the value is whole seconds,
            // truncated. For example, 4,999 ms reports 4 and 999 ms reports 0.
            AnalyticsTracker.trackUiValue("结束缓存", attr, (int)(TimeUtil.currentTimeMillis()- cacheStartMillis)/1000);
        }
    }

    public static void trackPushWait(long id,boolean start){
        // A new start overwrites any pending id and time, so only the most recent push is timed.
        if(start){
            pushId=id;
            pushStartMillis=TimeUtil.currentTimeMillis();
        }else if(pushId==id){
            Map<String, String> attr = new HashMap<String, String>();
            attr.put("网络状态", DeviceUtils.getNetworkTypeName());
            AnalyticsTracker.trackTimeUiParams("音频", TimeUtil.currentTimeMillis() - pushStartMillis, "推送等待时间" ,attr);
            Logger.debug("pushPrapareTime ...." + (TimeUtil.currentTimeMillis() - pushStartMillis));
            pushId=-1;
        }
    }

    public static void trackKaolaEntryClick() {
        AnalyticsTracker.trackUiParams("考拉宝入口点击", new HashMap<String, String>());
    }

    // 1: 扫码绑定  2：手动输入
    public static void trackKaolaBind(int type) {
        Map<String, String> attr = new HashMap<String, String>();
        // Any type other than 1 or 2 still sends the event, only with an empty attribute map.
        if (type == 1) {
            attr.put("绑定方式", "扫码绑定");
        }
        else if (type == 2) {
            attr.put("绑定方式", "手动输入");
        }
        AnalyticsTracker.trackUiParams("绑定考拉宝", attr);
    }

    // 1：绑定成功  2：绑定失败
    public static void trackKaolaBindResult(int type) {
        Map<String, String> attr = new HashMap<String, String>();
        // Same rule: other values send the event with no result attribute.
        if (type == 1) {
            attr.put("绑定结果", "成功");
        }
        else if (type == 2) {
            attr.put("绑定结果", "失败");
        }
        AnalyticsTracker.trackUiParams("绑定结果", attr);
    }

    // 1：在线，2：离线
    public static void trackKaolaOnlineState(int type) {
        Map<String, String> attr = new HashMap<String, String>();
        if (type == 1) {
            attr.put("在线状态", "在线");
        }
        else if (type == 2) {
            attr.put("在线状态", "离线");
        }
        AnalyticsTracker.trackUiParams("考拉宝状态", attr);
    }

    public static void trackMyKaolaClick() {
        AnalyticsTracker.trackUiParams("点击我的考拉宝", new HashMap<String, String>());
    }

    public static void trackComboDetailClick() {
        AnalyticsTracker.trackUiParams("点击套餐详情", new HashMap<String, String>());
    }

    public static void trackHardwareInfoClick() {
        AnalyticsTracker.trackUiParams("点击硬件信息", new HashMap<String, String>());
    }

    public static void trackFeedbackClick() {
        AnalyticsTracker.trackUiParams("问题反馈点击", new HashMap<String, String>());
    }

    public static void trackUnbindSuccess() {
        AnalyticsTracker.trackUiParams("解绑成功", new HashMap<String, String>());
    }

    public static void trackAssistClick() {
        AnalyticsTracker.trackUiParams("点击手机辅助控制", new HashMap<String, String>());
    }

    public static void trackSwitchChannel() {
        AnalyticsTracker.trackUiParams("切换频道", new HashMap<String, String>());
    }

    public static void trackNextTrack() {
        AnalyticsTracker.trackUiParams("下一首", new HashMap<String, String>());
    }

    public static void trackPauseClick() {
        AnalyticsTracker.trackUiParams("暂停播放", new HashMap<String, String>());
    }

    public static void trackVolumeAdjust(int type) {
        Map<String, String> attr = new HashMap<String, String>();
        // Same rule: other values send the event with no direction attribute.
        if (type == 1) {
            attr.put("音量调节", "增加");
        }
        else if (type == 2) {
            attr.put("音量调节", "减小");
        }
        AnalyticsTracker.trackUiParams("音量调节", attr);
    }

    public static void trackRadioSwitch(int type) {
        Map<String, String> attr = new HashMap<String, String>();
        if (type == 1) {
            attr.put("射频开关", "开");
        } else if (type == 2) {
            attr.put("射频开关", "关");
        }
        AnalyticsTracker.trackUiParams("射频开关", attr);
    }

    public static void trackRadioFrequency(String frequency) {
        Map<String, String> attr = new HashMap<String, String>();
        attr.put("使用频率", frequency);
        AnalyticsTracker.trackUiParams("射频开关", attr);
    }

    public static void trackManualFrequencySet() {
        AnalyticsTracker.trackUiParams("手动设置频率成功", new HashMap<String, String>());
    }

    public static void trackPlayKaolaClick() {
        AnalyticsTracker.trackUiParams("玩转考拉宝", new HashMap<String, String>());
    }

    public static void trackKaolaAfterSale() {
        AnalyticsTracker.trackUiParams("考拉宝售后", new HashMap<String, String>());
    }
}
