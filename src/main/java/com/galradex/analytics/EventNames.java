/*
 * Translates Chinese event labels into the English ids used for analytics events, using a table
 * filled once in a static initializer when the class is first loaded; two global on/off flags sit
 * beside it. Callers look up an id with eventNames.get(label), and an unknown label yields null.
 * Because the table is a HashMap, a label put more than once keeps only its last id, so the order
 * of the puts below decides the result for repeated labels.
 */
package com.galradex.analytics;

import java.util.HashMap;
import java.util.Map;

public final class EventNames {

	public EventNames() {
	}

	/**
	 * Both flags start false and are public, non-final statics, so any code can change them at
	 * runtime.
	 */
	public static boolean reportEnabled = false;
	public static boolean debugEnabled = false;

	// Chinese event labels mapped to their English event ids
	public static final Map<String, String> eventNames;

	static {

		// A HashMap keeps no insertion order, so iterating the table yields entries in hash order,
		// not in the order listed below. The final modifier fixes only the reference; entries can
		// still be added or replaced after class loading.
		eventNames = new HashMap<String, String>();

		eventNames.put("单曲播放时长", "singlePlayTime");
		eventNames.put("单次停顿时长", "singleNoSmoothTime");
		eventNames.put("第一次缓存", "firstPrepare");

		eventNames.put("启动", "launch");

		eventNames.put("播放", "play");
		eventNames.put("暂停", "pause");
		eventNames.put("继续", "resume");

		// These keys are literal percentage ranges, including the percent sign, so a caller must
		// build exactly that text; for example "5-20%" maps to nextLess20.
		eventNames.put("0-1%", "nextLess1");
		eventNames.put("1-5%", "nextLess5");
		eventNames.put("5-20%", "nextLess20");
		eventNames.put("20-50%", "nextLess50");
		eventNames.put("80-90%", "nextLess80");
		eventNames.put("90-95%", "nextLess95");
		eventNames.put("95-100%", "nextmostCompletion");

		eventNames.put("播放结束", "playCompletion");
		eventNames.put("播放错误", "mediaplayerError");

		eventNames.put("继续播放上次", "playLast");
		eventNames.put("不播放上次", "playLastCancel");

		eventNames.put("下载", "download");
		eventNames.put("下载成功", "downloadSuccess");
		eventNames.put("下载开始", "downloadStart");
		eventNames.put("下载添加", "downloadAdd");

		eventNames.put("提高音量", "volumeUp");
		eventNames.put("降低音量", "volumeDown");
		eventNames.put("耳机操作", "headset");
		eventNames.put("全部开始下载", "downloadListAll");
		eventNames.put("下载所有", "downloadall");
		eventNames.put("播放专辑", "playall");
		eventNames.put("订阅专辑", "subscribe");
		eventNames.put("播放卡顿", "playNoSmooth");

		eventNames.put("点击播放音频", "playAudioClickItem");
		// This label is put twice more further down, so after the initializer runs get("点击大类")
		// returns kl_clickMainCategory, the last value written.
		eventNames.put("点击大类", "clickCatogory");
		eventNames.put("点击专辑", "clickAlbum");
		eventNames.put("回到播放界面", "clickGoPlay");
		eventNames.put("搜索", "search");
		// This label is put again in the kl_ group, so its lookup ends up returning
		// kl_searchResult.
		eventNames.put("搜索返回结果", "searchReturn");
		eventNames.put("清除搜素历史", "searchClearList");
		// This label is also put again in the kl_ group, so its final id is
		// kl_clicktoPlayAlbumList.
		eventNames.put("播放专辑列表", "clicktoPlayAlbumList");
		eventNames.put("切换在线离线", "swtichOnOrOffline");
		eventNames.put("点击大类", "clickMainCategory");
		eventNames.put("网络切换", "netSwitch");
		eventNames.put("发现节目", "toFind");
		eventNames.put("返回", "goBack");
		eventNames.put("通知栏操作", "notifyBarOp");
		eventNames.put("锁屏操作", "screenOnOp");
		eventNames.put("桌面小控件操作", "widgetOp");
		eventNames.put("退出程序", "quitApp");

		eventNames.put("分享", "share");
		eventNames.put("分享结果", "shareResult");

		eventNames.put("音频焦点", "audiofoucs");
		eventNames.put("换一组", "switchGroup");
		eventNames.put("开启电子狗", "startDog");
		eventNames.put("匹配到电子狗", "matchedDog");
		eventNames.put("开始定位", "start_position");
		eventNames.put("GPS没有打开", "cancel_position");
		eventNames.put("定位成功", "positionSuc");
		eventNames.put("定位失败", "positionFail");
		eventNames.put("没有定位模块", "nogpsmodel");
		eventNames.put("电台和电子狗都使用过", "hasUseBoth");
		eventNames.put("电台和电子狗同时使用", "hasUseingBoth");
		eventNames.put("充电", "charging");
		eventNames.put("播放内容类型", "playContentType");
		eventNames.put("播放收听手段", "playOutputType");

		// Two distinct labels map to the same id autobuffer, so the id alone cannot tell which
		// label produced it.
		eventNames.put("切换自动缓存", "autobuffer");
		eventNames.put("自动缓存", "autobuffer");
		eventNames.put("自动缓存下载一首", "autobufferDownloadOne");

		eventNames.put("点击通知栏", "clickNotification");
		eventNames.put("收到通知", "receiveNotification");

		eventNames.put("不喜欢", "pressDislike");
		eventNames.put("加红心", "pressHeart");
		eventNames.put("取消红心", "cancelHeart");
		// This label is put again in the klp_ group, so its lookup returns klp_nextAudio, not
		// next.
		eventNames.put("下一首", "next");
		eventNames.put("点播", "dianbo");

		eventNames.put("进入节目库", "enterLib");
		eventNames.put("进入直播", "enterLive");
		eventNames.put("进入直播间详情", "enterLiveDetail");
		eventNames.put("拨打直播电话", "hotLine");
		eventNames.put("点击微信", "weChat");
		eventNames.put("直播预约点击", "liveAppointment");
		eventNames.put("取消预约点击", "liveUnAppointment");
		// This label is put again in the klp_ group, so its final id is klp_changeChannel.
		eventNames.put("切换频道", "switchChan");

		eventNames.put("切换电子狗", "switchDog");
		eventNames.put("上报轨迹", "uploadTrack");

		eventNames.put("切换首页", "switchHome");
		eventNames.put("首页下载", "downloadInHome");
		eventNames.put("滑动切换下一首", "scrollNext");
		eventNames.put("切换音频", "switchAudio");

		eventNames.put("创建新行程", "newRoute");
		
		eventNames.put("收听等待时间", "listenWait");
		eventNames.put("推送等待时间", "pushListenWait");
		eventNames.put("收听直播时间", "livetime");
		// The key contains a full-width comma, so a lookup matches only if the caller passes that
		// exact character.
		eventNames.put("直播间未开始，页面停留时间", "livetime_state0");
		
		eventNames.put("添加电子眼", "addDog");
		eventNames.put("举报电子眼", "reportDog");
		eventNames.put("播报电子眼", "playDog");
		eventNames.put("通过电子眼", "passDog");

		eventNames.put("收到推送", "newPush");
		eventNames.put("打开推送", "openPush");
		eventNames.put("推送提醒", "showPushNotification");
		eventNames.put("收听推送", "listenPush");
		
		eventNames.put("锁屏事件", "lockscreen");
		eventNames.put("VIP计划", "vipProgram");
		eventNames.put("存储空间不足", "strorageNoEnough");
		eventNames.put("没有存储卡", "strorageNoSDCard");
		
		eventNames.put("选择音乐频道", "selectMusicChannel");
		eventNames.put("开始缓存", "startCache");
		eventNames.put("结束缓存", "finishCache");
		eventNames.put("单次定位时长", "singleLocationTime");
		
		// Several labels in this group already appear above; these puts replace the earlier ids
		// instead of adding entries.
		eventNames.put("点击进入搜索页面","kl_clickSearch");
		eventNames.put("根据关键词搜索","kl_searching");
		eventNames.put("搜索返回结果","kl_searchResult");
		eventNames.put("点击微信登录","kl_loginWeixin");
		eventNames.put("点击绑定微信","kl_bindWeixin");
		eventNames.put("点击大类", "kl_clickMainCategory");
		eventNames.put("播放专辑列表", "kl_clicktoPlayAlbumList");
		
		eventNames.put("进入电子狗离线下载页面","entry_offlinePage");
		eventNames.put("电子狗下载点击","download_offDog_click");
	
		eventNames.put("考拉宝入口点击","klp_enterKlp");
		eventNames.put("绑定考拉宝","klp_bindKlp");
		eventNames.put("绑定结果","klp_bindResult");
		eventNames.put("考拉宝状态","klp_state");
		eventNames.put("点击我的考拉宝","klp_MyKlp");
		eventNames.put("点击套餐详情","klp_packageDetail");
		eventNames.put("点击硬件信息","klp_hardwareDetail");
		eventNames.put("问题反馈点击","klp_feedback");
		eventNames.put("解绑成功","klp_unbind");
		
		// 切换频道 and 下一首 here replace earlier ids with klp_ ones, while 暂停播放 is a label distinct
		// from 暂停 and adds a new entry.
		eventNames.put("点击手机辅助控制","klp_clickControl");
		eventNames.put("切换频道","klp_changeChannel");
		eventNames.put("下一首","klp_nextAudio");
		eventNames.put("暂停播放","klp_playAudio");
		eventNames.put("音量调节","klp_volumeChange");
		eventNames.put("射频开关","klp_frequencyOpen");
		eventNames.put("射频频率","klp_frequencyUse");
		eventNames.put("手动设置频率成功","klp_frequencySetByUser");
		eventNames.put("玩转考拉宝","klp_playKlp");
		eventNames.put("考拉宝售后","klp_klpService");
	}

}
