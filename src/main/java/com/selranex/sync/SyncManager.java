/*
 * Starts the app's uploads and downloads against the server and keeps the task references that
 * stop some of them from running twice. Single-flight requests are stored in fields. For several
 * of them, the shared listeners built in the constructor clear the field when a result arrives,
 * and the starting methods check it before starting again. Batch methods such as
 * uploadPendingData, uploadTrackFiles and uploadCameraFiles instead start one task per item, each
 * with a fresh callback carrying that item, and some of them cap how many tasks a call starts. The
 * static uploadPath and cameraFileName pass the current file to TrackFileCallback and
 * CameraFileCallback.
 */
package com.selranex.sync;

import android.content.Context;
import android.util.Log;

import com.selranex.DogApp;
import com.selranex.account.DeviceUtils;
import com.selranex.account.AppConfig;
import com.selranex.cache.AddedDogDatabase;
import com.selranex.cache.DatabaseManager;
import com.selranex.cache.ReportDogDatabase;
import com.selranex.cache.RouteFileDatabase;
import com.selranex.location.LocationCache;
import com.selranex.location.MyLocation;
import com.selranex.data.DogPoint;
import com.selranex.data.FileRecord;
import com.selranex.data.GridDogRecord;
import com.selranex.util.CoordinateConvertHelper;
import com.selranex.task.ApiUrls;
import com.selranex.task.FileUploadTask;
import com.selranex.task.NetTask;
import com.selranex.task.TaskListener;
import com.galradex.AppPaths;
import com.galradex.analytics.SdAnalyticHelper;

import java.io.File;
import java.util.ArrayList;

public final class SyncManager {
    private static SyncManager instance = null;
    NetTask monitorTask;
    NetTask gridMonitorTask;
    FileUploadTask trackUploadTask;
    /**
     * Path of the track file being sent by uploadTrackFile; TrackFileCallback deletes this file
     * after a successful upload.
     */
    static String uploadPath = null;
    NetTask versionTask;
    NetTask personalInfoTask;
    FileUploadTask cameraUploadTask;
    /**
     * Name of the file sent by uploadCameraFile, read by CameraFileCallback to mark that file
     * uploaded.
     */
    static String cameraFileName = null;
    private NetTask pendingDogTask;
    private TaskListener versionListener;
    private TaskListener personalListener;
    private TaskListener monitorListener;
    private TaskListener gridListener;
    private FileUploadTask.UploadListener cameraListener;
    private FileUploadTask.UploadListener trackUploadListener;
    private NetTask addIdentifiedDogTask;

    /**
     * Builds each shared listener once, with a reference back to this manager, so the callbacks
     * can clear the matching task field.
     */
    private SyncManager() {
        this.monitorTask = null;
        this.gridMonitorTask = null;
        this.trackUploadTask = null;
        this.versionTask = null;
        this.personalInfoTask = null;
        this.cameraUploadTask = null;
        this.pendingDogTask = null;
        this.addIdentifiedDogTask = null;
        this.versionListener = new VersionListener(this);
        this.personalListener = new PersonalInfoCallback(this);
        this.monitorListener = new ConfigCallback(this);
        this.gridListener = new TrafficGridCallback(this);
        this.cameraListener = new CameraFileCallback(this);
        this.trackUploadListener = new TrackFileCallback(this);
    }

    public static SyncManager getInstance() {
        if (SyncManager.instance == null) {
            SyncManager.instance = new SyncManager();
        }
        return SyncManager.instance;
    }

    public final void checkMonitorData() {
        // NetTask.isRunning decides; ConfigCallback also sets the field to null when the reply
        // arrives.
        if (NetTask.isRunning(this.monitorTask)) {
            Log.i("checkMonitorDataTask", "Already running");
        } else if (DeviceUtils.isNetworkAvailable(false)) {
            // Sends the locally stored monitor version, which ConfigCallback and
            // TrafficGridCallback overwrite from the server's Version key.
            String s = AppConfig.getInstance().getMonitorVersion();
            ApiUrls.getInstance();
            this.monitorTask = ApiUrls.getSpeedCameraLatestVersion(s);
            this.monitorTask.setListener(this.monitorListener);
            this.monitorTask.start();
        }
    }

    public final void getGridMonitorData(String string) {
        if (string != null) {
            if (NetTask.isRunning(this.gridMonitorTask)) {
                Log.i("getGridMonitorDataTask", "Already running");
            } else if (DeviceUtils.isNetworkAvailable(false)) {
                ApiUrls.getInstance();
                this.gridMonitorTask = ApiUrls.getCameras(string);
                this.gridMonitorTask.setListener(this.gridListener);
                this.gridMonitorTask.start();
            }
        }
    }

    public final void uploadTrackFile(String string) {
        // Guarded by a plain null test rather than isRunning, so another track upload can start
        // only after TrackFileCallback clears the field.
        if (this.trackUploadTask != null) {
            Log.i("uploadTrackFileTask", "Already running");
        } else if (DeviceUtils.isNetworkAvailable(false)) {
            // Set before the task runs so that TrackFileCallback can find the file when the result
            // arrives.
            SyncManager.uploadPath = string;
            File file = new File(string);
            ApiUrls.getInstance();
            this.trackUploadTask = ApiUrls.uploadTrack(file);
            this.trackUploadTask.setListener(this.trackUploadListener);
            this.trackUploadTask.execute();
            Context context = DogApp.appContext;
            SdAnalyticHelper.trackTrajectoryReport(DogApp.appContext);
        }
    }

    public final void uploadCameraFile(String string) {
        // Does nothing while a camera upload is pending or the network is down; CameraFileCallback
        // clears the field.
        if (this.cameraUploadTask == null && DeviceUtils.isNetworkAvailable(false)) {
            File file = new File(string);
            SyncManager.cameraFileName = file.getName();
            // Files whose path contains .camera are flagged 1, and all others 0.
            int isCamera = string.contains(".camera") ? 1 : 0;
            ApiUrls.getInstance();
            this.cameraUploadTask = ApiUrls.uploadRouteFile(file, isCamera, SyncManager.cameraFileName);
            this.cameraUploadTask.setListener(this.cameraListener);
            this.cameraUploadTask.execute();
        }
    }

    public final void addIdentifiedDog(DogPoint cameraInfo, TaskListener taskListener) {
        // Unlike the other single-flight requests, this result goes to the caller's listener; a
        // null dog is ignored.
        if (cameraInfo != null) {
            if (NetTask.isRunning(this.addIdentifiedDogTask)) {
                Log.i("addIdentifiedDogTask", "is running");
            } else if (DeviceUtils.isNetworkAvailable(false)) {
                ApiUrls.getInstance();
                this.addIdentifiedDogTask = ApiUrls.addUserIdentifiedSpeedCamera(cameraInfo);
                this.addIdentifiedDogTask.setListener(taskListener);
                this.addIdentifiedDogTask.start();
            }
        }
    }

    public final void uploadPendingData() {
        // The reset runs once and then clears its own flag, before the pending list is read.
        if (AppConfig.getInstance().needClearPendingDogs()) {
            DatabaseManager.getAddedDogDatabase().resetUploadFlags();
            AppConfig.getInstance().setNeedClearPendingDogs(false);
        }
        ArrayList<DogPoint> pending = DatabaseManager.getAddedDogDatabase().getDogsToUpload();
        if (pending != null) {
            int n = 0;
            for (DogPoint cameraInfo : pending) {
                int n2 = cameraInfo.toCameraStyle(cameraInfo.type, cameraInfo.speedLimit);
                // The converted pair is read as longitude at index 0 and latitude at index 1.
                double[] arrd = CoordinateConvertHelper.getDistortedPos(cameraInfo.longi, cameraInfo.lati);
                cameraInfo.mapLatitude = (float) arrd[1];
                cameraInfo.mapLongitude = (float) arrd[0];
                ApiUrls.getInstance();
                NetTask netTask = ApiUrls.userModifyCamera(cameraInfo, n2);
                netTask.setListener(new SpeedLimitCallback(this, cameraInfo));
                netTask.start();
                // The counter is incremented after each start and checked with > 30, so at most 31
                // requests go out per call; the second loop below uses the same cap.
                if (++n > 30) {
                    break;
                }
            }
        }
        ArrayList<DogPoint> unconfirmed = DatabaseManager.getAddedDogDatabase().getUnuploadedDogs();
        if (unconfirmed != null) {
            int n = 0;
            for (DogPoint cameraInfo : unconfirmed) {
                this.uploadIdentifiedDog(cameraInfo);
                if (++n > 30) {
                    break;
                }
            }
        }
    }

    /**
     * Starts one userAddCamera request for the dog, with no busy check, and sends its camera style
     * as a string; RoadSectionCallback flags the dog uploaded on success.
     */
    public final void uploadIdentifiedDog(DogPoint cameraInfo) {
        int n = cameraInfo.toCameraStyle(cameraInfo.type, cameraInfo.speedLimit);
        ApiUrls.getInstance();
        NetTask netTask = ApiUrls.userAddCamera(cameraInfo, String.valueOf(n));
        netTask.setListener(new RoadSectionCallback(this, cameraInfo));
        netTask.start();
    }

    public final void uploadTrafficReports() {
        // Every unuploaded report is sent in one pass with no cap, each with its own
        // TrafficReportCallback and with no location.
        ArrayList<GridDogRecord> reports = DatabaseManager.getDogInfoDatabase().getUnuploadedDogs();
        if (reports != null) {
            for (GridDogRecord errorCameraInfo : reports) {
                this.uploadTrafficReport(errorCameraInfo, null);
            }
        }
    }

    /**
     * myLocation may be null, as uploadTrafficReports passes it; each call starts a new request
     * with no busy check.
     */
    public final void uploadTrafficReport(GridDogRecord errorCameraInfo, MyLocation myLocation) {
        ApiUrls.getInstance();
        NetTask netTask = ApiUrls.reportErrorCamera(myLocation, errorCameraInfo);
        netTask.setListener(new TrafficReportCallback(this, errorCameraInfo));
        netTask.start();
    }

    public final void uploadTrackFiles() {
        // listFiles returns null when the directory is missing or cannot be read, and then nothing
        // is sent.
        File[] arrfile = new File(AppPaths.trackDir).listFiles();
        if (arrfile != null) {
            int n = 0;
            int n2 = arrfile.length;
            for (int i = 0; i < n2; ++i) {
                File file = arrfile[i];
                String string = file.getPath();
                // the track currently being recorded is not uploaded
                if (string.equals(LocationCache.currentTrackPath)) continue;
                ApiUrls.getInstance();
                FileUploadTask fileUploadTask = ApiUrls.uploadTrack(file);
                fileUploadTask.setListener(new DeleteFileCallback(this, file));
                fileUploadTask.execute();
                // The count rises only for files actually sent, so the skipped current track does
                // not use up one of the three slots per call.
                if (++n == 3) {
                    return;
                }
            }
        }
    }

    public final void uploadCameraFiles() {
        File[] arrfile = new File(AppPaths.trackDir).listFiles();
        if (arrfile != null) {
            // Up to three files per call, raised to ten when getNetworkType returns 2.
            int n2 = 3;
            if (DeviceUtils.getNetworkType() == 2) {
                n2 = 10;
            }
            int n = 0;
            int n3 = arrfile.length;
            for (int i = 0; i < n3; ++i) {
                File file = arrfile[i];
                String string = file.getPath();
                FileRecord downloadRecord = DatabaseManager.getConfigDatabase().findByFileName(file.getName());
                // Only files that have a record not yet marked uploaded are sent; files without a
                // record are skipped entirely.
                if (downloadRecord == null || downloadRecord != null && downloadRecord.isUpload == 1) continue;
                String string2 = file.getName();
                int isCamera = string.contains(".camera") ? 1 : 0;
                ApiUrls.getInstance();
                FileUploadTask fileUploadTask = ApiUrls.uploadRouteFile(file, isCamera, string2);
                fileUploadTask.setListener(new CacheUploadCallback(this, file));
                fileUploadTask.execute();
                // Skipped files do not count toward the limit; for example, with a limit of 3 and
                // five eligible files, the first three found are sent.
                if (++n == n2) {
                    return;
                }
            }
        }
    }

    public final void fetchVersion() {
        // Needs a user id as well as a network; each call replaces versionTask with a new request.
        if (AppConfig.getInstance().getUserId() != null && DeviceUtils.isNetworkAvailable(false)) {
            ApiUrls.getInstance();
            this.versionTask = ApiUrls.uploadUserInfo();
            this.versionTask.setListener(this.versionListener);
            this.versionTask.start();
        }
    }

    public final void uploadPersonalInfo(String string, TaskListener taskListener) {
        if (NetTask.isRunning(this.personalInfoTask)) {
            Log.i("mUploadPersonalInfotask", "Already running");
        } else if (DeviceUtils.isNetworkAvailable(false)) {
            ApiUrls.getInstance();
            this.personalInfoTask = ApiUrls.updatePersonalInfo(string);
            // The caller's listener is attached here, not a shared one.
            this.personalInfoTask.setListener(taskListener);
            this.personalInfoTask.start();
        }
    }
}
