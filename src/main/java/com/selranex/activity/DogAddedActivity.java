/*
 * Shows the user's added cameras as map markers and lets a tapped marker be moved, turned or
 * deleted, or the whole list replaced by a server download. onCreate wires the header, edit bar
 * and map. showDogs converts each point's stored coordinates through CoordinateConvertHelper, and
 * setDogs redraws markers whose titles are list indices. A marker tap stores selectedDog and opens
 * the edit bar; an edit button sets editMode and switches the header to OK/Cancel, and OK runs
 * saveEdit. Direction and location changes go to the server through modifyCamera and reach the
 * database only in the task result, while deletes change the list and database directly.
 */
package com.selranex.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.SupportMapFragment;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.selranex.R;
import com.selranex.account.DeviceUtils;
import com.selranex.cache.DatabaseManager;
import com.selranex.callback.FloatListener;
import com.selranex.data.DogPoint;
import com.selranex.player.ServiceRegistry;
import com.selranex.session.ServerTaskManager;
import com.selranex.task.ApiUrls;
import com.selranex.task.BaseApiTask;
import com.selranex.task.BaseTask;
import com.selranex.task.TaskListener;
import com.selranex.task.TaskResult;
import com.selranex.task.TaskResultStatus;
import com.selranex.ui.RotateView;
import com.selranex.util.CoordinateConvertHelper;
import com.selranex.util.FormatUtils;
import com.selranex.util.SpeedSignIcons;
import com.galradex.analytics.AnalyticsTracker;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Map screen for the cameras the user added. A tapped marker can be moved, turned or deleted, and
 * the whole list can be replaced from the server. Markers are drawn from mapLatitude (latitude) and
 * mapLongitude (longitude), which hold converted coordinates, not from lati/longi.
 */
public class DogAddedActivity extends AmapActivity implements AMap.OnMarkerClickListener {
	/**
	 * Null until initViews and set back to null in onDestroy; the task callbacks check it so they
	 * skip UI work after teardown.
	 */
	private AMap map = null;

	/**
	 * Indices of this list become marker titles, so onMarkerClick can map a marker back to its
	 * DogPoint; setDogs replaces it with the list it is given.
	 */
	private ArrayList<DogPoint> dogList = new ArrayList<DogPoint>();

	private View editBar = null;
	private View directionContainer = null;
	private ImageView locateIcon = null;
	private RotateView directionArrow = null;
	private ImageView dogIcon = null;
	private TextView infoText = null;
	private TextView directionText = null;
	/**
	 * Set by onMarkerClick and cleared by the next map click, so that one click does not hide the
	 * edit bar the marker tap has just opened.
	 */
	private boolean markerSelected = false;

	/**
	 * -1 before any edit, 0 location, 1 direction, 2 delete; set by editClickListener and read by
	 * saveEdit, and it keeps its value after an edit ends.
	 */
	public int editMode = -1;

	/**
	 * Updated each time a camera move finishes, so every recentring keeps the user's zoom; 12
	 * until the first camera change.
	 */
	public float zoomLevel = 12f;

	/**
	 * The DogPoint found at the tapped marker's index; saveEdit changes this object in place, so
	 * the change also shows in the list it came from.
	 */
	public DogPoint selectedDog = null;

	/**
	 * Read by getIconRes: slot 0 is the default and type 1, slot 1 type 21, slot 2 type 141, and
	 * slots 3 to 11 the type-11 speed limits 40 to 120.
	 */
	private int[] overlayIcons = new int[] { R.drawable.overlay_icon_1,
			R.drawable.overlay_icon_2, R.drawable.overlay_icon_3,
			R.drawable.overlay_icon_4, R.drawable.overlay_icon_5,
			R.drawable.overlay_icon_6, R.drawable.overlay_icon_7,
			R.drawable.overlay_icon_8, R.drawable.overlay_icon_9,
			R.drawable.overlay_icon_10, R.drawable.overlay_icon_11,
			R.drawable.overlay_icon_12 };

	/**
	 * initHeader must run before initData, whose resetTitleBar sets up the header buttons, and
	 * initViews must set map before showDogs can move the camera.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_dog_add);
		initHeader();
		initData();
		downloadMapData();
		initViews();
		ServerTaskManager.getInstance().uploadPendingData(30);
	}

	/**
	 * Called from onCreate and again when an edit is tried without the local conversion model.
	 * When the model is missing, it shows a download prompt tied to a progress dialog; on dismiss
	 * it checks readiness again and, on success, loads the converter and redraws the dogs.
	 */
	public void downloadMapData() {
		if (!CoordinateConvertHelper.isModelReady()) {
			ProgressDialog progressDialog = new ProgressDialog(this);
			progressDialog
					.setOnDismissListener(new DialogInterface.OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface dialog) {
							if (CoordinateConvertHelper.isModelReady()) {
								CoordinateConvertHelper.getConverter();
								showDogs(DatabaseManager.addedDogs);
								refreshMarkers();
								showToast("下载完成");
							} else {
								showToast("下载出错");
							}
						}
					});
			CoordinateConvertHelper.promptDownload(this, progressDialog);
		} else {
			// The model is already present, so only the converter is loaded and no dialog is
			// shown.
			CoordinateConvertHelper.getConverter();
		}
	}

	/**
	 * Markers are cleared and the converter released before map is nulled; the null map then makes
	 * late task results skip their UI updates.
	 */
	@Override
	protected void onDestroy() {
		clearMap();
		CoordinateConvertHelper.release();
		map = null;
		super.onDestroy();
	}

	/**
	 * Binds the edit bar and the direction panel, then finishes with hideEditBar and
	 * resetTitleBar, which put the screen into its idle browsing state.
	 */
	@Override
	protected void initData() {
		editBar = findViewById(R.id.container_edit_bar);
		editBar.setVisibility(View.GONE);

		directionContainer = findViewById(R.id.container_direction);
		directionContainer.setVisibility(View.GONE);

		dogIcon = (ImageView) findViewById(R.id.img_icon);
		locateIcon = (ImageView) findViewById(R.id.img_locate);
		locateIcon.setVisibility(View.GONE);

		directionArrow = (RotateView) findViewById(R.id.img_direction_arrow);
		// While the arrow is rotated, its angle is turned into a description and shown live,
		// before anything is saved.
		directionArrow.setRotateListener(new FloatListener() {
			@Override
			public void onValue(float value) {
				String text = FormatUtils.describeDirection(value);
				directionText.setText(text);
			}
		});

		findViewById(R.id.img_edit_location).setOnClickListener(
				editClickListener);
		findViewById(R.id.img_edit_direction).setOnClickListener(
				editClickListener);
		findViewById(R.id.img_edit_delete).setOnClickListener(
				editClickListener);

		infoText = (TextView) findViewById(R.id.txt_edit_info);
		directionText = (TextView) findViewById(R.id.txt_direction_description);

		hideEditBar();
		resetTitleBar();
	}

	/**
	 * Gets the map from the layout fragment, hooks marker, map-click and camera listeners, then
	 * draws the dogs already loaded into DatabaseManager.addedDogs.
	 */
	@Override
	protected void initViews() {
		SupportMapFragment mfrag = (SupportMapFragment) getSupportFragmentManager()
				.findFragmentById(R.id.map_add);
		map = mfrag.getMap();
		map.getUiSettings().setZoomControlsEnabled(true);
		map.setOnMarkerClickListener(this);
		map.setOnMapClickListener(new AMap.OnMapClickListener() {
			@Override
			public void onMapClick(LatLng point) {
				if (!markerSelected) { // skip when a marker click just preceded this map click
					if (editBar.getVisibility() == View.VISIBLE) {
						hideEditBar();
					}
				}
				markerSelected = false;
			}
		});
		map.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
			@Override
			public void onCameraChange(CameraPosition cameraPosition) {
			}

			@Override
			public void onCameraChangeFinish(CameraPosition cameraPosition) {
				zoomLevel = cameraPosition.zoom;
			}
		});
		showDogs(DatabaseManager.addedDogs);
	}

	/**
	 * Converts each dog's longi/lati into mapLatitude/mapLongitude, redraws all markers and centres on the
	 * last dog in the list. A null or empty list changes nothing.
	 */
	private void showDogs(ArrayList<DogPoint> dogs) {
		if (dogs != null) {
			if (dogs.size() > 0) { // at least one dog is available
				for (DogPoint dogPoint : dogs) {
					double[] distorted = CoordinateConvertHelper
							.getDistortedPos(dogPoint.longi, dogPoint.lati);
					// Index 1 becomes latitude and index 0 longitude, matching new LatLng(mapLatitude,
					// mapLongitude) everywhere else.
					dogPoint.mapLatitude = (float) distorted[1];
					dogPoint.mapLongitude = (float) distorted[0];
				}
				// Draws from DatabaseManager.addedDogs, not from the dogs argument; every caller
				// in this class passes that same list.
				setDogs(DatabaseManager.addedDogs);
				// The camera centres on the last dog in the list.
				final float latitude = dogs.get(dogs.size() - 1).mapLatitude;
				final float longitude = dogs.get(dogs.size() - 1).mapLongitude;
				CameraUpdate update = CameraUpdateFactory.newLatLngZoom(new LatLng(
						latitude, longitude), zoomLevel);
				map.moveCamera(update);
			}
		}
	}

	public void clearMap() {
		if (map != null) {
			map.clear();
		}
	}

	public void refreshMarkers() {
		if (map != null) {
			map.clear();
			addMarkers();
		}
	}

	/**
	 * Each marker's title is its index i as text. Points with a zero map coordinate are skipped
	 * but still count, so if index 2 is skipped, the next marker is still titled "3" and lookups
	 * stay aligned.
	 */
	private void addMarkers() {
		if (dogList != null) {
			for (int i = 0; i < dogList.size(); i++) {
				DogPoint dog = dogList.get(i);
				int icon = getIconRes(dog);
				if (dog.mapLongitude == 0 || dog.mapLatitude == 0) { // invalid location
															// data
					continue;
				}
				LatLng latLng = new LatLng(dog.mapLatitude, dog.mapLongitude);
				map.addMarker(new MarkerOptions()
						.position(latLng)
						.title(String.valueOf(i))
						.icon(BitmapDescriptorFactory
								.fromResource(icon)));
			}
		}
	}

	/**
	 * Parses the title back to a list index, recentres on that dog at the current zoom, and fills
	 * the edit bar with its speed-sign icon, direction text and arrow angle. It returns false, so
	 * the click is not consumed.
	 */
	@Override
	public boolean onMarkerClick(Marker marker) {
		if (marker != null) {
			String title = marker.getTitle();
			int index = Integer.valueOf(title);
			if (dogList != null) {
				DogPoint dog = dogList.get(index);
				selectedDog = dog; // save current dog data for further editing
				CameraUpdate update = CameraUpdateFactory.newLatLngZoom(
						new LatLng(dog.mapLatitude, dog.mapLongitude), zoomLevel);
				map.moveCamera(update);
				int icon = SpeedSignIcons.iconFor(dog.type, dog.speedLimit);
				dogIcon.setImageResource(icon);
				String directionText = FormatUtils
						.describeDirection((float) dog.azimuth);
				this.directionText.setText(directionText);
				directionArrow.setRotateDegrees(dog.azimuth);
				infoText.setVisibility(View.GONE);
				this.directionText.setVisibility(View.VISIBLE);
				editBar.setVisibility(View.VISIBLE);
				resetTitleBar();
				markerSelected = true;
			}
		}
		return false;
	}

	/**
	 * Example: type 11 with speedLimit 60 gives overlayIcons[5]; type 11 with a limit not listed,
	 * such as 30, and any unlisted type both fall back to overlayIcons[0].
	 */
	private int getIconRes(DogPoint point) {
		switch (point.type) {
		case 1:
			return overlayIcons[0];
		case 11: {
			switch (point.speedLimit) {
			case 40:
				return overlayIcons[3];
			case 50:
				return overlayIcons[4];
			case 60:
				return overlayIcons[5];
			case 70:
				return overlayIcons[6];
			case 80:
				return overlayIcons[7];
			case 90:
				return overlayIcons[8];
			case 100:
				return overlayIcons[9];
			case 110:
				return overlayIcons[10];
			case 120:
				return overlayIcons[11];
			default:
				return overlayIcons[0];
			}
		}
		case 21:
			return overlayIcons[1];
		case 141:
			return overlayIcons[2];
		default:
			return overlayIcons[0];
		}
	}

	/**
	 * Returns the edit bar to its idle look: usage icon and info text shown, direction text
	 * hidden.
	 */
	private void hideEditBar() {
		editBar.setVisibility(View.GONE);
		dogIcon.setImageResource(R.drawable.edit_usage);
		infoText.setVisibility(View.VISIBLE);
		directionText.setVisibility(View.GONE);
	}

	/**
	 * Browse-mode header: the left button goes back to wrap-content size, undoing
	 * setEditTitleBar's fixed size, and the right button becomes sync, which checks the network
	 * before startSyncTask.
	 */
	private void resetTitleBar() {
		directionContainer.setVisibility(View.GONE);
		locateIcon.setVisibility(View.GONE);
		setLeftBackground(R.drawable.selector_btn_back);
		setLeftText((String) null);
		setLeftClickListener(null);
		headerLeftButton.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		headerLeftButton.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setRightVisibility(View.VISIBLE);
		setRightText(R.string.synchronization);
		setRightClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!DeviceUtils.isNetworkAvailable(false)) {
					showToast("网络错误…");
				} else {
					startSyncTask();
				}
			}
		});
		setHeaderTitle(R.string.my_add);
	}

	/**
	 * Edit-mode header. OK resets the UI and then runs saveEdit, which still reads editMode,
	 * selectedDog, the arrow and the camera. Cancel resets without saving. The 67x54 dp left
	 * button becomes 134x108 px at a display density of 2.0.
	 */
	private void setEditTitleBar() {
		setRightText(R.string.OK);
		setRightClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				resetTitleBar();
				hideEditBar();
				saveEdit();
			}
		});
		Resources r = getResources();
		float width = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				67, r.getDisplayMetrics());
		float height = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				54, r.getDisplayMetrics());
		headerLeftButton.setWidth((int) width);
		headerLeftButton.setHeight((int) height);
		setLeftBackground(R.drawable.selector_btn_left);
		setLeftText(R.string.cancel);
		setLeftClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				resetTitleBar();
				hideEditBar();
			}
		});
	}

	/**
	 * Without the conversion model, it shows a toast and asks for the download. Otherwise it
	 * enters the mode for the pressed button and hides the edit bar so the map stays usable while
	 * editing.
	 */
	private View.OnClickListener editClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (!CoordinateConvertHelper.isModelReady()) {
				showToast("没有本地坐标库，暂不支持编辑！");
				downloadMapData();
			} else {
				setEditTitleBar();
				editBar.setVisibility(View.GONE);
				if (v.getId() == R.id.img_edit_direction) {
					editMode = 1; // edit direction
					directionContainer.setVisibility(View.VISIBLE);
					setHeaderTitle(R.string.edit_direction);
					AnalyticsTracker.trackEvent(DogAddedActivity.this, "53");
				} else if (v.getId() == R.id.img_edit_location) {
					editMode = 0; // edit location
					locateIcon.setVisibility(View.VISIBLE);
					setHeaderTitle(R.string.edit_location);
					AnalyticsTracker.trackEvent(DogAddedActivity.this, "54");
				} else if (v.getId() == R.id.img_edit_delete) {
					editMode = 2; // delete
					setHeaderTitle(R.string.edit_delete);
					AnalyticsTracker.trackEvent(DogAddedActivity.this, "55");
				}
			}
		}
	};

	/**
	 * Kept so startSyncTask can refuse to start a second download while one is active.
	 */
	public BaseApiTask downloadTask = null;

	/**
	 * onTaskFinished shows the header progress bar. onTaskResult, on OK with an "AddCameras"
	 * array, replaces the local list, reloads it and redraws. The progress bar is hidden for any
	 * status while the map exists.
	 */
	private TaskListener syncListener = new TaskListener() {
		@Override
		public void onTaskFinished(BaseTask sender) {
			if (!isFinishing()) {
				progressBar.setVisibility(View.VISIBLE);
				showToast("正在同步…");
			}
		}

		@Override
		public void onTaskResult(BaseTask sender, TaskResult result) {
			if (!isFinishing()) {
				if (map != null) {
					if (result.status == TaskResultStatus.OK) {
						JSONObject json = (JSONObject) result.data;
						try {
							if (json.has("AddCameras")) {
								JSONArray jsonArray = json
										.getJSONArray("AddCameras");
								// The database is cleared only when the server sent at least one
								// camera, so an empty array keeps the local data, which is then
								// reloaded unchanged.
								if (jsonArray.length() > 0) {
									DatabaseManager.getAddedDogDatabase()
											.clearAll();
								}
								for (int i = 0; i < jsonArray.length(); i++) {
									DogPoint dog = new DogPoint();
									// Entries that parseFromJson rejects are skipped and not
									// stored.
									if (dog.parseFromJson((JSONObject) jsonArray
											.get(i))) {
										dog.isUpload = 1;
										dog.isUploaded = 1; // downloaded from
															// server
										DatabaseManager.getAddedDogDatabase()
												.insertDog(dog);
									}
								}
								DatabaseManager.loadAddedDogs();
								ServiceRegistry.initUserData();
								showDogs(DatabaseManager.addedDogs);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					progressBar.setVisibility(View.GONE);
				}
			}
		}
	};

	/**
	 * Does nothing when the previous download is still active or there is no network.
	 */
	private void startSyncTask() {
		if (BaseApiTask.isTaskActive(downloadTask)) {
			Log.i("mDownloadMyAddedDogTask", "Already running");
		} else if (DeviceUtils.isNetworkAvailable(false)) {
			downloadTask = ApiUrls.getInstance().downloadMyAddCameras();
			downloadTask.setListener(syncListener);
			downloadTask.start();
		}
	}

	/**
	 * Keeps the given list itself, so removals from DatabaseManager.addedDogs also show up in
	 * dogList.
	 */
	public void setDogs(ArrayList<DogPoint> points) {
		dogList = points;
		refreshMarkers();
	}

	/**
	 * save edit result, when edit deleting mode, also delete it from database
	 */
	private void saveEdit() {
		// Delete runs no server task: the dog is removed from the in-memory list and the database,
		// then the markers are redrawn.
		if (editMode == 2) { // delete
			DatabaseManager.addedDogs.remove(selectedDog);
			DatabaseManager.getAddedDogDatabase().deleteDog(selectedDog);
			setDogs(DatabaseManager.addedDogs);
			ServiceRegistry.initUserData();
		} else if (editMode == 1) { // direction
			// Only acts when the whole-degree angle changed. The network check comes before any
			// field is changed, so a failed check leaves the dog untouched.
			if (selectedDog.azimuth != (int) directionArrow.getRotateDegrees()) {
				if (!DeviceUtils.isNetworkAvailable(false)) {
					Toast.makeText(DogAddedActivity.this, "网络错误，无法保存修改",
							Toast.LENGTH_SHORT).show();
					return;
				}
				selectedDog.azimuth = (int) directionArrow.getRotateDegrees();
				// The dog is marked not uploaded before sending; the result handler sets isUpload
				// back to 1 on success.
				selectedDog.playNum = 0;
				selectedDog.isUpload = 0;
				int cameraStyle = selectedDog.toCameraStyle(selectedDog.type,
						selectedDog.speedLimit);
				// The map position is recomputed from the unchanged longi/lati, so the marker
				// keeps its place.
				double[] distorted = CoordinateConvertHelper.getDistortedPos(selectedDog.longi, selectedDog.lati);
				selectedDog.mapLatitude = (float) distorted[1];
				selectedDog.mapLongitude = (float) distorted[0];
				BaseApiTask task = ApiUrls.getInstance().modifyCamera(
						selectedDog, cameraStyle);
				task.setListener(new TaskListener() {
					@Override
					public void onTaskFinished(BaseTask sender) {
						// Dialog 0 is shown here and dismissed in onTaskResult once the map still
						// exists.
						DogAddedActivity.this.showDialog(0);
					}

					@Override
					public void onTaskResult(BaseTask sender, TaskResult result) {
						if (!isFinishing()) {
							if (map != null) {
								if (result.status == TaskResultStatus.OK) {
									if (result.data instanceof JSONObject) {
										try {
											JSONObject json = (JSONObject) result.data;
											// GPSLng/GPSLat from the server, when present, replace
											// the stored longi/lati before the database update.
											if (json.has("GPSLng"))
												selectedDog.longi = (float) json
														.getDouble("GPSLng");
											if (json.has("GPSLat"))
												selectedDog.lati = (float) json
														.getDouble("GPSLat");
											selectedDog.playNum = 0;
											selectedDog.isUpload = 1;
											DatabaseManager
													.getAddedDogDatabase()
													.updateDog(selectedDog);
											ServiceRegistry.initUserData();
											setDogs(DatabaseManager.addedDogs);
										} catch (JSONException e) {
											e.printStackTrace();
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								}
								DogAddedActivity.this.dismissDialog(0);
							}
						}
					}
				});
				task.start();
			}
		} else if (editMode == 0) { // location
			CameraPosition camera = map.getCameraPosition();
			LatLng latLng = camera.target;
			// Both positions are cast to float and truncated to millionths of a degree, so a
			// camera that has not really moved does not trigger a save.
			if ((int) (selectedDog.mapLongitude * 1e6) != (int) ((float) latLng.longitude * 1e6)
					|| (int) (selectedDog.mapLatitude * 1e6) != (int) ((float) latLng.latitude * 1.0 * 1e6)) {
				if (!DeviceUtils.isNetworkAvailable(false)) {
					Toast.makeText(DogAddedActivity.this, "网络错误，无法保存位置",
							Toast.LENGTH_SHORT).show();
					return;
				}
				// The new map position is the camera centre; longi/lati change only when the
				// server response returns GPS values.
				selectedDog.mapLongitude = (float) latLng.longitude;
				selectedDog.mapLatitude = (float) latLng.latitude;
				int cameraStyle = selectedDog.toCameraStyle(selectedDog.type,
						selectedDog.speedLimit);
				BaseApiTask task = ApiUrls.getInstance().modifyCamera(
						selectedDog, cameraStyle);
				task.setListener(new TaskListener() {
					@Override
					public void onTaskFinished(BaseTask sender) {
						DogAddedActivity.this.showDialog(0);
					}

					@Override
					public void onTaskResult(BaseTask sender, TaskResult result) {
						if (!isFinishing()) {
							if (map != null) {
								if (result.status == TaskResultStatus.OK) {
									try {
										JSONObject json = (JSONObject) result.data;
										if (json != null) {
											if (json.has("GPSLng"))
												selectedDog.longi = (float) json
														.getDouble("GPSLng");
											if (json.has("GPSLat"))
												selectedDog.lati = (float) json
														.getDouble("GPSLat");
											selectedDog.playNum = 0;
											selectedDog.isUpload = 1;
											// Recentres on the map position taken from the camera
											// before sending.
											CameraUpdate update = CameraUpdateFactory.newLatLngZoom(new LatLng(selectedDog.mapLatitude, selectedDog.mapLongitude), zoomLevel);
											map.moveCamera(update);
											DatabaseManager
													.getAddedDogDatabase()
													.updateDog(selectedDog);
											ServiceRegistry.initUserData();
											setDogs(DatabaseManager.addedDogs);
										}
									} catch (JSONException e) {
										e.printStackTrace();
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
								DogAddedActivity.this.dismissDialog(0);
							}
						}
					}
				});
				task.start();
			}
		}
		// Runs after every mode, except on the network-failure returns above.
		ServiceRegistry.initUserData();
	}
}
