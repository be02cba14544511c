/*
 * Speaks text through one static TTS player that the lazily created singleton shares. The first
 * speak or init starts the engine from packages in the configured directory and registers a
 * receiver for its completion broadcast. The handler turns message 0 (posted before play) and
 * message 1 (posted on completion) into onStart and onDone on the last callback given. release
 * stops and ends the engine, so the next speak initializes again.
 */
package com.selranex.speech;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;

import com.selranex.util.TtsRemindConfig;
import com.velvalia.ejtts.LongInt;
import com.velvalia.ejttsplayer.TTSPlayer;

/**
 * 语音播报
 */
public final class SpeechPlayer {
	/** 语音合成组件 */
	private static TTSPlayer player = null;
	
	
	/**
	 * Created by the first getInstance call; later calls return it and ignore their context.
	 */
	static SpeechPlayer instance = null; // 单例模式

	/** 创建Ability，获取AbilityID，该ID将作为调用接口的重要参数 */
	private LongInt ttsHandle = null;
	private Context context = null;
	/**
	 * Becomes true only when initEngine finds a package directory; it stops init from running
	 * twice and keeps release from acting before init.
	 */
	public boolean initialized = false;

	/**
	 * Kept across calls, so a speak with a null callback reuses the previous one.
	 */
	SpeechCallback callback = null;
	





	public SpeechPlayer(Context context) {
		this.context = context;
	};

	public static SpeechPlayer getInstance(Context context) {

		if (instance == null) {
			instance = new SpeechPlayer(context);
		}

		return instance;
	}

	public void init(Context context, String key) {

		if (!initialized) {

			this.context = context;

			// 初始化
			initialized = initEngine(context);
		}
	}

	public boolean isPlaying() {
		boolean ret = false;
		if (initialized && player.getSynthesizer() != null) {

			int status = player.getSynthesizer().getStatus();

			// 3: 正在播放
			if (status == 3)
				ret = true;
		}

		return ret;
	}

	/**
	 * 
	 * @param text
	 * @param callback
	 */
	public void speak(Context context, String text, SpeechCallback callback, 
			int mode) {
		

		init(context, null);

		if (callback != null) {

			this.callback = callback;
		}
		try {
			// 发送开始消息
			Message msg = new Message();
			msg.what = 0;
			msg.arg1 = 0;
			msg.obj = null;

			// The start message goes through the handler, so onStart is delivered on the handler's
			// looper rather than inside this call.
			handler.sendMessage(msg);

			player.play(0, text, // 要播放的文本String
					null, ttsHandle.nValue, mode);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void stop(Context context) {
		
		player.stop(1, ttsHandle.nValue);
	}

	/**
	 * Dispatches on msg.what: 1 goes to onDone and 0 goes to onStart; when no callback is set, the
	 * message is dropped.
	 */
	public Handler handler = new Handler() {
		public void handleMessage(Message msg) {

			if (callback != null) {

				switch (msg.what) {

				case 1:
					
					callback.onDone(msg);
					break;

				case 0:
					callback.onStart(msg);
					break;
				}

				super.handleMessage(msg);
			}

		}
	};



	public boolean initEngine(Context context) {

		boolean ret = false;

		String packageDir = TtsRemindConfig.getPackageDir();
		if (packageDir != null) {
			// 创建播放器
			player = new TTSPlayer(context);
			ttsHandle = new LongInt();

			String cnPackage = new String(packageDir + "libCNPackage.so");
			String enPackage = new String(packageDir + "libENPackage.so");
			String dmPackage = new String(packageDir + "libDMPackage.so");

			// 初始化
			player.init(cnPackage, // 中文资源，中文合成包名字
					enPackage, // 英文资源，英文合成包名字
					dmPackage, // 数字资源，数字合成包名字
					ttsHandle);
			player.setParam(18, 1, ttsHandle.nValue);

			// Registers with this.context, which init set just before, and release unregisters
			// through the same field.
			registerCompleteReceiver();

			ret = true;
		}

		return ret;
	}

	public void release() {

		if (initialized) {

			// A paused engine is resumed before stop and end are issued.
			int status = player.getSynthesizer().getStatus();

			// 4: 已暂停
			if (status == 4) {

				player.resume(ttsHandle.nValue);
			}
			
			player.stop(1, ttsHandle.nValue);
			
			player.end(ttsHandle.nValue);
			
			context.unregisterReceiver(completeReceiver);

			initialized = false;
		}

	}

	private BroadcastReceiver completeReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

			Message msg = new Message();
			msg.what = 1;
			// Carries the broadcast's ttsType extra, or 10 when it is absent; the handler does not
			// read arg1.
			msg.arg1 = intent.getIntExtra("ttsType", 10);
			msg.obj = null;

			handler.sendMessage(msg);
		}
	};
	
	private void registerCompleteReceiver() {

		IntentFilter intentFilter = new IntentFilter("com.velvalia.action.OnTTSCompleteBroadcast");

		context.registerReceiver(completeReceiver, intentFilter);
	}


}
