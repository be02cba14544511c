package com.obretor.loader;

import android.content.Context;
import android.content.SharedPreferences;

import com.obretor.plugin.IPushReceiver;
import com.obretor.plugin.IPushSdkApi;
import com.obretor.plugin.IPushService;

import dalvik.system.DexClassLoader;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class PluginLoader {
	private static ClassLoader pluginClassLoader;

	public static IPushService createPushService(Context context) {
		IPushService pushService = null;

		try {
			Class<?> clazz = loadPluginClass(context,
					"com.obretor.push.PushServiceImpl");
			if (clazz != null)
				pushService = (IPushService) clazz.newInstance();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return pushService;
	}

	public static IPushReceiver createPushReceiver(Context context) {
		IPushReceiver pushReceiver = null;
		try {
			Class<?> clazz = loadPluginClass(context,
					"com.obretor.push.PushReceiverImpl");
			if (clazz != null)
				pushReceiver = (IPushReceiver) clazz.newInstance();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return pushReceiver;
	}

	public static IPushSdkApi createPushSdkApi(Context context) {
		IPushSdkApi api = null;
		try {
			Class<?> clazz = loadPluginClass(context,
					"com.obretor.pushsdk.PushSdkApiImpl");
			if (clazz != null) {
				api = (IPushSdkApi) clazz.newInstance();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return api;
	}

	private static ClassLoader createDexClassLoader(Context context, String path) {
		ClassLoader loader = null;
		if (path != null) {
			File f = new File(path);
			if (f.exists()) {
				try {
					loader = new DexClassLoader(path, context.getCacheDir()
							.getAbsolutePath(), null, context.getClassLoader());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return loader;
	}

	private static boolean isPluginComplete(ClassLoader loader) {
		boolean complete = false;
		if (loader != null) {
			try {
				complete = loader.loadClass("com.obretor.pushsdk.PushSdkApiImpl") != null
						&& loader.loadClass("com.obretor.push.PushServiceImpl") != null
						&& loader.loadClass("com.obretor.push.PushReceiverImpl") != null;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return complete;
	}

	private static Class<?> loadPluginClass(Context context, String className) {
		Class<?> clazz = null;

		if (pluginClassLoader == null) {
			ClassLoader loader = null;
			String path = null;
			// 优先尝试已记录的插件文件
			if (context != null) {
				SharedPreferences s = context.getSharedPreferences(
						"com.obretor.data.version", Context.MODE_PRIVATE);
				if (s != null)
					path = s.getString("version_file", null);
			}
			loader = createDexClassLoader(context, path);
			if (!isPluginComplete(loader)) {
				// 否则从assets释放到dataDir
				String jarpath = extractPluginJar(context);
				loader = createDexClassLoader(context, jarpath);
				// 仍然不完整
				if (!isPluginComplete(loader)) {
					loader = null;
				}
			}
			pluginClassLoader = loader;
		}

		if (pluginClassLoader != null) {
			try {
				clazz = pluginClassLoader.loadClass(className);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return clazz;
	}

	private static String extractPluginJar(Context context) {
		String jarPath = null;
		File f = context.getFileStreamPath("obretor_plugin.jar");
		if (f.exists())
			jarPath = f.getAbsolutePath();
		else {
			try {
				InputStream in = context.getAssets().open(
						"obretor_plugin/obretor_plugin.jar");
				BufferedInputStream bin = new BufferedInputStream(in);
				BufferedOutputStream bout = new BufferedOutputStream(
						new FileOutputStream(f));
				byte[] buf = new byte[10240];
				int len = -1;
				while ((len = bin.read(buf)) > 0)
					bout.write(buf, 0, len);
				bout.flush();
				bout.close();
				bin.close();
				jarPath = f.getAbsolutePath();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return jarPath;
	}
}
