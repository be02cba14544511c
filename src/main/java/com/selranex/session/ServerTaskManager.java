/*
 * Starts the app's server calls (config and camera-data fetches, user info updates, camera
 * reports, and track and record file uploads) through one lazily created shared instance. Results
 * are applied to AppConfig, the databases and DogApp fields. Single-flight calls keep their task
 * in a field and refuse to start while it is active or non-null, or when the network is
 * unavailable; their callbacks write the results and then set the field back to null so the next
 * call can run. The batch methods start one task per item, and each task's listener marks its item
 * uploaded or deletes its file on success.
 */
package com.selranex.session;

import android.util.Log;

import com.selranex.DogApp;
import com.selranex.DogService;
import com.selranex.account.AppConfig;
import com.selranex.account.DeviceUtils;
import com.selranex.cache.DatabaseManager;
import com.selranex.data.DogPoint;
import com.selranex.data.DogTypeRecord;
import com.selranex.data.FileRecord;
import com.selranex.data.GridDogRecord;
import com.selranex.data.GridRecord;
import com.selranex.location.GpsLocator;
import com.selranex.location.MyLocation;
import com.selranex.player.ServiceRegistry;
import com.selranex.task.ApiUrls;
import com.selranex.task.BaseApiTask;
import com.selranex.task.BaseTask;
import com.selranex.task.TaskListener;
import com.selranex.task.TaskResult;
import com.selranex.task.TaskResultStatus;
import com.selranex.task.SimpleTaskListener;
import com.selranex.task.UploadTask;
import com.selranex.util.CoordinateConvertHelper;
import com.selranex.util.TtsRemindConfig;
import com.valrorel.AppPrefs;
import com.selranex.storage.AppStorage;
import com.galradex.analytics.SdAnalyticHelper;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServerTaskManager {
	// 服务器通信任务对象
	private static ServerTaskManager instance = null;
	private BaseApiTask monitorDataTask = null;
	private BaseApiTask gridDataTask = null;
	private UploadTask trackUploadTask = null;
	/**
	 * Static path that trackUploadCallback reads to delete the file once the server accepts it.
	 */
	private static String lastUploadPath = null; // 最后上传的轨迹
	/**
	 * Holds only the file name, which cameraUploadCallback marks uploaded in the config database.
	 */
	private static String lastCameraFileName = null;
	private BaseApiTask userInfoTask = null;
	private BaseApiTask personalInfoTask = null;
	private UploadTask cameraUploadTask = null; // 上传记录文件任务
    private BaseApiTask reportTask = null;
    /**
     * addIdentifiedDog gives this task the caller's listener, so nothing here sets it back to
     * null; later calls rely on isTaskActive alone.
     */
    private BaseApiTask identifyTask = null;
	
	// 单例模式
	public static ServerTaskManager getInstance() {
		if (instance == null) {
			instance = new ServerTaskManager();
		}
		return instance;
	}
	
	// 检测网络监控摄像头数据
    public void fetchMonitorData(){
    	if(BaseApiTask.isTaskActive(monitorDataTask)) {    		
    		Log.i("checkMonitorDataTask", "Already running"); //NON-NLS
    		return;
    	}
    	if(!DeviceUtils.isNetworkAvailable(false))
    		return;
    	// Sends the stored version; monitorDataCallback and gridDataCallback both save the Version
    	// the server returns into this same setting.
    	String version = AppConfig.getInstance().getMonitorVersion();
    	monitorDataTask = ApiUrls.getInstance().getSpeedCameraVersion(version);
    	monitorDataTask.setListener(monitorDataCallback);
    	monitorDataTask.start();
    }
    
	// 请求服务器指定城市监控摄像头
	public void fetchGridMonitorData(String cityName) {
		// A null city name is ignored without logging.
		if (cityName != null) {
			if (BaseApiTask.isTaskActive(gridDataTask)) {
				Log.i("getGridMonitorDataTask", "Already running"); //NON-NLS
				return;
			}
			if (!DeviceUtils.isNetworkAvailable(false))
				return;
			gridDataTask = ApiUrls.getInstance().getCameras(cityName);
			gridDataTask.setListener(gridDataCallback);
			gridDataTask.start();
		}
	}
	
	// 上传轨迹文件
	public void uploadTrackFile(String filename) {
		// Gated on non-null rather than isTaskActive. Only trackUploadCallback clears the field,
		// so one track upload is in flight at a time, which lastUploadPath depends on.
		if (trackUploadTask != null) {
			Log.i("uploadTrackFileTask", "Already running"); //NON-NLS
			return;
		}
		if (!DeviceUtils.isNetworkAvailable(false))
			return;

		lastUploadPath = filename;
		File file = new File(lastUploadPath);
		trackUploadTask = ApiUrls.getInstance().uploadTrack(file);
		trackUploadTask.setCallback(trackUploadCallback);
		trackUploadTask.execute();

		// Logged when the upload starts, whatever its outcome.
		SdAnalyticHelper.trackTrajectoryReport(DogApp.appContext);
	}
	
	// 上传记录文件
	public void uploadCameraFile(String filename) {
		// Same non-null gate as uploadTrackFile; cameraUploadCallback clears it.
		if(cameraUploadTask != null)
			return;
    	if(!DeviceUtils.isNetworkAvailable(false))
    		return;
    	
		File file = new File(filename);
		lastCameraFileName = file.getName();
		int type = 0;
		// Any path containing .camera is sent as type 1, everything else as type 0.
		if(filename.contains(".camera"))
			type = 1;
		cameraUploadTask = ApiUrls.getInstance().uploadRouteFile(file, type, lastCameraFileName);
		cameraUploadTask.setCallback(cameraUploadCallback);
		cameraUploadTask.execute();
	}
	
	// 调用增加监控摄像头接口
    public void addIdentifiedDog(DogPoint point, TaskListener listener){
    	if(point == null)
    		return;
    	if(listener == null)
    		return;
    	if(BaseApiTask.isTaskActive(identifyTask)) {       		
    		Log.i("addIdentifiedDogTask", "is running"); //NON-NLS
    		return;
    	}
    	if(!DeviceUtils.isNetworkAvailable(false))
    		return;
    	
    	identifyTask = ApiUrls.getInstance().addIdentifiedCamera(point);
    	identifyTask.setListener(listener);
    	identifyTask.start();
    }
    
    /**
     * Pushes locally added cameras in two passes: records from getDogsToUpload go through
     * uploadCoordinatedDog, and records from getUnuploadedDogs go through uploadDog. There is no
     * network or running check here.
     */
    public void uploadPendingData(int count){
		//需要时清除之前没提交的记录
		if(AppConfig.getInstance().needClearPendingDogs()){
			DatabaseManager.getAddedDogDatabase().clearAll();
			AppConfig.getInstance().setNeedClearPendingDogs(false);
		}
    	
    	ArrayList<DogPoint> dogs = DatabaseManager.getAddedDogDatabase().getDogsToUpload();
    	if(dogs != null){
    		int idx = 0;
    		for(DogPoint dog : dogs){
    			uploadCoordinatedDog(dog);
    			// The test follows the upload, so up to count+1 records start per list. With count
    			// 2, records 0, 1 and 2 are sent before the break.
    			if(++idx > count){
    				break;
    			}
    		}
    	}

    	dogs = DatabaseManager.getAddedDogDatabase().getUnuploadedDogs();
    	if(dogs != null){
    		int idx = 0;
    		for(DogPoint dog : dogs){
    			uploadDog(dog);
    			if(++idx > count){
    				break;
    			}
    		}
    	}
    }
    
    public void uploadCoordinatedDog(final DogPoint dog) {
    	int type = dog.toCameraStyle(dog.type, dog.speedLimit);
    	
    	// Index 0 of the result is stored as mapLongitude and index 1 as mapLatitude.
    	double[] offsets = CoordinateConvertHelper.getDistortedPos(dog.longi, dog.lati);
		dog.mapLatitude = (float) offsets[1];
		dog.mapLongitude = (float) offsets[0];
		
		// The converted map coordinates are stored in dog before the request is built, so the same
		// object carries them into updateDog on success.
		BaseApiTask task = ApiUrls.getInstance().modifyCamera(dog, type);
		task.setListener(new SimpleTaskListener() {
			@Override
			public void handleTaskResult(BaseTask task, TaskResult result) {
				if(result.status == TaskResultStatus.OK){
					// Sets isUpload, a separate field from the isUploaded flag that uploadDog
					// sets.
					dog.isUpload = 1;
					DatabaseManager.getAddedDogDatabase().updateDog(dog);
				}
			}
		});
		task.start();
    } 
    
	public void uploadDog(final DogPoint dog) {
    	int type = dog.toCameraStyle(dog.type, dog.speedLimit);
		// The style code is sent as a string here, while modifyCamera takes it as an int.
		BaseApiTask task = ApiUrls.getInstance().addCamera(dog, String.valueOf(type));
		task.setListener(new SimpleTaskListener() {
			@Override
			public void handleTaskResult(BaseTask task, TaskResult result) {
				if(result.status == TaskResultStatus.OK){
					dog.isUploaded = 1;
					DatabaseManager.getAddedDogDatabase().updateDog(dog);
				}
			}
		});
		task.start();
    } 
    
    /**
     * 重试提交印在网格内的误报
     */
    public void uploadLocationRecords() {
		// Retries every stored unsent record, passing no location to reportErrorCamera.
		ArrayList<GridDogRecord> recordList = DatabaseManager.getDogInfoDatabase()
				.getUnuploadedDogs();
		if (recordList != null) {
			for (GridDogRecord record : recordList) {
				uploadLocationRecord(record, null);
			}
		}
	}
    
    public void uploadLocationRecord(final GridDogRecord record, MyLocation loc) {
		BaseApiTask task = ApiUrls.getInstance().reportErrorCamera(loc, record);
		task.setListener(new SimpleTaskListener() {
			@Override
			public void handleTaskResult(BaseTask task, TaskResult result) {
				if (result.status == TaskResultStatus.OK) {
					// record is the caller's object, so on OK its flag and its saved copy change
					// together.
					record.isUploaded = 1;
					DatabaseManager.getDogInfoDatabase().updateDog(record);
				}
			}
		});
		task.start();
    }
    
    // 上传未上传轨迹文件
  	public void uploadAndDeleteFiles(){
  		File file = new File(AppStorage.TRACK_DIR);
  		File[] files = file.listFiles();
  		// listFiles gives null when TRACK_DIR is missing or not a directory, and then nothing is
  		// sent.
  		if (files != null) {
  			int i = 0;
  			for (final File f : files) {
  				// 不能删除正在录制的轨迹文件
  				if(f.getPath().equals(GpsLocator.recordFile))
  					continue;
  				UploadTask uploadTask = ApiUrls.getInstance().uploadTrack(f);
  				uploadTask.setCallback(new UploadTask.UploadCallback() {
  					@Override
  					public void onUploadResult(TaskResult result) {
  						if(result.status == TaskResultStatus.OK){
  							// Deletes only on OK, so failed files stay for the next call.
  							f.delete();
  						}
  					}
  				});
  				uploadTask.execute();
  				// Counts started uploads only, so the skipped recording file does not use up one
  				// of the three.
  				if(++i == 3)
  					break;
  			}
  		}

  	}
  	
	// 上传未上传记录文件
  	public void uploadCameraFiles(){
  		File file = new File(AppStorage.TRACK_DIR);
  		File[] files = file.listFiles();
  		if (files != null) {
  			int max=3;
  			// The cap rises from 3 to 10 when getNetworkType returns 2.
  			if(DeviceUtils.getNetworkType() == 2)
  				max=10;
  			int i = 0;
  			for (final File f : files) {
  				final String path= f.getPath();
  				FileRecord record = DatabaseManager.getConfigDatabase().findByFileName(f.getName());
  				// Files with no config-database record, or already marked uploaded, are skipped
  				// and not counted toward max.
  				if(record == null || record.isUpload == 1)
  					continue;
 				String name = f.getName();
 				int type = 0;
 				if(path.contains(".camera"))
 					type = 1;
 				UploadTask uploadTask = ApiUrls.getInstance().uploadRouteFile(f, type, name);
 				uploadTask.setCallback(new UploadTask.UploadCallback() {
 					@Override
 					public void onUploadResult(TaskResult result) {
 						if(result.status == TaskResultStatus.OK){
 							// Marks the record by file name in the config database; the file
 							// itself is kept.
 							DatabaseManager.getConfigDatabase().updateUploaded(f.getName(), 1);
 						}
 					}
 				});
 				uploadTask.execute();
  				if(++i == max)
  					break;
  			}
  		}

  	}
  	
  	/**
  	 * Needs a user id and network. With no running check, a new call replaces userInfoTask even
  	 * while one is in flight.
  	 */
  	public void fetchUserInfo(){
    	if (AppConfig.getInstance().getUserId() == null)
    		return;
    	if(!DeviceUtils.isNetworkAvailable(false))
    		return;    		
    	userInfoTask = ApiUrls.getInstance().uploadUserInfo();
    	userInfoTask.setListener(userInfoCallback);
    	userInfoTask.start();
  	}
      	 
    public void uploadPersonalInfo(String account, String telPhone, String cityName, String carModel, TaskListener uploadListener){
    	if(BaseApiTask.isTaskActive(personalInfoTask)) {       		
    		Log.i("mUploadPersonalInfotask", "Already running"); //NON-NLS
    		return;
    	}
    	if(!DeviceUtils.isNetworkAvailable(false))
    		return;
    	personalInfoTask = ApiUrls.getInstance().updatePersonalInfo(account, telPhone, cityName, carModel);
    	// A caller's listener replaces personalInfoCallback. In that case the uploaded flag is not
    	// set and personalInfoTask is not cleared here, so later calls rely on isTaskActive.
    	if (uploadListener != null)
    		personalInfoTask.setListener(uploadListener);
    	else
    		personalInfoTask.setListener(personalInfoCallback);

    	personalInfoTask.start();
    }
          
    /**
     * Implements TaskListener directly; only onTaskResult does work, and it clears userInfoTask
     * whatever the status.
     */
    private TaskListener userInfoCallback = new TaskListener (){
		@Override
		public void onTaskFinished(BaseTask task) {
			
		}
		
		@Override
		public void onTaskResult(BaseTask task, TaskResult result) {
			if(result.status == TaskResultStatus.OK) {
				AppConfig.getInstance().setUserInfoUploaded(true);
            }
			userInfoTask = null;
		}
	};
  	
	private TaskListener personalInfoCallback = new SimpleTaskListener() {
		@Override
		public void handleTaskResult(BaseTask task, TaskResult result) {
			if (result.status == TaskResultStatus.OK) {
				AppConfig.getInstance().setUserInfoUploaded(true);
			}
			personalInfoTask = null;
		}
	};
    
    /**
     * Applies the config reply key by key, each only if present. A JSONException stops at the
     * failing key: settings before it stay applied, later ones are skipped, and monitorDataTask is
     * cleared either way.
     */
    private TaskListener monitorDataCallback = new SimpleTaskListener(){
		@Override
		public void handleTaskResult(BaseTask task, TaskResult result) {
			if (result.status == TaskResultStatus.OK) {
				if (result.data instanceof JSONObject) {
					try {
						JSONObject obj = (JSONObject) result.data;
						if (obj.has("Version")) { //NON-NLS
							String version = obj.getString("Version"); //NON-NLS
							AppConfig.getInstance().setMonitorVersion(version);
						}
						if (obj.has("MonitorTypes")) { //NON-NLS
							ArrayList<DogTypeRecord> records = new ArrayList<DogTypeRecord>();
							JSONArray cameraTypes = obj
									.getJSONArray("MonitorTypes"); //NON-NLS
							for (int i = 0; i < cameraTypes.length(); ++i) {
								JSONObject dogObj = (JSONObject) cameraTypes.get(i);
								DogTypeRecord record = new DogTypeRecord();
								if (record.parseFromJson(dogObj)) {
									records.add(record);
								}
							}
							// The camera-type table is replaced wholesale with the entries whose
							// parseFromJson succeeded; entries that fail to parse are dropped.
							DatabaseManager.getDogTypeDatabase().clearAll();
							DatabaseManager.getDogTypeDatabase().insertAll(records);
														
							// Nested inside the MonitorTypes branch, so ReportVersion and the
							// ServiceRegistry reinit happen only when types were sent.
							if (obj.has("ReportVersion")) { //NON-NLS
								String version = obj.getString("ReportVersion"); //NON-NLS
								AppConfig.getInstance().setReportVersion(version);
							}
							
							ServiceRegistry.initDzgTypes();
							ServiceRegistry.initPlayPriority();
						}

						if (obj.has("ProductorUrl")) { //NON-NLS
							DogApp.productorUrl = obj.getString("ProductorUrl"); //NON-NLS
						}

						if (obj.has("UserRankAndLevelUrl")) { //NON-NLS
							DogApp.userRankAndLevelUrl = obj.getString("UserRankAndLevelUrl"); //NON-NLS
						}

						if (obj.has("CarReadingUrl")) { //NON-NLS
							DogApp.carReadingUrl = obj.getString("CarReadingUrl"); //NON-NLS
						}

						if (obj.has("TrafficViolationUrl")) { //NON-NLS
							DogApp.trafficViolationUrl = obj.getString("TrafficViolationUrl"); //NON-NLS
						}

						if (obj.has("IsTrafficViolationSupportCity")) { //NON-NLS
							// Only 1 means supported; 0 or any other number stores false.
							boolean bval = obj.getInt("IsTrafficViolationSupportCity") == 1; //NON-NLS
							AppConfig.getInstance().setTrafficViolationSupported(bval);
						}
						
						if(obj.has("AddTrackTime")) {  //轨迹打点间隔时长//NON-NLS
							int time = obj.getInt("AddTrackTime");  //NON-NLS
							// Zero or negative intervals are ignored, keeping the previous
							// setting.
							if (time > 0)
								AppConfig.getInstance().setTrackInterval(time);
						}
						if(obj.has("Banner")){ //NON-NLS
							JSONObject obIn = obj.getJSONObject("Banner"); //NON-NLS
							if (obIn.has("BannerUrl")) { //NON-NLS
								String value = obIn.getString("BannerUrl"); //NON-NLS
								AppConfig.getInstance().setBannerUrl(value);
							}
							if (obIn.has("BannerImg")) { //NON-NLS
								String value = obIn.getString("BannerImg"); //NON-NLS
								AppConfig.getInstance().setBannerImage(value);
							}
						}
						
						if (obj.has("TopicModules")) { //NON-NLS
							JSONArray array = obj.getJSONArray("TopicModules"); //NON-NLS
							AppConfig.getInstance().setTopicModules(array);
						}
						
						// 同步远程配置的TTS播报语音内容
						TtsRemindConfig.applyRemoteText(obj);
						
						if (obj.has("UserBaseInformation")) { // 用户基本信息 参数//NON-NLS
							JSONObject userInfo = obj.getJSONObject("UserBaseInformation"); //NON-NLS
							if (userInfo.has("NickName")) { //NON-NLS
								String nickname = userInfo.getString("NickName"); //NON-NLS
								AppConfig.getInstance().setNickname(nickname);
							}

							if(userInfo.has("Rank")){ //NON-NLS
								int myRanking = userInfo.getInt("Rank"); //NON-NLS
								AppConfig.getInstance().setRank(myRanking);
							}

							if(userInfo.has("Score")){ //NON-NLS
								int myScore = userInfo.getInt("Score"); //NON-NLS
								AppConfig.getInstance().setScore(myScore);
							}
							
						}
						
						if (obj.has("RecommendTitle")) { //推荐配置标题//NON-NLS
							String value = obj.getString("RecommendTitle"); //NON-NLS
							AppConfig.getInstance().setRecommendTitle(value);
						}
						
						if (obj.has("QQGroup")) { //QQ群号//NON-NLS
							String qq = obj.getString("QQGroup"); //NON-NLS
							AppConfig.getInstance().setQqGroup(qq);
						}
						
						//默认使用的频道
						if (obj.has("DefaultChannel")) { //NON-NLS
							int channel = obj.getInt("DefaultChannel"); //NON-NLS
							AppPrefs.getInstance().setDefaultChannel(channel);
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			monitorDataTask = null;
		}
    	
    };
    
	private TaskListener gridDataCallback = new SimpleTaskListener() {
		@Override
		public void handleTaskResult(BaseTask task, TaskResult result) {
			// Grid records that parse are inserted without clearing the table first, and then
			// DogService.resetGridLoaded runs. A non-OK or non-object reply changes nothing but
			// still clears gridDataTask.
			if (result.status == TaskResultStatus.OK && result.data instanceof JSONObject) {
				try {
					JSONObject obRoot = (JSONObject) result.data;
					if (obRoot.has("Version")) { //NON-NLS
						String version = obRoot.getString("Version"); //NON-NLS
						AppConfig.getInstance().setMonitorVersion(version);
					}
					if(obRoot.has("TrafficGrids")) { //NON-NLS
						ArrayList<GridRecord> gridList = new ArrayList<GridRecord>();
						JSONArray array = obRoot.getJSONArray("TrafficGrids"); //NON-NLS
						for(int i=0;i<array.length();i++){
							JSONObject ob = (JSONObject)array.get(i);
							GridRecord record = new GridRecord();
							if(record.parseFromJson(ob)){
								gridList.add(record);
							}
						}
						
						DatabaseManager.getGridDogDatabase().insertGridDogs(gridList);
						// 重置城市摄像头数据
						DogService.resetGridLoaded();
					}
				} catch (JSONException e){
					e.printStackTrace();
				}
			}
			gridDataTask = null;
		}
	};
  
  private UploadTask.UploadCallback cameraUploadCallback = new UploadTask.UploadCallback() {
		@Override
		public void onUploadResult(TaskResult result) {
            // lastCameraFileName is static and set by uploadCameraFile; the non-null gate on
            // cameraUploadTask keeps it tied to this upload.
            if(result.status == TaskResultStatus.OK && lastCameraFileName != null){
				DatabaseManager.getConfigDatabase().updateUploaded(lastCameraFileName, 1);
            }
            // Cleared on any status so a later uploadCameraFile can start.
            cameraUploadTask = null;
		}
	};
  
  private UploadTask.UploadCallback trackUploadCallback = new UploadTask.UploadCallback() {
		@Override
		public void onUploadResult(TaskResult result) {
			// Deletes the uploaded track only on OK, and only if it still exists. The field below
			// is cleared on any status so the next uploadTrackFile can start.
			if (result.status == TaskResultStatus.OK && lastUploadPath != null) {
				File file = new File(lastUploadPath);
				if (file.exists())
					file.delete();
			}
			trackUploadTask = null;
		}
	};
  
}
