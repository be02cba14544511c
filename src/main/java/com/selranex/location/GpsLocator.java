/*
 * Tracks the device position from the GPS and network providers, keeps the latest fixes and
 * satellite counts in static fields, and passes each event to registered LocationCallback
 * listeners. The constructor seeds lastLocation from last known positions. start() registers the
 * GNSS status callback and the GPS and network location listeners, and stop(), also reached
 * through release(), removes them. Each GPS fix goes to listeners and to the track recorder, and
 * moving fixes also go to the route library, whose finished files are uploaded. The network
 * listener only supplies a first position for requesting nearby grid data, and removes itself
 * after one update.
 */
package com.selranex.location;

import android.content.Context;
import android.location.GnssStatus;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.SystemClock;

import com.selranex.DogApp;
import com.selranex.account.AppConfig;
import com.selranex.account.DeviceUtils;
import com.selranex.cache.DatabaseManager;
import com.selranex.player.ServiceRegistry;
import com.selranex.session.LocationHistory;
import com.selranex.session.ServerTaskManager;
import com.selranex.util.ChannelUtil;
import com.selranex.storage.AppStorage;
import com.galradex.analytics.SdAnalyticHelper;
import com.fenrator.route.RT_RECORD_STATUS;
import com.fenrator.route.RtGPSPt;
import com.fenrator.route.RtRecordReturn;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * GPS定位管理器 <br/>
 * 1. 定位状态变化 <br/>
 * 2. 卫星状态变化 <br/>
 */
public class GpsLocator {

	/**
	 * Created lazily by getInstance and cleared by release; the static position and satellite
	 * fields outlive it.
	 */
	private static GpsLocator instance;

	/**
	 * 定位监听器
	 */
	private static Set<LocationCallback> listeners = new HashSet<LocationCallback>();
	/**
	 * 当前录制的轨迹文件
	 */
	public static String recordFile = null;
	/**
	 * 最新的位置信息
	 */
	public static Location lastLocation = null;
	/**
	 * 最新的网络位置信息
	 */
	public static Location lastNetworkLocation = null;
	/**
	 * GPS是否信号已经锁定
	 */
	public static boolean gpsFixed = false;
	/**
	 * 最大搜索卫星数
	 */
	public static int maxSatelliteCount = 0;
	/**
	 * 最大定位卫星数
	 */
	public static int maxUsedInFixCount = 0;
	/**
	 * 当前速度（单位：kph）
	 */
	private static int speedKmh = 0;

	/**
	 * 定位管理器
	 */
	public LocationManager locationManager = null;
	/**
	 * 最后GPS定位时间
	 */
	public long lastGpsFixTime = 0;

	public Context context = null;
	
	/**
	 * 卫星搜索状态监听器
	 */
	public final GnssStatus.Callback gpsStatusListener = new GnssStatus.Callback() {
		// Android 11 and later answer GPS status only through GnssStatus; each callback is the
		// GpsStatus event it stands for.
		public void onStarted() {
			onGpsStatusChanged(GpsStatus.GPS_EVENT_STARTED, null, 0);
		}

		public void onStopped() {
			onGpsStatusChanged(GpsStatus.GPS_EVENT_STOPPED, null, 0);
		}

		public void onFirstFix(int ttffMillis) {
			onGpsStatusChanged(GpsStatus.GPS_EVENT_FIRST_FIX, null, ttffMillis);
		}

		public void onSatelliteStatusChanged(GnssStatus status) {
			onGpsStatusChanged(GpsStatus.GPS_EVENT_SATELLITE_STATUS, status, 0);
		}

		// All four GNSS events take this one path: only a satellite-status event computes counts,
		// the running maxima are raised, and listeners get each event with the current gpsFixed
		// flag.
		private void onGpsStatusChanged(int event, GnssStatus status, int timeToFirstFix) {

			// Both counts stay zero for events other than satellite status, and also while a fix
			// is held, so listeners then see 0 and 0.
			int nsatelites = 0;
			int iFinish = 0;
			switch (event) {
			case GpsStatus.GPS_EVENT_SATELLITE_STATUS:
				if (lastLocation != null) {
					// A fix counts as live if the GPS listener delivered a location within the
					// last 6000 ms of elapsed realtime; for example, a fix 4 s ago keeps gpsFixed
					// true and one 7 s ago clears it.
					boolean newLocation = SystemClock.elapsedRealtime() - lastGpsFixTime < 6000L;
	
					if (newLocation) {
						gpsFixed = true;
					} else {
						gpsFixed = false;
					}
				}
				if (!gpsFixed) {
					for (int i = 0; i < status.getSatelliteCount(); i++) {
						nsatelites++;
						if (status.usedInFix(i)) {
							iFinish++;
						}
					}
				}			
				break;
			case GpsStatus.GPS_EVENT_STARTED:
				SdAnalyticHelper.trackLocation(SdAnalyticHelper.LocationType.START_LOCATION);
				break;
			case GpsStatus.GPS_EVENT_STOPPED:
				SdAnalyticHelper.trackLocation(SdAnalyticHelper.LocationType.CANCEL_LOCATION);
				break;
			case GpsStatus.GPS_EVENT_FIRST_FIX:
				// TTFF(Time to first fix)
				gpsFixed = true;	
				
				if (!AppConfig.getInstance().isGpsLocationEnabled()) {
					AppConfig.getInstance().setGpsLocationEnabled(true);
				}
	
				// After the first GPS fix the network listener is dropped, so GPS alone supplies
				// positions.
				locationManager.removeUpdates(networkLocationListener);
				
				if (locationManager != null) {
					SdAnalyticHelper.trackLocation(SdAnalyticHelper.LocationType.SUCCEED_LOCATION, timeToFirstFix/1000);
				}
				break;
			default:
				break;
			}

			if (nsatelites > maxSatelliteCount) {
				maxSatelliteCount = nsatelites;
			}
			if (iFinish > maxUsedInFixCount) {
				maxUsedInFixCount = iFinish;
			}
			
			// Without a fix the cached speed is zeroed rather than left at the last moving value.
			if (!gpsFixed) {
				speedKmh = 0;
			}

			notifyGpsStatus(event, gpsFixed, nsatelites, iFinish);
		}
	};

	/**
	 * GPS位置变化监听器
	 */
	private final LocationListener gpsLocationListener = new LocationListener() {
		public void onLocationChanged(Location location) {
			if (location == null)
				return;

			// Location speed is in metres per second, and times 3.6 gives km/h, so 10 m/s becomes
			// 36.
			speedKmh = (int) (location.getSpeed() * 3.6);
			
			if (lastLocation == null) {
				lastLocation = location;
			}

			// Elapsed realtime rather than wall-clock time, so the 6000 ms freshness test in the
			// status callback is not affected by clock changes.
			lastGpsFixTime = SystemClock.elapsedRealtime();
			lastLocation = location;
			
			notifyLocationChanged(location);
				
			recordPoint(location);
				
			// Only moving points go to the route library; their speed is the truncated
			// metres-per-second value and their time is in whole seconds.
			if (location.getSpeed() > 0.0f) {
				// 记录gps到摄像头库
				RtGPSPt rtGPSPt = new RtGPSPt();
				rtGPSPt.longi = location.getLongitude();
				rtGPSPt.lati = location.getLatitude();
				rtGPSPt.speed = (int) location.getSpeed();
				rtGPSPt.azimuth = (int) location.getBearing();
				rtGPSPt.time = (int) (location.getTime() / 1000l);

				RtRecordReturn rrr = ServiceRegistry.getRoute().recordGPS(rtGPSPt);

				if (rrr.routeFileHeader != null) {
					// 里程单位
					DogApp.routeMileage = rrr.routeFileHeader.mileage;
				}

				// 生成路线文件，上传
				if (rrr.recordStatus == RT_RECORD_STATUS.FINSIH_FILE) {
					// 轨迹文件路径，去掉路径只保留文件名称
					String strRouteFilePath = rrr.strRouteFilePath;
					// Keeps the text after the last slash, so a path ending in /route/12.dat
					// yields 12.dat; with no slash, lastIndexOf gives -1 and the whole path is
					// kept.
					String strFileName = strRouteFilePath.substring(
							strRouteFilePath.lastIndexOf("/") + 1, strRouteFilePath.length());

					//保存dat文件名
					DatabaseManager.getConfigDatabase().addFile(strFileName);
					SdAnalyticHelper.trackRouteCreate((float) DogApp.routeMileage);

					// The full path is uploaded, while only the bare name is stored in the config
					// database.
					ServerTaskManager.getInstance().uploadCameraFile(rrr.strRouteFilePath);
				}
			}
			
			if (!gpsFixed) {
				gpsFixed = true;
			}
		}

		public void onProviderDisabled(String provider) {
			notifyAvailabilityChanged(false);
		}

		public void onProviderEnabled(String provider) {
			notifyAvailabilityChanged(true);
			locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, gpsLocationListener);
		}

		public void onStatusChanged(String provider, int status, Bundle extras) {
		}
	};
	/**
	 * 网络位置变化监听器
	 */
	private final LocationListener networkLocationListener = new LocationListener() {
		public void onLocationChanged(Location location) {
			// The first network position triggers the grid query, unregisters this listener, and
			// is kept in lastNetworkLocation.
			queryAroundGrids(location);
			// 这里不记录轨迹
			locationManager.removeUpdates(networkLocationListener);
			lastNetworkLocation = location;
		}

		public void onProviderDisabled(String provider) {
		}

		public void onProviderEnabled(String provider) {
		}

		public void onStatusChanged(String provider, int status, Bundle extras) {
		}
	};

	/**
	 * Seeds lastLocation from the GPS provider's last known position; if there is none, it falls
	 * back to the network provider and listens to it for one update, then queries grids around
	 * whichever position was found. Any exception, such as a SecurityException when location
	 * permission is missing, is printed and construction continues.
	 */
	private GpsLocator(Context context) {
		this.context = context;
		locationManager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);

		if (locationManager != null) {
			try {
				Location initLocation = null;
				
				if (locationManager.getProvider(LocationManager.GPS_PROVIDER) != null) {
					initLocation = lastLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
				}
				
				if (locationManager.getProvider(LocationManager.NETWORK_PROVIDER) != null) {
					if (initLocation == null) {
						initLocation = lastNetworkLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
						locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, networkLocationListener);
					}
				}
				
				queryAroundGrids(initLocation);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * The context is used only when the instance is first created; later arguments are ignored.
	 */
	public static GpsLocator getInstance(Context context) {
		if (instance == null) {
			instance = new GpsLocator(context);
		}
		return instance;
	}
	
	/**
	 * Registers the GNSS callback and the GPS listener with zero minimum interval and distance, so
	 * every update is delivered, and asks the network provider for a starting position; unlike the
	 * constructor, it does not write lastLocation.
	 */
	public void start() {
		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

		if (locationManager != null) {
			Location initLocation = null;

			if (locationManager.getProvider(LocationManager.GPS_PROVIDER) != null) {
				initLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
				locationManager.registerGnssStatusCallback(gpsStatusListener);
				locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, gpsLocationListener);
			}
			
			if (locationManager.getProvider(LocationManager.NETWORK_PROVIDER) != null) {
				//有可能 GPS_PROVIDER 没有lastknownLocation，给一个初值，在查询网格时使用
				if (initLocation == null) {
					initLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
				}
				locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, networkLocationListener);
			}
			
			queryAroundGrids(initLocation);
		}
	}
	
	public static void release() {
		if (instance != null) {
			instance.stop();
			instance = null;
		}
	}

	/**
	 * The set is a static HashSet, so adding the same listener twice keeps one entry, and delivery
	 * order is unspecified.
	 */
	public void addListener(LocationCallback listener) {
		listeners.add(listener);
	}

	public void removeListener(LocationCallback listener) {
		if (listeners != null) {
			listeners.remove(listener);
		}
	}

	public void notifyAvailabilityChanged(boolean enabled) {
		if (listeners != null && listeners.size() > 0) {
			for (LocationCallback l : listeners) {
				l.onAvailabilityChanged(enabled);
			}
		}
	}
	
	/**
	 * A MyLocation is built and added to LocationHistory only when at least one listener is
	 * registered; with none, the history is not updated.
	 */
	public static void notifyLocationChanged(Location location) {
		if (listeners != null && listeners.size() > 0) {
			MyLocation myLocation = new MyLocation(location);
			LocationHistory.getInstance().add(myLocation);
			for (LocationCallback l : listeners) {
				l.onLocationChanged(myLocation);
			}
		}
	}

	private void notifyGpsStatus(int event, boolean gpsFixed, int satelliteCount, int usedInFixCount) {
		if (listeners != null && listeners.size() > 0) {
			for (LocationCallback l : listeners) {
				l.onGpsStatusChanged(event, gpsFixed, satelliteCount, usedInFixCount);
			}
		}
	}

	private void queryAroundGrids(Location initLocation) {
		if (initLocation != null && DeviceUtils.isNetworkAvailable(false)) {
			ArrayList<Integer> aroundGridIDs = ServiceRegistry.getMapsheet()
					.getAroundGridIDsByPt(ChannelUtil.context, initLocation.getLongitude(), initLocation.getLatitude(), 5);
			// The grid IDs and the data key go to the grid database, and a non-empty result is
			// passed to the server task for fetching.
			String token = AppConfig.getInstance().getDataKey();
			String gridCodes = DatabaseManager.getGridDogDatabase().getGridVersionsToUpdate(aroundGridIDs, token);
			if (gridCodes != null && gridCodes.length() > 0) {
				ServerTaskManager.getInstance().fetchGridMonitorData(gridCodes);
			}
		}
	}

	/**
	 * 停止异步的GPS定位
	 */
	public void stop() {
		locationManager.unregisterGnssStatusCallback(gpsStatusListener);
		locationManager.removeUpdates(gpsLocationListener);
		locationManager.removeUpdates(networkLocationListener);
	}

	// 通知一个点，启动或关闭录制
	private void recordPoint(Location location) {
		float lon = (float) location.getLongitude();
		float lat = (float) location.getLatitude();
		int b = (int) location.getBearing();
		int spKm = (int) (location.getSpeed() * 3.6);
		long ts = location.getTime() / 1000l;

		// The recorder's return code decides what follows: 2 or 3 uploads the current file, and
		// -1, 3 or 4 opens a new one. Code 3 does both, and the upload must run first because
		// startRecording replaces recordFile.
		int ret = ServiceRegistry.getGpsTrack().recordOneGPSPt(lon, lat, b, spKm, ts);

		if (ret == 2 || ret == 3) {
			// 上传关闭的轨迹文件
			ServerTaskManager.getInstance().uploadTrackFile(recordFile);
		}

		if (ret == -1 || ret == 3 || ret == 4) {
			// 启动录制
			startRecording(lon, lat, b, spKm, ts);
		}
	}
	
	/**
	 * Names the file after the fix time in seconds, so ts 1234 gives TRACK_DIR plus 1234.dat, and
	 * uses the phone number or, if there is none, the device ID. On a successful open, the same
	 * point is written as the file's first point and recordFile is updated; on failure, recordFile
	 * keeps its old value.
	 */
	public void startRecording(float lon, float lat, int b, int spKm, long ts) {
		String pathName = AppStorage.TRACK_DIR + ts + ".dat";
		String phone = AppConfig.getInstance().getPhone();
		if (phone == null) {
			phone = DeviceUtils.getDeviceId();
		}
		int mode = AppConfig.getInstance().getRecordMode();
		if (ServiceRegistry.getGpsTrack().openTrackFile(ChannelUtil.context, pathName, phone, ts, mode)) {
			ServiceRegistry.getGpsTrack().recordOneGPSPt(lon, lat, b, spKm, ts);
			recordFile = pathName;
		}
	}

}
