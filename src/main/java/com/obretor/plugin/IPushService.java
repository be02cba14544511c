package com.obretor.plugin;

import android.app.Service;
import android.content.Intent;

/**
 * 实现此接口的Class将被PushService调用生命周期方法
 * 
 */
public interface IPushService {
	/**
	 * Called when the service is first created.
	 */
	public abstract void onCreate();

	/**
	 * Called when the service is destroyed
	 */
	public abstract void onDestroy();

	/**
	 * Called every time the service is started
	 */
	public abstract int onStartCommand(Intent intent, int flags, int startId);

	/**
	 * 将 Service引用传递给实现此接口的类，以便实现进行相关的服务操作
	 * 
	 * @param service
	 */
	public abstract void init(Service service);
}
