/*
 * Keeps a download queue of KaoLaDownloadStatus entries, loaded lazily from DownloadStatusDao into
 * a static list, and runs at most one DownloadThread (currentTask) at a time. Adding an audio
 * persists it if it is new, marks it WAIT or STOP, and calls startNextWaiting. That method picks a
 * WAIT entry through updateCurrentIndex and starts a thread for it. The thread reports back by a
 * broadcast on AppStorage.DOWNLOADER_PACKAGE. Status 100 removes the entry from the list and
 * Status 101 marks it STOP, and each report starts the next waiting entry. On a mobile network,
 * starting a download first asks for confirmation in a system alert dialog, which wifiWarningShown
 * limits to one time. Clients reach the instance through DownloadBinder.getService.
 */
package com.valrorel.service;

import android.app.AlertDialog;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.view.WindowManager;
import android.widget.Toast;

import com.valrorel.AppPrefs;
import com.valrorel.db.DownloadStatusDao;
import com.valrorel.domain.KaoLaDownloadStatus;
import com.valrorel.domain_v3.KaoLaAudio;
import com.valrorel.download.DownloadThread;
import com.valrorel.fragment.DownloadFragment;
import com.selranex.account.DeviceUtils;
import com.selranex.storage.AppStorage;

import java.io.File;
import java.util.Iterator;
import java.util.List;

/**
 * Download Service
 * <p/>
 * Keeps the download queue and runs one download task at a time.
 */
public class KlDownloadService extends Service {
    /**
     * full download list
     */
    private static List<KaoLaDownloadStatus> downloadList;
    /**
     * current index of downloadList.
     * =-1 if there is no waiting download.
     */
    private static int currentIndex = -1;
    /**
     * Static, so it is obtained once when the class is initialized.
     */
    private static DownloadStatusDao dao = DownloadStatusDao.getInstance();
    private final DownloadBinder binder = new DownloadBinder();
    /**
     * The one running download; null means the next WAIT entry may be started.
     */
    DownloadThread currentTask;

    public KlDownloadService() {
    }

    /**
     * A match on the running task stops its thread. Otherwise only the first queued entry with
     * that id is marked STOP, so startNextWaiting skips it.
     */
    public synchronized void stopById(long id) {
        if (currentTask != null && currentTask.getDownloadStatus().getId() == id) {
            currentTask.stopDownload();
            currentTask = null;
        } else {
            for (KaoLaDownloadStatus status : getDownloadList()) {
                if (status.getId() == id) {
                    status.setStatus(KaoLaDownloadStatus.Status.STOP);
                    return;
                }
            }
        }
    }

    /**
     * Every entry is marked STOP, the running one included, and the list is refreshed once per
     * entry. Nothing starts again until some entry is set back to WAIT.
     */
    public synchronized void stopAll() {
        for (KaoLaDownloadStatus status : getDownloadList()) {
            status.setStatus(KaoLaDownloadStatus.Status.STOP);
            DownloadFragment.refreshList();
        }
        currentTask = null;
    }

    /**
     * A single add, so the toast is shown. The broadcast and list refresh follow once the lock
     * held by addToQueueInternal is released.
     */
    public void addToQueue(KaoLaAudio audio, boolean start) {
        addToQueueInternal(audio, start, true);
        DownloadThread.DownloadBroadcasts.sendStopBroadcast();
        DownloadFragment.refreshList();
    }

    /**
     * An audio that is already running or already in the list is ignored without a toast.
     * Otherwise a row is saved only if the DAO has none with this id, and the toast tells which
     * case happened. The entry is appended either way, as WAIT when start is true and STOP
     * otherwise.
     */
    private synchronized void addToQueueInternal(KaoLaAudio audio, boolean start, boolean toast) {
        KaoLaDownloadStatus status = new KaoLaDownloadStatus(audio);
        if (currentTask != null && currentTask.getDownloadStatus().equals(status)) {
            // the audio is being download.
            return;
        }
        if (getDownloadList().contains(status)) {
            // the audio is not being download, but has been queued.
            return;
        } else {
            // start new download
            boolean toSave = insertIfAbsent(status);
            if (toSave) {
                AppPrefs.getInstance().setHasNewDownload(true);
            }
            if (toast) {
                if (toSave) {
                    Toast.makeText(getApplicationContext(), "\u5df2\u6dfb\u52a0\u81f3\u4e0b\u8f7d\u961f\u5217", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getApplicationContext(), "\u5df2\u5b58\u5728", Toast.LENGTH_SHORT).show();
                }
            }
            if (start) {
                status.setStatus(KaoLaDownloadStatus.Status.WAIT);
            } else {
                status.setStatus(KaoLaDownloadStatus.Status.STOP);
            }
            getDownloadList().add(status);
            startNextWaiting();
        }
    }

    /**
     * The toasts inside the loop are turned off, and one toast is shown before the loop and one
     * after. The whole batch runs on the caller's thread while holding the service lock.
     */
    public synchronized void addAllToQueue(List<KaoLaAudio> audios, boolean start) {
        Toast.makeText(getApplicationContext(), "\u6b63\u5728\u6dfb\u52a0\u81f3\u4e0b\u8f7d\u961f\u5217\uff0c\u8bf7\u7a0d\u5019", Toast.LENGTH_SHORT).show();
        for (KaoLaAudio audio : audios) {
            addToQueueInternal(audio, start, false);
        }
        DownloadFragment.refreshList();
        DownloadThread.DownloadBroadcasts.sendStopBroadcast();
        Toast.makeText(getApplicationContext(), "\u5df2\u6dfb\u52a0\u81f3\u4e0b\u8f7d\u961f\u5217", Toast.LENGTH_SHORT).show();
    }

    /**
     * The prompt path runs only on a mobile network and while wifiWarningShown is still false.
     * Confirming the dialog calls this method again, which then passes because showWifiWarning has
     * already set wifiWarningShown.
     */
    public synchronized void startDownload(KaoLaDownloadStatus status, boolean updateList) {
        // startNextWaiting starts this entry only if no other task is running; otherwise it stays
        // WAIT until a finish or stop broadcast arrives.
        if (!DeviceUtils.isMobileNetwork() || wifiWarningShown) {
            status.setStatus(KaoLaDownloadStatus.Status.WAIT);
            startNextWaiting();
            if (updateList) {
                DownloadFragment.refreshList();
            }
        } else {
            showWifiWarning(status, updateList);
        }
    }

    public synchronized void retryAll() {
        // On a mobile network only the first entry asks; the others wait for the answer.
        boolean askFirst = DeviceUtils.isMobileNetwork() && !wifiWarningShown;
        // Every entry goes through startDownload, so STOP entries become WAIT and only one thread
        // is started.
        for (KaoLaDownloadStatus status : getDownloadList()) {
            startDownload(status, false);
            if (askFirst)
                break;
        }
        DownloadFragment.refreshList();
    }

    public synchronized void clearAll() {
        stopAll();
        // The iterator's remove deletes entries while looping without a
        // ConcurrentModificationException. Each entry's database row and local file are deleted
        // first.
        for (Iterator<KaoLaDownloadStatus> iterator = getDownloadList().iterator(); iterator.hasNext(); ) {
            KaoLaDownloadStatus status = iterator.next();
            dao.deleteById(status.getId());
            new File(status.getLocalPath()).delete();
            iterator.remove();
        }
        // The list is now empty, so no index is valid.
        currentIndex = -1;
    }

    /**
     * The entry is set to START before the thread runs, so a later updateCurrentIndex keeps
     * pointing at it instead of picking a second task.
     */
    private synchronized void startNextWaiting() {
        updateCurrentIndex();
        if (currentTask == null && currentIndex != -1) {
            KaoLaDownloadStatus status = getDownloadList().get(currentIndex);
            if (status.getStatus().equals(KaoLaDownloadStatus.Status.WAIT)) {
                status.setStatus(KaoLaDownloadStatus.Status.START);
                currentTask = new DownloadThread(status);
                currentTask.start();
            }
        }
    }

    /**
     * With an index out of range, the first WAIT entry from the start is chosen. An index still
     * pointing at a START entry is kept. Otherwise the search runs forward from the index and then
     * wraps to 0. Example: statuses [WAIT, STOP, STOP] with index 2: the forward search finds
     * nothing, and the wrap selects 0. No WAIT entry at all gives -1.
     */
    private synchronized void updateCurrentIndex() {
        if (currentIndex == -1 || currentIndex >= getDownloadList().size()) {
            for (int i = 0; i < getDownloadList().size(); i++) {
                if (getDownloadList().get(i).getStatus().equals(KaoLaDownloadStatus.Status.WAIT)) {
                    currentIndex = i;
                    return;
                }
            }
            currentIndex = -1;
        } else {
            if (getDownloadList().get(currentIndex).getStatus().equals(KaoLaDownloadStatus.Status.START)) {
                return;
            }
            if (currentIndex < getDownloadList().size()) {
                for (int i = currentIndex; i < getDownloadList().size(); i++) {
                    if (getDownloadList().get(i).getStatus().equals(KaoLaDownloadStatus.Status.WAIT)) {
                        currentIndex = i;
                        return;
                    }
                }
            }
            for (int i = 0; i < getDownloadList().size(); i++) {
                if (getDownloadList().get(i).getStatus().equals(KaoLaDownloadStatus.Status.WAIT)) {
                    currentIndex = i;
                    return;
                }
            }
            currentIndex = -1;
        }
    }

    /**
     * Matches on id alone, unlike addToQueueInternal, which uses the status objects' equals.
     */
    public synchronized boolean isQueued(KaoLaAudio audio) {
        for (KaoLaDownloadStatus status : getDownloadList()) {
            if (status.getId() == audio.getId()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only the in-memory list is changed here; the DAO row stays.
     */
    public synchronized void onTaskFinished() {
        if (currentTask != null) {
            getDownloadList().remove(currentTask.getDownloadStatus());
            currentTask = null;
        }
        startNextWaiting();
        DownloadFragment.refreshList();
    }

    /**
     * Keeps the entry in the list as STOP, so it can be started again later.
     */
    public synchronized void onTaskStopped() {
        if (currentTask != null) {
            KaoLaDownloadStatus status = currentTask.getDownloadStatus();
            status.setStatus(KaoLaDownloadStatus.Status.STOP);
            currentTask = null;
        }
        startNextWaiting();
        DownloadFragment.refreshList();
    }

    /**
     * Loads from the DAO on first use only, and all later calls share the same static list. This
     * accessor holds no lock of its own.
     */
    public static List<KaoLaDownloadStatus> getDownloadList() {
        if (downloadList == null) {
            downloadList = dao.findAll();
        }
        return downloadList;
    }

    /**
     * The insert time is set only on a newly saved row; an existing row keeps its own.
     */
    public boolean insertIfAbsent(KaoLaDownloadStatus status) {
        if (dao.findById(status.getId()) == null) {
            status.setInsertTimeInMillis(System.currentTimeMillis());
            dao.saveStatus(status);
            return true;
        }
        return false;
    }

    /**
     * True while any entry is WAIT or START.
     */
    public synchronized boolean hasActiveDownloads() {
        for (KaoLaDownloadStatus status : getDownloadList()) {
            if (status.getStatus() != KaoLaDownloadStatus.Status.STOP) {
                return true;
            }
        }
        return false;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        // Registered before any queue work, so finish and stop reports are never missed. onDestroy
        // unregisters it.
        registerStatusReceiver();
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(statusReceiver);
        super.onDestroy();
    }

    public class DownloadBinder extends Binder {
        public KlDownloadService getService() {
            return KlDownloadService.this;
        }
    }

    /**
     * A missing Status extra reads as 0 and matches neither branch.
     */
    private BroadcastReceiver statusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(AppStorage.DOWNLOADER_PACKAGE)) {
                if (intent.getIntExtra("Status", 0) == 100) {
                    // finish download
                    onTaskFinished();
                }
                if (intent.getIntExtra("Status", 0) == 101) {
                    // task stopped
                    onTaskStopped();
                }
            }
        }
    };

    private void registerStatusReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(AppStorage.DOWNLOADER_PACKAGE);
        registerReceiver(statusReceiver, intentFilter);
    }

    /**
     * Static and never reset here. After the first prompt is built, later downloads on a mobile
     * network start without asking.
     */
    private static boolean wifiWarningShown = false;

    /**
     * The confirm button calls back into startDownload or retryAll. By then wifiWarningShown is
     * true, so that call starts the downloads instead of asking again. The cancel button only
     * dismisses.
     */
    public void showWifiWarning(final KaoLaDownloadStatus status, final boolean update) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("\u63d0\u793a");
        builder.setMessage("\u5f53\u524d\u7f51\u7edc\u4e3a\u975ewifi\uff0c\u4e0b\u8f7d\u4f1a\u6d88\u8017\u60a8\u7684\u6d41\u91cf\uff0c\u662f\u5426\u786e\u8ba4\u4e0b\u8f7d");
        builder.setPositiveButton("\u4e0b\u8f7d", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface di, int id) {
                // retryAll is the one caller without a list update; its confirm resumes them all.
                if (update)
                    startDownload(status, update);
                else
                    retryAll();
            }
        });
        builder.setNegativeButton("\u53d6\u6d88", null);
        final AlertDialog dialog = builder.create();
        // A Service has no window token, so the dialog needs a system alert window type. Android
        // allows this only for apps holding SYSTEM_ALERT_WINDOW.
        dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);

        new Thread() {
            @Override
            public void run() {
                // dialog.show() is posted through mainHandler, so it runs on that handler's
                // Looper.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        dialog.show();
                    }
                });
            }
        }.start();

        // Set as soon as the dialog is scheduled, before the user answers.
        wifiWarningShown = true;
    }

    /**
     * Static, and bound to the Looper of the thread that initializes the class.
     */
    static Handler mainHandler = new Handler();
}
