/*
 * Caches the audio of MUSIC and OTHER radio channels to disk, one channel and one audio at a time,
 * on a singleton background thread with its own Looper. startOrResume starts the thread, whose run
 * creates CacheHandler and calls startInit; startInit schedules message 1 on Wi-Fi and prunes
 * files and records that no longer match. Message 1 (loadChannels) fills channelQueue and
 * schedules message 2, which picks the channel at channelIndex and calls downloadNext. Each later
 * step arrives as message 3: posted after a skipped audio, after a fetched list, after a channel
 * switch, or when statusReceiver gets Status 100 or 101. downloading, initState, channelQueue,
 * channelIndex and currentChannel are shared between the handler, addChannel and startOrResume,
 * and listeners receive every start, progress, finish, error and init-done event.
 */
package com.valrorel.cache;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.selranex.DogApp;
import com.selranex.account.DeviceUtils;
import com.valrorel.domain_v3.ChannelItem;
import com.valrorel.domain_v3.KaoLaAudio;
import com.valrorel.loader.channel.AudioChannel;
import com.valrorel.loader.channel.ClockChannel;
import com.valrorel.loader.channel.PlayManager;
import com.valrorel.util.FileUtil;
import com.selranex.storage.AppStorage;
import com.galradex.storage.StorageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * 电台缓存下载逻辑
 */
public class CacheDownloadManager extends Thread {
    /**
     * Created lazily by getInstance. The constructor registers statusReceiver, so the receiver is
     * live from the first getInstance call onward.
     */
    private static CacheDownloadManager instance;
    /**
     * Assigned only in run, bound to this thread's Looper, so it stays null until the thread has
     * started. Every sendEmptyMessage call here, including the ones in addChannel and
     * statusReceiver, depends on run having executed.
     */
    public Handler handler;
    private final static String TAG = CacheDownloadManager.class.getSimpleName();
    /**
     * 15000 ms (15 s) delay used twice: before message 1 loads the channel list, and again before
     * message 2 starts downloading, so a pass begins about 30 s after startInit.
     */
    private static int retryDelayMs = 15000;

    // 用于标识同一时刻是否可以启动下一个任务
    private boolean downloading = false;
    // 等待下载的频道队列
    private List<ClockChannel> channelQueue = new ArrayList<ClockChannel>();
    // 当前频道索引
    private int channelIndex = 0;
    // 当前频道
    private ClockChannel currentChannel;
    // 当前缓存下载任务
    private CacheDownloadTask currentTask;

    /**
     * INITIAL means idle, and addChannel may rebuild the queue. INITTING is set by startInit.
     * FINISH is set once loadChannels has queued the channels, which turns later message 1 runs
     * into no-ops.
     */
    public enum InitState {
        INITIAL, INITTING, FINISH
    }

    /**
     * Starts as INITIAL so that the first run of the thread calls startInit.
     */
    private InitState initState = InitState.INITIAL;

    /**
     * Concurrency cap read by downloadNext: at 15 or more it switches channel instead of starting
     * another task. No code in this class changes it.
     */
    public static int activeDownloads = 0;

    /**
     * NO_SDCARD comes from startInit and addChannel when external storage is not mounted.
     * NO_STORAGE comes from downloadNext when StorageUtils.hasEnoughSpace fails.
     */
    public enum CacheErrorType {
        NO_STORAGE, NO_SDCARD
    }

    public static CacheDownloadManager getInstance() {
        if (instance == null) {
            instance = new CacheDownloadManager();
        }
        return instance;
    }

    /**
     * Receives the broadcast sent under CachePaths.actionName and turns it into the next download
     * step on the cache thread.
     */
    private BroadcastReceiver statusReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Status 100 and 101 act the same way: move currentChannel to its next audio and post
            // message 3 after 100 ms, so that downloadNext runs on the handler thread rather than
            // the receiver's. Any other value is ignored, including the 0 returned when the extra
            // is missing.
            if (intent.getAction().equals(CachePaths.actionName)) {
                int status = intent.getIntExtra("Status", 0);
                if (status == 100) {
                    currentChannel.index++;
                    handler.sendEmptyMessageDelayed(3, 100);
                }

                if (status == 101) {
                    currentChannel.index++;
                    handler.sendEmptyMessageDelayed(3, 100);
                }
            }
        }
    };

    /**
     * Steps run in order: the sdcard check, then loading (scheduled only on Wi-Fi), then cleanup.
     * The sdcard return leaves initState at INITTING; both early returns skip all cleanup.
     */
    private void startInit() {
        // Marked before any check so that run and startOrResume will not start a second init while
        // this one is pending.
        initState = InitState.INITTING;
        // 检查sdcard的可用性
        if (!StorageUtils.isExternalStorageMounted(false)) {
            notifyError(null, CacheErrorType.NO_SDCARD);
            return;
        }

        // 开始加载缓存列表
        if (DeviceUtils.isWifi()) {
            // Only the list load is deferred. The orphan and expiry cleanup below runs right away,
            // before message 1 fires.
            handler.sendEmptyMessageDelayed(1, retryDelayMs);
        } else {
            // Off Wi-Fi it waits as INITIAL, so that a channel switched on or the next alarm starts it.
            initState = InitState.INITIAL;
            return;
        }

        // 移除缓存：删除未在缓存记录中的频道音频
        List<AudioChannel> channels = PlayManager.getInstance().getChannelStore().getChannels();
        // Only MUSIC and OTHER channels are swept, the same types that loadChannels queues for
        // download.
        for (AudioChannel channel : channels) {
            if (channel.getChannelType() == ChannelItem.ChannelType.MUSIC
                    || channel.getChannelType() == ChannelItem.ChannelType.OTHER) {
                deleteOrphanChannelFiles(channel);
            }
        }
        // 剩余的过期音频
        cleanExpiredCache();
        // Despite its name, createCacheDirs deletes four AppStorage cache directories recursively.
        // Per-channel directories are recreated on demand by getChannelDir.
        createCacheDirs();

        // Fires once cleanup is done, while message 1 is still pending, so the channel queue may
        // still be empty when listeners hear this.
        notifyInitDone();
    }

    @Override
    public void run() {
        // Looper.prepare must run before new CacheHandler(), because a Handler binds to the Looper
        // of the thread that creates it. Looper.loop below blocks for the life of the thread.
        Looper.prepare();

        handler = new CacheHandler();

        // Skips init if one is already marked in progress. A fresh instance is INITIAL, so the
        // first run always initialises.
        if (initState != InitState.INITTING) {
            startInit();
        }

        // Starts CacheService through the application context when its static isRunning flag is
        // false.
        if (!CacheService.isRunning) {
            DogApp.appContext.startService(new Intent(DogApp.appContext, CacheService.class));
        }

        Looper.loop();
    }

    /**
     * The first call starts the thread, and run performs init. Later calls run startInit on the
     * caller's thread, unless initState is INITTING.
     */
    public void startOrResume() {
        if (!isAlive()) {
            start();
        } else if (initState != InitState.INITTING) {
            startInit();
        }
    }

    /**
     * Dispatches on msg.what: 1 loads the channel list, 2 starts a download pass, 3 takes the next
     * step, and 4 purges one channel's cache. Each case first removes pending copies of its own
     * message, so repeated posts collapse into one run.
     */
    @SuppressLint("HandlerLeak")
    private class CacheHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    removeMessages(1);
                    loadChannels();
                    break;
                case 2:
                    removeMessages(2);
                    // Check-and-set on downloading makes a second message 2 a no-op while a pass
                    // is running. The flag is cleared only when switchToNextChannel runs out of
                    // channels.
                    synchronized (msg) {
                        if (!downloading) {
                            downloading = true;
                        } else {
                            return;
                        }
                    }
                    // currentChannel is null after addChannel has reset the queue. The pass then
                    // starts from channelQueue[channelIndex], which is index 0 after that reset,
                    // and an empty queue just returns the state to INITIAL.
                    if (currentChannel == null) {
                        if (channelQueue.isEmpty()) {
                            initState = InitState.INITIAL;
                            return;
                        } else {
                            currentChannel = channelQueue.get(channelIndex);
                            Log.d(TAG, "currDownloadChannel: " + currentChannel.getName());
                            notifyChannelStart(currentChannel);
                        }
                    }
                    downloadNext();
                    break;
                case 3:
                    removeMessages(3);
                    downloadNext();
                    break;
                case 4:
                    removeMessages(4);
                    // msg.obj must be an AudioChannel. If it is the channel PlayManager currently
                    // holds, its index goes to -1 and its playlist is emptied before its records
                    // and files are removed.
                    AudioChannel c = (AudioChannel) msg.obj;
                    // This local shadows the field: it is the channel PlayManager is playing, not
                    // the one being downloaded.
                    AudioChannel currentChannel = PlayManager.getInstance().getChannelStore().getCurrent();
                    if (currentChannel != null && currentChannel.equals(c)) {
                        c.index = -1;
                        c.playlist.clear();
                    }
                    // Records are deleted first because the orphan sweep keeps only files still
                    // listed by getFinishedItems.
                    CacheItemDao.getInstance().deleteByChannel(c);
                    deleteOrphanChannelFiles(c);
                    break;
            }
        }
    }

    /**
     * 频道缓存是否未满
     */
    private boolean isCacheNotFull(ClockChannel channel) {
        // A null channel or channel id 0 counts as full, which makes downloadNext switch to the
        // next channel.
        if (channel == null || channel.getChannelId() == 0) {
            return false;
        }
        // Compares bytes on disk with the limit of getCacheSize megabytes. Example: a size of 100
        // gives 100 × 1024 × 1024 = 104,857,600 bytes, and a 50 MB directory returns true.
        if (StorageUtils.getPathSize(getChannelDir(channel)) < channel.getCacheSize() * 1024 * 1024) {
            return true;
        }
        return false;
    }

    /**
     * 存储空间是否足够
     */
    private boolean isStorageAvailable() {
        return StorageUtils.hasEnoughSpace();
    }

    /**
     * 下载当前频道的下一个音频
     */
    private void downloadNext() {
        // 没有足够空间通知用户
        if (!isStorageAvailable()) {
            // Only a warning: execution goes on, and the checks below decide whether this channel
            // continues.
            notifyError(currentChannel, CacheErrorType.NO_STORAGE);
        }
        // Moves on when the channel's directory has reached its limit, Wi-Fi is lost, or 15 or
        // more downloads are active.
        if(!isCacheNotFull(currentChannel) || !DeviceUtils.isWifi() || activeDownloads >= 15){
            // 切换至下一频道继续下载
            switchToNextChannel();
            return;
        }

        if(!CachePaths.isCacheEnabled(currentChannel)) {
            // 切换至下一频道继续下载
            switchToNextChannel();
            return;
        }

        // The percentage is the share of the channel's size limit already used on disk, from
        // getCacheUsage.
        notifyChannelProgress(currentChannel, getCacheUsage(currentChannel));

        // An index inside the playlist means an audio is ready to try. Past the end, the next list
        // is fetched.
        if (currentChannel.index < currentChannel.playlist.size()) {
            // 获取当前可下载的音频
            KaoLaAudio audio = currentChannel.playlist.get(currentChannel.index);
            boolean audioEnable = false;
            if (audio != null) {
                // An audio is skipped if it lasts longer than 30 min (1,800,000 ms), its type lies
                // in 130–134, or it has no play URL; a null entry is also skipped. Example: a
                // 20-minute audio whose type is outside that range and that has a URL gets
                // downloaded.
                audioEnable = audio.getDuration() > 30 * 60 * 1000 ? false : true;
                int audioType = audio.getAudioType();
                audioEnable = (audioType >= 130 && audioType <= 134) ? false : audioEnable;
                if(audio.getPlayUrl() == null){
                    audioEnable = false;
                }
            }

            //对于下载音频的处理
            if (audioEnable) {
                // Each item is stamped with the current time, and the download task runs on its
                // own thread. No message 3 is posted here: the next step waits for the task's
                // status broadcast.
                CacheItem item = new CacheItem(audio);
                item.setDownloadTime(System.currentTimeMillis());
                String channelDirPath = getChannelDir(currentChannel);
                currentTask = new CacheDownloadTask(item, channelDirPath);
                currentTask.start();
            } else {
                // Skipped audios advance the index and come back through message 3 after 100 ms.
                currentChannel.index++;
                handler.sendEmptyMessageDelayed(3, 100);
            }
        } else {
            // 一组音频下载完毕加载下一组
            currentChannel.fetchAudios(0, new AudioChannel.ListCallback() {
                @Override
                public void onLoaded(List<KaoLaAudio> audios) {
                    if (audios == null || audios.isEmpty()) {
                        Log.d(TAG, "当前频道请求列表出错：" + currentChannel.getName());
                        // 切换至下一频道继续下载
                        switchToNextChannel();
                    } else {
                        // fetchAudios leaves index before the first new audio (-1): step onto it.
                        currentChannel.index++;
                        // Steps onto the first new audio and schedules the next step 500 ms later.
                        handler.sendEmptyMessageDelayed(3, 500);
                    }
                }
            });
        }
    }

    /**
     * With channels left, it closes the current one at 100% progress, advances channelIndex and
     * posts message 3 at once. Otherwise it ends the pass: downloading goes false and initState
     * goes to INITIAL, so the next addChannel rebuilds the queue.
     */
    private void switchToNextChannel() {
        if (channelIndex + 1 < channelQueue.size()) {
            notifyChannelProgress(currentChannel, 1.0f);
            notifyChannelFinish(currentChannel);
            currentChannel = channelQueue.get(++channelIndex);
            notifyChannelStart(currentChannel);
            Log.d(TAG, "currDownloadChannel: " + currentChannel.getName());
            handler.sendEmptyMessage(3);
        } else {
            downloading = false;
            initState = InitState.INITIAL;
            notifyChannelFinish(currentChannel);
            Log.d(TAG, "所有频道缓冲完成： " + currentChannel.getName());
        }
    }

    /**
     * When idle (not downloading and INITIAL), the argument is not kept: the queue is cleared and
     * message 1 reloads every channel from PlayManager 200 ms later. When busy, it returns if
     * nothing is downloading or the channel is the current one. A queued channel moves to the end,
     * and a new one is appended once its first list loads; a null list drops it.
     */
    public void addChannel(ChannelItem channel) {
        if (downloading || initState != InitState.INITIAL) {
            if (currentChannel == null || currentChannel.equals(channel)) {
                return;
            }
        } else {
            if (!StorageUtils.isExternalStorageMounted(false)) {
                notifyError(null, CacheErrorType.NO_SDCARD);
                return;
            }
            currentChannel = null;
            channelIndex = 0;
            channelQueue.clear();
            handler.sendEmptyMessageDelayed(1, 200);
            return;
        }

        // Example: queue [A,B,C] with current B and addChannel(A). Equal position 0, append giving
        // [A,B,C,A], remove 0 giving [B,C,A], and channelIndex = indexOf(B) = 0, so B keeps
        // downloading.
        int equalPosition = -1;
        for (ChannelItem c : channelQueue) {
            if (c.equals(channel)) {
                equalPosition = channelQueue.indexOf(c);
            }
        }
        if (equalPosition == -1) {
            final ClockChannel channelClock = new ClockChannel(channel);
            channelClock.playlist.clear();
            channelClock.fetchAudios(0, new AudioChannel.ListCallback() {

                @Override
                public void onLoaded(List<KaoLaAudio> audios) {
                    if (audios != null) {
                        channelClock.setPlaylist(audios);
                        channelQueue.add(channelClock);
                    }
                }
            });
        } else {
            channelQueue.add(channelQueue.get(equalPosition));
            channelQueue.remove(equalPosition);
            channelIndex = channelQueue.indexOf(currentChannel);
        }
    }

    /**
     * Returns with nothing changed when there is no network or the state is already FINISH; the
     * second check keeps the queue from being filled twice. It appends to channelQueue without
     * clearing it, and addChannel clears the queue before it schedules message 1.
     */
    private synchronized void loadChannels() {
        if (!DeviceUtils.isNetworkAvailable(false)) {
            return;
        }

        if (initState == InitState.FINISH) {
            return;
        }
        List<AudioChannel> channels = PlayManager.getInstance().getChannelStore().getChannels();
        try {
            for (AudioChannel channel : channels) {
                if (channel.getChannelType() == ChannelItem.ChannelType.MUSIC
                        || channel.getChannelType() == ChannelItem.ChannelType.OTHER) {
                    ClockChannel channelClock = new ClockChannel(channel);
                    channelClock.playlist.clear();
                    channelClock.onSelected();
                    channelQueue.add(channelClock);
                }
            }
            // FINISH plus a delayed message 2 start the download pass. If an exception occurs, it
            // is printed, and neither the state nor the schedule changes.
            initState = InitState.FINISH;
            handler.sendEmptyMessageDelayed(2, retryDelayMs);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private float getCacheUsage(ChannelItem channel) {
        // Bytes used divided by the limit in bytes; + 0f forces float division. Example: 25 MB
        // used of a 100 MB limit gives 0.25. The result is not clamped and can exceed 1.
        return StorageUtils.getPathSize(getChannelDir(channel)) / (channel.getCacheSize() * 1024 * 1024 + 0f);
    }

    // 删除已经不在缓存记录中的音频
    private void deleteOrphanChannelFiles(ChannelItem channel) {
        // If the channel being swept is the one downloading, the live task is interrupted before
        // its directory is pruned.
        if (currentChannel != null && currentChannel.equals(channel)) {
            if (currentTask != null && currentTask.isAlive()) {
                currentTask.interrupt();
            }
        }
        // 已经存在数据库中的音频
        List<CacheItem> dbAudios = CacheItemDao.getInstance().getFinishedItems(channel, true);

        // 频道所有文件路径
        String channelDir = getChannelDir(channel);
        File channelFile = new File(channelDir);
        File[] channelFiles = channelFile.listFiles();

        if (channelFiles != null) {
            for (File file : channelFiles) {
                String filePath = file.getAbsolutePath();
                boolean find = false;
                for (CacheItem cacheItem : dbAudios) {
                    if (filePath.equals(cacheItem.getAudio().getLocalPath())) {
                        find = true;
                        break;
                    }
                }
                if (!find) {
                    file.delete();
                    Log.i(TAG, "删除无记录" + channel.getName() + "频道音频");
                }
            }
        }
    }

    // 清理过期缓存
    private void cleanExpiredCache() {

        // 删除缓存图片文件夹里不在缓存记录数据库里的图片
        List<CacheImgDao.CacheImgData> imgRecords = CacheImgDao.getInstance().findAll();

        // Image files on disk are compared against the records loaded before any image records are
        // removed. Files whose records are removed in the sync step further down are deleted there
        // directly.
        File image = new File(CachePaths.imageDir);
        File[] imgFiles = image.listFiles();
        if (imgFiles != null) {
            for (File imgFile : imgFiles) {
                String path = imgFile.getAbsolutePath();
                boolean isExist = false;
                for (CacheImgDao.CacheImgData img : imgRecords) {
                    String recPath = img.getImgPath();
                    if (path.equals(recPath)) {
                        isExist = true;
                        break;
                    }
                }
                if (!isExist) {
                    imgFile.delete();
                    Log.i(TAG, "删除无记录缓存图片");
                }
            }
        }

        // 清除缓存数据
        List<CacheItem> summaryEn = CacheItemDao.getInstance().findAll();
        // Records with no local path, or whose file no longer exists, are removed before the
        // expiry pass.
        for (CacheItem item : summaryEn) {
            if (item.getAudio().getLocalPath() == null) {
                CacheItemDao.getInstance().deleteById(item.getId());
            } else {
                File oFile = new File(item.getAudio().getLocalPath());
                if (!oFile.exists()) {
                    CacheItemDao.getInstance().deleteById(item.getId());
                }
            }
        }
        List<CacheItem> expireItems = CacheItemDao.getInstance().getExpiredItems();
        for (CacheItem item : expireItems) {
            // This runs after the pass above has removed records that had no local path.
            File oFile = new File(item.getAudio().getLocalPath());
            oFile.delete();
            CacheItemDao.getInstance().deleteById(item.getId());
            Log.i(TAG, "删除过期音频：" + item.getName());
        }

        // 同步数据库：图片表和音频表
        List<CacheImgDao.CacheImgData> allImgs = CacheImgDao.getInstance().findAll();
        for (CacheImgDao.CacheImgData cImg : allImgs) {
            // Image rows share their id with audio records. An image whose id matches no audio
            // record loses both its row and its file.
            if (CacheItemDao.getInstance().findById(cImg.getId()) == null) {
                CacheImgDao.getInstance().deleteById(cImg.getId());
                Log.i(TAG, "同步缓存图片记录：" + cImg.getId());
                File imgFile = new File(cImg.getImgPath());
                if (imgFile.exists()) {
                    imgFile.delete();
                    Log.i(TAG, "同步缓存图片文件：" + cImg.getImgPath());
                }
            }
        }

        // 删除跳过次数最多的
        List<CacheItem> sortOutput = CacheItemDao.getInstance().getMostSkipped(8);
        for (CacheItem item : sortOutput) {
            if (item != null && item.getAudio() != null && item.getAudio().getLocalPath() != null) {
                File oFile = new File(item.getAudio().getLocalPath());

                if (oFile.exists()) {
                    oFile.delete();
                }
                CacheItemDao.getInstance().deleteById(item.getId());
                Log.i(TAG, "删除跳过次数最多的音乐：" + item.getName());
            }
        }
    }

    private void createCacheDirs() {
        FileUtil.deleteRecursively(AppStorage.PERSON_CACHE_DIR);
        FileUtil.deleteRecursively(AppStorage.MUSIC_CACHE_DIR);
        FileUtil.deleteRecursively(AppStorage.NEWS_CACHE_DIR);
        FileUtil.deleteRecursively(AppStorage.FUN_CACHE_DIR);
    }

    /**
     * Channels with getMusic() == 1 share CachePaths.musicDir; others get cacheDir + id + "/". For
     * example, id 42 gives cacheDir + "42/". The directory is created if absent, and the result of
     * mkdirs is ignored.
     */
    public static String getChannelDir(ChannelItem channel) {
        String cacheDirPath;
        if (channel.getMusic() == 1) {
            cacheDirPath = CachePaths.musicDir;
        } else {
            cacheDirPath = CachePaths.cacheDir + channel.getChannelId() + "/";
        }

        File cacheDir = new File(cacheDirPath);
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
        return cacheDirPath;
    }

    private void registerStatusReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(CachePaths.actionName);
        // Registered on the application context, so it receives broadcasts regardless of any
        // Activity's lifecycle.
        DogApp.appContext.registerReceiver(statusReceiver, filter);
    }

    /**
     * Private, so the only instance comes from getInstance, and the receiver is registered exactly
     * once.
     */
    private CacheDownloadManager() {
        registerStatusReceiver();
    }

    /**
     * The notify methods call these synchronously, on whichever thread triggers the event.
     */
    public interface CacheDownloadListener {

        public void onError(ChannelItem channel, CacheErrorType error);

        public void onChannelStart(ChannelItem channel);

        public void onChannelFinish(ChannelItem channel);

        public void onChannelProgress(ChannelItem channel, float percent, long downSize);

        public void onInitDone();
    }

    /**
     * A HashSet, so adding the same listener twice still delivers each event once.
     */
    private HashSet<CacheDownloadListener> listeners = new HashSet<CacheDownloadListener>();

    public void addListener(CacheDownloadListener listener) {
        listeners.add(listener);
    }

    private void notifyChannelStart(ChannelItem channel) {
        Log.d(TAG, "频道缓冲开始： " + channel.getName());
        for (CacheDownloadListener listener : listeners) {
            if (listener != null) {
                listener.onChannelStart(channel);
            }
        }
    }

    private void notifyChannelFinish(ChannelItem channel) {
        Log.d(TAG, "频道缓冲完成： " + channel.getName());
        for (CacheDownloadListener listener : listeners) {
            if (listener != null) {
                listener.onChannelFinish(channel);
            }
        }
    }

    private void notifyChannelProgress(ChannelItem channel, float percent) {
        // The logged percentage is truncated: 0.257 shows as 25. downSize comes from
        // CacheItemDao.getCacheSize for the channel.
        Log.d(TAG, "频道缓冲中： " + channel.getName() + " 进度： " + (int) (percent * 100));
        long downSize = CacheItemDao.getInstance().getCacheSize(channel);
        for (CacheDownloadListener listener : listeners) {
            if (listener != null) {
                listener.onChannelProgress(channel, percent, downSize);
            }
        }
    }

    /**
     * channel is null for NO_SDCARD, so listeners must handle a null channel.
     */
    private void notifyError(ChannelItem channel, CacheErrorType error) {
        for (CacheDownloadListener listener : listeners) {
            if (listener != null) {
                listener.onError(channel, error);
            }
        }
    }

    private void notifyInitDone() {
        for (CacheDownloadListener listener : listeners) {
            if (listener != null) {
                listener.onInitDone();
            }
        }
    }
}
