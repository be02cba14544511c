/*
 * Holds the app-wide static state and the process lifecycle entry points. onCreate runs in every
 * process: it stores the package name and context, and exits unless the channel check passes. In
 * the main process only, which it finds by comparing the package name with the name read from
 * /proc, it then sets up directories, preferences, network monitoring, analytics, the device id,
 * the image loader, the typeface and the play manager. Push registration follows half a second
 * later on mainHandler. startServices marks the app active and starts voice, analytics and route
 * downloads, while shutdown releases them in turn and kills the process; the three debug-log
 * methods do nothing unless debugMode is true.
 */
package com.selranex;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.location.Location;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.selranex.account.AppConfig;
import com.selranex.account.DeviceUtils;
import com.selranex.cache.DatabaseManager;
import com.selranex.collect.InfoCollector;
import com.selranex.location.GpsLocator;
import com.selranex.location.MyLocation;
import com.selranex.player.ServiceRegistry;
import com.selranex.speech.SpeechPlayer;
import com.selranex.util.BitmapLoader;
import com.selranex.util.ChannelUtil;
import com.selranex.util.CoordinateConvertHelper;
import com.selranex.util.CrashHandler;
import com.selranex.util.RouteFileManager;
import com.selranex.util.VoiceManager;
import com.valrorel.AppPrefs;
import com.valrorel.cache.CacheDownloadManager;
import com.valrorel.db.OfflineDownloadDb;
import com.valrorel.fragment.imagecache.ImageCache;
import com.valrorel.fragment.imagecache.http.HttpCacheHelper;
import com.valrorel.fragment.offlinedog.download.DownloadManager;
import com.valrorel.loader.channel.PlayManager;
import com.valrorel.util.NotificationHelper;
import com.obretor.pushsdk.PushSdkApi;
import com.fenrator.model.MatchResultDog;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.decode.BaseImageDecoder;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.selranex.storage.AppStorage;
import com.selranex.storage.PlayerHolder;
import com.selranex.storage.SdPreferences;
import com.galradex.analytics.AnalyticsTracker;
import com.galradex.analytics.SdAnalyticHelper;
import com.galradex.tracking.NetworkMonitor;
import com.umeng.analytics.MobclickAgent;

import org.OpenUDID.OpenUDID_manager;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Application class for e-dog.
 */
public class DogApp extends Application {
	/**
	 * Starts true, but onCreate sets it to false before its first read there. It gates the channel
	 * check, the push tags, the crash handler and every debug-log method.
	 */
	public static boolean debugMode = true;
	public static final String TAG = DogApp.class.getSimpleName();

	public static String packageName;
	public static Context appContext;

	/**
	 * Set to true by startServices and back to false by shutdown.
	 */
	public static boolean active = false;
	public static MatchResultDog matchResult = null;

	public static NotificationManager notificationManager;

	public static boolean started = false;
	public static int routeMileage = 0;
	public static long lastTime = 0L;

	public static BufferedWriter logWriter = null;
	public static File logFile = null;

	/**
	 * Fixed ids, so a notification posted under one can be replaced or cancelled by the same
	 * number; shutdown cancels the route and download ones by id.
	 */
	public static int routeNotificationId = 20130222;
	public static int playNotificationId = 20140804;
	public static int cancelableDownloadNotificationId = 20151111;
	public static int downloadNotificationId = 20151121;

	public static String productorUrl = null;
	public static String carReadingUrl = null;
	public static String trafficViolationUrl = null;
	public static String userRankAndLevelUrl = null;
	/**
	 * Stays Typeface.DEFAULT in any process other than the main one, because only the main-process
	 * branch of onCreate loads the font asset.
	 */
	public static Typeface appTypeface = Typeface.DEFAULT;

	public static boolean mapReady = false;

	/**
	 * Read once in onCreate, so it must be set before then to keep AnalyticsTracker from
	 * initializing.
	 */
	public static boolean analyticsDisabled = false;

	public static String foregroundActivityName = "";

	/** The user page's stickers; nothing in the program collects them, so the page counts none. */
	public static List<Object> stickItems = null;
	/** Loads the user page's avatar through the image loader that initImageLoader sets up. */
	public static final BitmapLoader imageLoader = new BitmapLoader();

	@Override
	public void onCreate() {
		super.onCreate();

		// Both are stored first because the process-name comparison and every later helper read
		// these statics.
		packageName = this.getPackageName();
		appContext = this.getApplicationContext();

		// for release build
		debugMode = false;
		// With debugMode just set to false, this check runs on every start, and a channel that
		// ChannelUtil rejects ends the process before any setup.
		if (!debugMode) {
			if (!ChannelUtil.isAllowed(appContext)) {
				System.exit(0);
			}
		}

		// getProcessName returns the full process name, so a process whose name carries a suffix
		// such as ":remote" does not match. A null name also fails equals, so those processes skip
		// this setup.
		if (packageName.equals(DogApp.getProcessName())) {
			// only run in main process.
			DogApp.notificationManager = (NotificationManager) this
					.getSystemService(Context.NOTIFICATION_SERVICE);

			// create directories if not exists.
			AppStorage.initDirs();

			// ensure shared preferences got consistent values.
			DogApp.configureSettings();

			// start network state monitor.
			NetworkMonitor.register();

			if (!analyticsDisabled) {
				// Add things to track.
				AnalyticsTracker.initialize(DogApp.appContext);
			}

			// generate a non-changeable device id.
			OpenUDID_manager.sync(DogApp.appContext);

			// image loader initialization.
			initImageLoader(DogApp.appContext);

			// setup application-wide typeface.
			appTypeface = Typeface.createFromAsset(this.getAssets(), AppStorage.FONT_FILE);

			// init play manager
			PlayManager.getInstance().initialize();
		}

		// Deferred 500 ms through mainHandler so it runs after onCreate returns. It sits outside
		// the main-process check, so it runs in every process.
		mainHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				JPushInterface.setDebugMode(debugMode);
				JPushInterface.init(DogApp.appContext);
				// The tag set marks this install as test or release for push targeting; with
				// debugMode false as set in onCreate, the release branch is taken.
				if (debugMode) {
					Set<String> tags = new HashSet<String>();
					tags.add("test");
					JPushInterface.setTags(DogApp.appContext, tags, null);
				} else {
					Set<String> tags = new HashSet<String>();
					tags.add("release");
					JPushInterface.setTags(DogApp.appContext, tags, null);
				}

				// obretor push app id
				PushSdkApi.register(DogApp.appContext, 123456789,
						ChannelUtil.getChannel(DogApp.appContext), ChannelUtil.getAppKey(DogApp.appContext));
			}
		}, 500);

		// With debugMode false as set above, no CrashHandler is installed.
		if (debugMode) {
			// Install uncaught exception handler for every process.
			Thread.setDefaultUncaughtExceptionHandler(new CrashHandler());
		}
	}

	/**
	 * Gets the name of the current process.
	 * @return The process name.
	 */
	public static String getProcessName() {
		int pid = android.os.Process.myPid();
		String processName = null;
		BufferedReader reader = null;
		try {
			// cmdline holds the process name followed by a NUL byte. ISO-8859-1 maps each byte to
			// exactly one char.
			reader = new BufferedReader(new InputStreamReader(new FileInputStream("/proc/" + pid + "/cmdline"), "iso-8859-1"));
			int c;
			StringBuilder nameBuilder = new StringBuilder();
			// The loop stops at the NUL (read returns 0) or at end of stream (-1), so
			// "com.selranex\0" yields "com.selranex".
			while ((c = reader.read()) > 0) {
				nameBuilder.append((char) c);
			}
			processName = nameBuilder.toString();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		// Stays null if the file can't be opened or read.
		return processName;
	}

	/**
	 * On a first run where a login user is already stored, marks the user as logged in. Autoplay
	 * is reset to false on every main-process start, whatever it held before.
	 */
	public static void configureSettings() {
		AppConfig settings = AppConfig.getInstance();

		if (settings.isFirstRun() && settings.getLoginUser() != null) {
			settings.setLoggedIn(true);
		}

		// no auto play on start.
		settings.setAutoPlay(false);
	}

	/**
	 * Sets active before anything else. A failed voice selection is only logged and does not stop
	 * the later steps: recording the start time and network type, analytics, play-manager setup
	 * and resuming route cache downloads.
	 */
	public static void startServices() {
		active = true;

		// start up speech synthesizer.
		if (!VoiceManager.getInstance().selectCurrentVoice()) {
			Log.e(TAG, "speech syn init false");
		}

		// The collector runs only when the channel string matches exactly; shutdown stops it under
		// the same check.
		if ("wandoujia".equals(ChannelUtil.getChannel(DogApp.appContext))) {
			InfoCollector.getInstance(DogApp.appContext).start();
		}

		SdPreferences.getInstance().recordUserActivity(System.currentTimeMillis(), DeviceUtils.getNetworkType());

		SdAnalyticHelper.trackAppStart();

		PlayManager.getInstance().initialize();

		// resume routes downloading tasks
		CacheDownloadManager.getInstance().startOrResume();
	}

	/**
	 * Releases services one after another and ends with killProcess, so nothing after this call
	 * runs, and every cleanup step has to come before that last line.
	 */
	public static void shutdown() {
		// stop all ongoing downloads on exit.
		DownloadManager.getInstance().stopAll();

		// cancel notifications, or they still exist after process killed.
		NotificationManager notificationManager = (NotificationManager) DogApp.appContext.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.cancel(routeNotificationId);
		notificationManager.cancel(downloadNotificationId);

		// release default tts player
		VoicePlayer.releasePlayer();
		DogApp.active = false;

		if ("wandoujia".equals(ChannelUtil.getChannel(DogApp.appContext))) {
			InfoCollector.getInstance(DogApp.appContext).stop();
		}

		AppPrefs.getInstance().setPlayDog(false);
		PlayerHolder.releasePlayer();

		// save the location for the next restart time.
		Location loc = null;
		// Prefers the last GPS fix over the last network fix. If neither exists, the previously
		// saved coordinates stay unchanged.
		if (GpsLocator.lastLocation != null) {
			loc = GpsLocator.lastLocation;
		} else if (GpsLocator.lastNetworkLocation != null) {
			loc = GpsLocator.lastNetworkLocation;
		}
		if (loc != null) {
			AppConfig.getInstance().setLastLongitude(loc.getLongitude());
			AppConfig.getInstance().setLastLatitude(loc.getLatitude());
		}

		// close TTS
		SpeechPlayer.getInstance(DogApp.appContext).release();

		// Released only after its last fixes have been read above.
		GpsLocator.release();

		// close log
		closeDebugLog();

		RouteFileManager.deleteExpired();

		DatabaseManager.closeAll();

		ServiceRegistry.release();

		CoordinateConvertHelper.release();

		NetworkMonitor.unregister();

		// cancel play notifications
		NotificationHelper.cancelPlayNotifications();

		// close database
		OfflineDownloadDb.getInstance().close();

		// bitmap cache in memory
		ImageCache.getInstance().release();

		// in-app HTTP cache
		HttpCacheHelper.release();

		// end umeng analytics
		MobclickAgent.onKillProcess(DogApp.appContext);

		android.os.Process.killProcess(android.os.Process.myPid());
	}

	public static void openDebugLog() {
		if (!debugMode) {
			return;
		}

		if (!DeviceUtils.isSdCardMounted()) {
			return;
		}

		// FileWriter without append truncates the file, so each open starts it over with a header
		// of blank lines and a timestamp.
		String logPath = Environment.getExternalStorageDirectory().getPath() + "/dog_log.txt";
		logFile = new File(logPath);
		try {
			if (!logFile.exists()) {
				logFile.createNewFile();
			}
			logWriter = new BufferedWriter(new FileWriter(logFile));
			SimpleDateFormat df = new SimpleDateFormat("yyyy年MM月dd日   HH:mm:ss", Locale.CHINA); //设置时间显示格式
			String str = String.format("%n %n %s %n", df.format(new Date(System.currentTimeMillis())));
			logWriter.write(str);
		} catch (IOException e) {
			// On failure logWriter may stay null, and logMatch then drops its messages.
			e.printStackTrace();
		}
	}

	public static void logMatch(MyLocation bestInNow, MatchResultDog result) {
		if (!debugMode) {
			return;
		}

		// Dog coordinates are integers scaled by 100000, so a longi of 11639750 prints as
		// 116.397500. Speed and direction must be integral for %d. Both arguments are read here,
		// before the writer check, so neither may be null.
		String message = String.format("longi=%f lati=%f speed=%d azimuth=%d Current resultDog GirdID=%d"
						+ " index=%d dogLongi=%f dogLati=%f %n ", (float)bestInNow.getLongitude(),
				(float)bestInNow.getLatitude(), bestInNow.getSpeed(), bestInNow.getDirection()
				, result.gridID, result.index, (float)result.longi / 100000.0,
				(float)result.lati / 100000.0 );

		// Without an open writer the message is built and then dropped.
		if (logWriter != null) {
			try {
				logWriter.write(message);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Closes the debug log.
	 */
	public static void closeDebugLog() {
		if (!debugMode) {
			return;
		}

		// close flushes the buffered lines to the file. The field is not cleared, so a later
		// logMatch write throws an IOException that is caught and printed.
		try {
			if (logWriter != null) {
				logWriter.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
	}

	public static void initImageLoader(Context context) {
		// Every image shows the album placeholder while loading, is cached in memory and on disk,
		// follows its EXIF orientation and decodes as RGB_565, two bytes per pixel.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.hint_album_retangle)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();

		// mkdir creates only the last path segment, and its result is ignored.
		File cacheFolder = new File(AppStorage.IMG_CACHE_DIR);
		if (!cacheFolder.exists()) {
			cacheFolder.mkdir();
		}

		// Loader threads run at priority 3 (normal 5 minus 2) in a pool of 3, and LIFO order
		// serves the newest request first. Memory holds up to 4 MiB of bitmaps, each at most
		// 200x200 and one size per image, while the disk cache is capped at 40 MiB.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.memoryCache(new LruMemoryCache(4 * 1024 * 1024)) // 4MiB
				.denyCacheImageMultipleSizesInMemory()
				.diskCacheSize(40 * 1024 * 1024) // 40MiB
				.memoryCacheExtraOptions(200, 200)
				.defaultDisplayImageOptions(options)
				.imageDownloader(new BaseImageDownloader(context))
				.imageDecoder(new BaseImageDecoder(true))
				.threadPoolSize(3)
				.build();

		// Must run before any ImageLoader display call; onCreate calls it only in the main
		// process.
		ImageLoader.getInstance().init(config);
	}

	/**
	 * The no-argument Handler binds to the looper of the thread that initializes this class;
	 * onCreate uses it to defer push setup.
	 */
	public static Handler mainHandler = new Handler();

	/**
	 * A single shared formatter; SimpleDateFormat keeps internal state, so use from several
	 * threads at once needs outside locking.
	 */
	public static final DateFormat dateTimeFormat = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss", Locale.CHINA);
}
