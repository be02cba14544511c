package com.obretor.push;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.obretor.loader.PluginLoader;
import com.obretor.plugin.IPushService;

/**
 * obreTor-Push 服务实现
 * 
 */
public class PushService extends Service {
	private IPushService pushService;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		pushService = PluginLoader.createPushService(this);
		if (pushService != null) {
			pushService.init(this);
			pushService.onCreate();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (pushService != null)
			pushService.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		int ret = START_NOT_STICKY;
		if (pushService != null)
			ret = pushService.onStartCommand(intent, flags, startId);
		else
			stopSelf();
		return ret;
	}

}
