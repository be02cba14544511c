/*
 * Runs as a background Android service that turns each GPS fix into camera alerts. The location
 * callback first maps the fix to a grid ID. It then warns once when offline with no stored grids,
 * asks the server for outdated grids around the fix, and loads the neighbouring grids into the dog
 * matcher. Last, it either counts down the simulated template alert or looks up and announces the
 * best matching camera. Static flags such as currentGridId, gridDataReady, alertActive and
 * matchChanged are shared with other classes, and the grid flags are reset here when the grid
 * changes. Sound goes through VoicePlayer, which is also blocked and unblocked by the phone's call
 * state.
 */
package com.selranex;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

import com.selranex.account.AppConfig;
import com.selranex.account.DeviceUtils;
import com.selranex.cache.DatabaseManager;
import com.selranex.cache.GridDogDatabase;
import com.selranex.data.DogPoint;
import com.selranex.data.GridDogRecord;
import com.selranex.location.GpsLocator;
import com.selranex.location.LocationCallback;
import com.selranex.location.MyLocation;
import com.selranex.player.ServiceRegistry;
import com.selranex.session.ServerTaskManager;
import com.selranex.task.BaseTask;
import com.selranex.task.SimpleTaskListener;
import com.selranex.task.TaskResult;
import com.selranex.task.TaskResultStatus;
import com.selranex.traffic.TrafficPoller;
import com.selranex.util.ChannelUtil;
import com.selranex.util.CompassFormatter;
import com.selranex.util.RouteFileManager;
import com.selranex.util.TtsRemindConfig;
import com.valrorel.AppPrefs;
import com.valrorel.fragment.DogFragment;
import com.fenrator.model.GridItem;
import com.fenrator.model.MatchResultDog;
import com.fenrator.model.SetGridDataResultEnum;
import com.fenrator.route.RtCamera;
import com.selranex.storage.AppStorage;
import com.galradex.analytics.AnalyticsTracker;
import com.galradex.analytics.SdAnalyticHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DogService extends Service {
	/**
	 * Grid of the latest fix; a change clears gridDataReady and nearbyQueried so that both the
	 * local load and the server query run again for the new grid.
	 */
	public static int currentGridId = 0;
	/**
	 * Set only after the dog matcher has accepted grid data; while it is false, loadGridData
	 * reloads on every fix.
	 */
	private static boolean gridDataReady = false;
	/**
	 * Keeps the expired-data toast to one showing; nothing in this class clears it.
	 */
	public static boolean expiredDataWarned = false;
	/**
	 * Last result that was actually played; a result equal to it is not counted or recorded a
	 * second time.
	 */
	private static MatchResultDog lastAlertDog = null;
	/**
	 * Last result seen by the matcher or the countdown, used to log each new match once and for
	 * the pass analytics.
	 */
	private static MatchResultDog lastMatchedDog = null;
	public static boolean matchChanged = false;
	/**
	 * Routes fixes to tickAlertDistance instead of checkCameraAlert; in simulation loadGridData
	 * turns it on once (guarded by alertInitialized) and off when no grid items are found, and the
	 * countdown turns it off when it passes zero.
	 */
	public static boolean alertActive = false;
	public static boolean alertInitialized = false;
	public static boolean guideStarted = false;
	public static boolean guidePaused = false;
	/**
	 * Limits the offline toast and spoken reminder to one showing per service instance.
	 */
	private boolean networkErrorShown = false;
	/**
	 * Cleared on every grid change; lastQueryLocation stays null until the first server query has
	 * been made.
	 */
	private boolean nearbyQueried = false;
	private MyLocation lastQueryLocation = null;
	/**
	 * Set when the speech text is the fixed 叮咚 value; it stops further alert speech until the
	 * match changes, at which point checkCameraAlert plays a pass sound and clears it.
	 */
	private boolean alertSilenced = false;
	/**
	 * Fixed camera result built in onCreate for the simulated countdown; only its distance changes
	 * afterwards.
	 */
	private MatchResultDog alertTemplate = null;
	
	private LocationCallback locationListener = new LocationCallback() {
		@Override
		public void onLocationChanged(MyLocation location) {
			int direction = location.getDirection();
			int speed = location.getSpeed();
			// A fix that reports both zero direction and zero speed is skipped entirely.
			if (direction != 0 || speed != 0) {
				double longitude = location.getLongitude();
				double latitude = location.getLatitude();
				
				ArrayList<Integer> aroundGridIDsByPt = ServiceRegistry.getMapsheet().getAroundGridIDsByPt(ChannelUtil.channel, longitude, latitude, 1);
				if (aroundGridIDsByPt != null && aroundGridIDsByPt.size() >= 1) {
					// The first ID of the returned list is taken as the grid of the fix.
					int tmpGridId = aroundGridIDsByPt.get(0);
					if (tmpGridId != currentGridId) {
						currentGridId = tmpGridId;
						gridDataReady = false;
						nearbyQueried = false;
					}
					
					// loadGridData runs before the alert step, so the matcher already holds the
					// grids for this fix when findMostMatch is called.
					showNetworkError(aroundGridIDsByPt);
					loadNearbyCameras(longitude, latitude);
					loadGridData(longitude, latitude);
					if (alertActive) {
						tickAlertDistance();
					} else {
						checkCameraAlert(location);
					}
				}
			}
		}
		@Override
		public void onGpsStatusChanged(int gpsStatus, boolean isAvailable, int status2, int cumulationTime) {
		}
		@Override
		public void onAvailabilityChanged(boolean isAvailable) {
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		// The service is only started, never bound, so no binder is offered.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// The registry and route files are set up here, before onStart adds the location listener
		// whose callback uses the registry's mapsheet and matcher.
		ServiceRegistry.init();
		RouteFileManager.registerRouteFiles();
		listenPhoneState();
		DogApp.openDebugLog();
		
		// tickAlertDistance copies these values into a new result on each tick and changes only
		// the template's distance.
		alertTemplate = new MatchResultDog();
		alertTemplate.distance = 500;
		alertTemplate.speedLimit = 80;
		alertTemplate.type = 1;
		alertTemplate.violationNum = 4000;
		alertTemplate.gridID = 345;
		alertTemplate.index = 0;
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		// The listener is removed again in onDestroy; traffic polling starts only when playing is
		// enabled in AppConfig.
		GpsLocator.getInstance(DogApp.appContext).addListener(locationListener);
		if (AppConfig.getInstance().isPlayEnabled()) {
			TrafficPoller.start();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		GpsLocator.getInstance(DogApp.appContext).removeListener(locationListener);
		TrafficPoller.stop();
	}

	/**
	 * Forces the next fix to reload grid data into the matcher, even when the fix stays in the
	 * same grid.
	 */
	public static void resetGridLoaded() {
		gridDataReady = false;
	}

	/**
	 * Blocks voice output while a call is ringing or active and lifts the block when the line is
	 * idle; the status text is only logged.
	 */
	private void listenPhoneState() {
		TelephonyManager tManager = (TelephonyManager)getSystemService(TELEPHONY_SERVICE);
		if (tManager != null) {
			PhoneStateListener pStateListener = new PhoneStateListener() {
				@Override
				public void onCallStateChanged(int state, String incomingNumber) {
					String status = "N/A";
					switch (state) {
					case TelephonyManager.CALL_STATE_IDLE:
						status = "Idle";
						VoicePlayer.unblock();
						break;
					case TelephonyManager.CALL_STATE_OFFHOOK:
						status = "Off Hook";
						VoicePlayer.stopAndBlock(DogApp.appContext);
						break;
					case TelephonyManager.CALL_STATE_RINGING:
						status = "Ringing";
						VoicePlayer.stopAndBlock(DogApp.appContext);
						break;
					}
					Log.i("phonelistener", status);
				}
			};
			tManager.listen(pStateListener, PhoneStateListener.LISTEN_CALL_STATE);
		}
	}

	private void showNetworkError(ArrayList<Integer> gridIds) {
		// The warning needs all three conditions: a grid list, no earlier warning, and no network.
		if (gridIds != null && !networkErrorShown && !DeviceUtils.isNetworkAvailable(false)) {
			// Warns only when the local database holds none of the grids around the fix, so
			// offline use with cached grids stays silent.
			if (!DatabaseManager.getGridDogDatabase().hasAnyGrid((List<Integer>)gridIds)) {
				Toast.makeText(this, "网络错误，无法获取当前所在位置的电子狗数据！", Toast.LENGTH_LONG).show();
				TtsRemindConfig.playRemindText(DogApp.appContext, 1);
				networkErrorShown = true;
			}
		}
	}

	private void loadNearbyCameras(double longitude, double latitude) {
		if (!nearbyQueried && DeviceUtils.isNetworkAvailable(false)) {
			// query again only after moving at least 5 km from the last query point
			if (lastQueryLocation == null
					|| CompassFormatter.calcDistance(latitude, longitude, lastQueryLocation.latitude, lastQueryLocation.longitude) >= 5000L) {
				ArrayList<Integer> neighborGridIds = ServiceRegistry.getMapsheet().getAroundGridIDsByPt(ChannelUtil.channel, longitude, latitude, 5);
				String dataKey = AppConfig.getInstance().getDataKey();
				// The database returns the grids that are outdated for the current data key; a
				// null or empty string means none, so no request is sent.
				String gridsToUpdate = DatabaseManager.getGridDogDatabase().getGridVersionsToUpdate(neighborGridIds, dataKey);
				if (gridsToUpdate != null && gridsToUpdate.length() > 0) {
					ServerTaskManager.getInstance().fetchGridMonitorData(gridsToUpdate);
				}
				// The point and flag are recorded even when nothing needed fetching, so the next
				// query needs both a new grid and a 5 km move; when offline nothing is recorded,
				// and the query is retried on the next fix.
				lastQueryLocation = new MyLocation();
				lastQueryLocation.longitude = longitude;
				lastQueryLocation.latitude = latitude;
				nearbyQueried = true;
			}
		}
	}

	private void loadGridData(double longitude, double latitude) {
		if (!gridDataReady) {
			// Runs on every fix until setGridData reports SUCCESS.
			ArrayList<Integer> neighborGridIds = ServiceRegistry.getMapsheet().getAroundGridIDsByPt(ChannelUtil.channel, longitude, latitude, 3);
			ArrayList<GridItem> gridItems = DatabaseManager.getGridDogDatabase().getGridItems(neighborGridIds);
			// In simulation, found grid items start the template countdown once, and a null result
			// stops it.
			if (DogFragment.simulating) {
				if (gridItems == null) {
					alertActive = false;
				} else {
					if (!alertInitialized) {
						alertActive = true;
						alertInitialized = true;
						alertTemplate.distance = 500;
					}
				}
			}
			SetGridDataResultEnum result = ServiceRegistry.getDogMatcher().setGridData(gridItems);
			if (result.equals(SetGridDataResultEnum.SUCCESS)) {
				gridDataReady = true;
			} else {
				gridDataReady = false;
				// Only FILE_FORM_ERROR removes stored grids whose version differs from the current
				// data key, after a one-time toast when offline; other failures just retry on the
				// next fix.
				if (result.equals(SetGridDataResultEnum.FILE_FORM_ERROR)) {
					if (!expiredDataWarned && !DeviceUtils.isNetworkAvailable(false)) {
						Toast.makeText(this, "本地数据已过期，请打开移动网络获取最新数据", Toast.LENGTH_SHORT).show();
						expiredDataWarned = true;
					}
					String dataKey = AppConfig.getInstance().getDataKey();
					GridDogDatabase.getInstance(this).deleteGridsNotVersion(dataKey);
				}
			}
		}
	}

	// plays the template alert while counting its distance down by 60 each tick
	private void tickAlertDistance() {
		boolean commandExecuted = true;
		// A fresh copy is built on each tick, so later changes to the template's distance cannot
		// alter results already held in lastAlertDog or DogApp.matchResult.
		MatchResultDog currentResult = new MatchResultDog();
		currentResult.distance = alertTemplate.distance;
		currentResult.speedLimit = alertTemplate.speedLimit;
		currentResult.type = alertTemplate.type;
		currentResult.violationNum = alertTemplate.violationNum;
		currentResult.gridID = alertTemplate.gridID;
		currentResult.index = alertTemplate.index;
		
		if (!VoicePlayer.isBusy() && !alertSilenced) {
			boolean playZipVoice = AppConfig.getInstance().getVoicePackage() != null;
			// A fixed speed of 20 is passed here instead of the speed of a fix.
			String alertText = ServiceRegistry.getDogSpeech().getPlayText(currentResult, 20, playZipVoice);
			if (alertText != null) {
				if (alertText.equals("叮咚")) {
					alertSilenced = true;
				} else {
					String audioFile = VoicePlayer.synthesizeText(alertText);
					if (audioFile != null) {
						VoicePlayer.playFile(this, audioFile, 10);
					} else {
						// Without a synthesized file the tick is neither counted nor recorded.
						commandExecuted = false;
					}
					// The play count, the camera-hit record and the analytics event run only for a
					// result that differs from the last one played; the last two are skipped in
					// simulation.
					if (commandExecuted && (!currentResult.equals(lastAlertDog))) {
						lastAlertDog = currentResult;
						int currentPlayCount = AppConfig.getInstance().getPlayCount();
						AppConfig.getInstance().setPlayCount(currentPlayCount + 1);
						if (!DogFragment.simulating) {
							recordCameraHit(currentResult);
							AnalyticsTracker.trackEvent(this, "58");
						}
					}
				}
			}
		}
		DogApp.matchResult = currentResult;
		lastMatchedDog = currentResult;
		// Example: starting at 500, the ticks play 500, 440, … 80, 20; the next step reaches -40,
		// so the distance resets to 500 and alertActive turns off, and the following fix goes back
		// to checkCameraAlert.
		alertTemplate.distance -= 60;
		if (alertTemplate.distance < 0) {
			alertTemplate.distance = 500;
			alertActive = false;
		}
	}

	/**
	 * The ID joins grid version, grid ID and index with underscores, and integer coordinates are
	 * divided by 100000, so a longi of 11634567 becomes 116.34567.
	 */
	private RtCamera buildRtCamera(MatchResultDog result, int alertLevel) {
		int gridVersion = DatabaseManager.getGridDogDatabase().getGridVersion(result.gridID);
		RtCamera camera = new RtCamera();
		camera.cmrID = String.format("%d_%d_%d", Integer.valueOf(gridVersion), Integer.valueOf(result.gridID), Integer.valueOf(result.index));
		camera.cmrLon = (double) result.longi / 100000.0d;
		camera.cmrLat = (double) result.lati / 100000.0d;
		camera.cmrSubType = result.type;
		camera.cmrMainType = 0;
		camera.cmrUgcType = alertLevel;
		camera.cmrSpeedLimit = result.speedLimit;
		camera.cmrAngle = result.azimuth;
		return camera;
	}

	private void checkCameraAlert(MyLocation location) {
		boolean commandExecuted;
		boolean skipAlert;
		// The result may be null; the match-change logic below still runs in that case.
		MatchResultDog dMatch = ServiceRegistry.getDogMatcher().findMostMatch(location.getLongitude(), location.getLatitude(), location.getDirection(), location.getSpeed());
		if (dMatch != null) {
			if (!dMatch.equals(lastMatchedDog)) {
				lastMatchedDog = dMatch;
				DogApp.logMatch(location, dMatch);
			}
			commandExecuted = true;
			skipAlert = false;
			ArrayList<GridDogRecord> passedRecords = DatabaseManager.dogInfos;
			// With no stored records there is nothing to compare against, so the proximity loop is
			// skipped and commandExecuted is reused as that flag.
			if (passedRecords == null || passedRecords.size() <= 0) {
				commandExecuted = false;
			}
			// a camera within 30 m of a stored record is not announced
			if (commandExecuted) {
				Iterator<GridDogRecord> iterator = passedRecords.iterator();
				while (iterator.hasNext()) {
					GridDogRecord temp = iterator.next();
					if (CompassFormatter.calcDistance(temp.latitude, temp.longitude, (double) dMatch.lati / 100000.0d, (double) dMatch.longi / 100000.0d) < 30L) {
						skipAlert = true;
						break;
					}
				}
			}
			if (skipAlert) {
				// A skipped camera becomes null, which is what is stored in DogApp.matchResult at
				// the end, so it counts as no match.
				dMatch = null;
			} else {
				if (!VoicePlayer.isBusy() && !alertSilenced) {
					boolean playZipVoice = true;
					if (AppConfig.getInstance().getVoicePackage() == null) {
						playZipVoice = false;
					}
					int speed = location.getSpeed();
					String alertText = ServiceRegistry.getDogSpeech().getPlayText(dMatch, speed, playZipVoice);
					if (alertText != null) {
						if (alertText.equals("叮咚")) {
							alertSilenced = true;
						} else {
							// Only the voice-package path can play; without a package
							// commandExecuted stays false and nothing is counted.
							commandExecuted = false;
							if (playZipVoice) {
								String audioFile = VoicePlayer.synthesizeText(alertText);
								if (audioFile != null) {
									VoicePlayer.playFile(this, audioFile, 10);
									commandExecuted = true;
								}
							}
							if (commandExecuted) {
								if (!dMatch.equals(lastAlertDog)) {
									lastAlertDog = dMatch;
									int currentPlayCount = AppConfig.getInstance().getPlayCount();
									AppConfig.getInstance().setPlayCount(currentPlayCount + 1);
									// Each newly played camera is added to the route record, in
									// simulation too; the hit record and analytics that follow are
									// skipped in simulation.
									RtCamera camera = buildRtCamera(dMatch, 0);
									ServiceRegistry.getRoute().recordCamera(camera);
									if (!DogFragment.simulating) {
										recordCameraHit(dMatch);
										AnalyticsTracker.trackEvent(this, "58");
										if (dMatch != null) {
											SdAnalyticHelper.trackBroadcastEye(dMatch.type, dMatch.speedLimit, location.speed);
										}
									}
								}
							}
						}
					}
				}
			}
		}
		// The previous fix's result is compared here, before it is overwritten at the end of the
		// method.
		if (DogApp.matchResult != null && !DogApp.matchResult.equals(dMatch)) {
			matchChanged = true;
		} else {
			matchChanged = false;
		}
		// the silenced camera has been passed: play the "passed" sound
		if (alertSilenced && matchChanged) {
			alertSilenced = false;
			// In simple play mode a pass sound plays only when the previous result was the last
			// one announced: the voice-specific sound if its type is enabled, the generic car-pass
			// sound otherwise.
			if (AppPrefs.getInstance().isSimplePlayModel()) {
				if (DogApp.matchResult != null && DogApp.matchResult.equals(lastAlertDog)) {
					if (DatabaseManager.getDogTypeDatabase().isTypeEnabled(DogApp.matchResult.type)) {
						playCameraVoice();
					} else {
						VoicePlayer.playAsset(this, AppStorage.CAR_PASS_SOUND);
					}
				}
			} else {
				VoicePlayer.playAsset(this, AppStorage.CAR_PASS_SOUND);
			}
			if (lastMatchedDog != null) {
				SdAnalyticHelper.trackPassEye(lastMatchedDog.type, lastMatchedDog.speedLimit, location.speed);
			}
		}
		DogApp.matchResult = dMatch;
	}

	private void playCameraVoice() {
		// Types 1 and 4 share one asset; any other value plays nothing.
		switch (AppConfig.getInstance().getVoiceType()) {
		case 1:
			VoicePlayer.playAsset(this, AppStorage.SWEET_PASSED_SOUND);
			break;
		case 2:
			VoicePlayer.playAsset(this, AppStorage.BOY_PASSED_SOUND);
			break;
		case 3:
			VoicePlayer.playAsset(this, AppStorage.SEXY_PASSED_SOUND);
			break;
		case 4:
			VoicePlayer.playAsset(this, AppStorage.SWEET_PASSED_SOUND);
			break;
		}
	}

	// user-added cameras (grid 0) are uploaded once they have been played more than 10 times
	private void recordCameraHit(MatchResultDog result) {
		// Only grid 0 entries are handled; their index is 1-based into DatabaseManager.addedDogs,
		// so index 1 reads element 0.
		if (result.gridID == 0) {
			DogPoint point = DatabaseManager.addedDogs.get(result.index - 1);
			point.playNum += 1;
			DatabaseManager.getAddedDogDatabase().updateDog(point);
			// An upload is attempted on every hit from the eleventh on, until a request returns OK
			// and the listener marks the point uploaded and saves it.
			if (point.isUpload == 0 && point.playNum > 10) {
				ServerTaskManager.getInstance().addIdentifiedDog(point, new SimpleTaskListener() {
					@Override
					public void handleTaskResult(BaseTask task, TaskResult result) {
						if (result.status == TaskResultStatus.OK) {
							point.isUpload = 1;
							DatabaseManager.getAddedDogDatabase().updateDog(point);
						}
					}
				});
			}
		}
	}
}
