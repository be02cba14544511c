/*
 * Bound service that gives clients a binder reporting its state field. On creation it registers an
 * uninstall handler with a URL that carries device details, and skips this when it has already
 * been done since the current boot.
 */
package com.selranex.remote;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.os.RemoteException;
import android.os.SystemClock;
import android.util.Log;

import com.selranex.util.ChannelUtil;
import com.selranex.util.LocationHelper;
import com.selranex.util.MemoryUtils;
import com.selranex.util.UrlBuilder;
import com.fenrator.uninstall.CUninstall;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 远程服务
 */
public class RemoteService extends Service {

	private int state;
	
	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}
	
	@Override
	public boolean onUnbind(Intent intent) {
		// Returning false means onRebind is not called when clients bind again.
		return false;
	}
	
	@Override
	public void onRebind(Intent intent) {}
	
	@Override
	public void onCreate() {
		super.onCreate();
		
		SharedPreferences sp = getSharedPreferences("remote.lk", Context.MODE_PRIVATE);
		long initTime = sp.getLong("uninstallInitTime", 0);
		long now = System.currentTimeMillis();
		// Wall-clock time of the boot: with now at 1,000,000 ms and 200,000 ms since boot, boot is
		// 800,000, so a stored 700,000 predates it and init runs again.
		long boot = now - SystemClock.elapsedRealtime();
		if (initTime == 0 || initTime < boot) {
			// The time is stored only on success, so a failed init is retried on the next
			// creation.
			if (initUninstall()) {
				SharedPreferences.Editor et = sp.edit();
				et.putLong("uninstallInitTime", now);
				et.commit();
			}
		}
	}
	
	@Override
	public void onStart(Intent intent, int startId) {}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	private IRemoteService.RemoteServiceStub binder = new IRemoteService.RemoteServiceStub() {
		@Override
		public int getState() throws RemoteException {
			return state;
		}
	};
	
	/**
	 * 初始化卸载APK时的接口
	 */
	public boolean initUninstall() {
		String uninstallURL = "http://api.service.example/trafficradio/user/gotoUnloadSoftwarePage.action";
		Map<String, String> params = buildUninstallParams();
		uninstallURL = UrlBuilder.buildUrlWithParams(uninstallURL, params);
		
		// Receives the channel, package name and parameterized URL; a false result is logged and
		// returned, so onCreate leaves the stored time unchanged.
		boolean ret = new CUninstall().init(ChannelUtil.getChannel(), "com.selranex", uninstallURL);
		if (!ret) {
			Log.e("EDog RemoteService", "uninstall init false");
		}
		return ret;
	}
	
	private Map<String, String> buildUninstallParams() {
		Map<String, String> params = new LinkedHashMap<String, String>();
		if (LocationHelper.isGpsAvailable()) {
			params.put("isHasGPS", "1");
		} else {
			params.put("isHasGPS", "0");
		}
		params.put("unuseStorage", MemoryUtils.getAvailableBytes() + "");
		params.put("totalStorage", MemoryUtils.getTotalBytes() + "");
		return params;
	}

}
