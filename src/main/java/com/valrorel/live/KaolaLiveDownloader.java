/*
 * Drives a live audio stream: it asks a server which segment files exist, downloads them one after
 * another into a cache directory, hands each finished file to the shared buffer manager and starts
 * a KaolaLivePlayer once data is there. startLive creates a fresh player and ServerLoader; the
 * server answers with a 404 whose Ret header holds JSON, and its reason either passes a file list
 * to onServerInfo, which starts a FileDownloadThread, or leads to a retry, a pause or the end.
 * Each finished download waits for LiveBufferQueue to drain, then advances the entry's timestamp
 * and fetches the next file. Retries and polls are posted to one Handler, and stopLive cancels the
 * loader, thread, player and pending messages and wipes the cache.
 */
package com.valrorel.live;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.valrorel.live.util.api.ApiManager;
import com.valrorel.util.FileUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 负责拉取直播流、缓存并播放
 */
public class KaolaLiveDownloader extends DownloadController {
    public static final String TAG = KaolaLiveDownloader.class.getSimpleName();
    private Context context;
    private KaolaLivePlayer player;
    /**
     * Handed to each player that startLive creates, so set it before startLive; a later call does
     * not reach a player that already exists.
     */
    private Playback.PlaybackListener playerCallback;
    /**
     * Told by the ServerLoader how the server answered: onStart when a reload is scheduled,
     * onResume when a file list arrives, onPause before the show starts, onFinish once it has
     * stopped.
     */
    private DownloadObserver serverListener;
    private ServerLoader serverLoader;
    /**
     * Only the newest download thread is kept here; startDownloadThread cancels the previous one
     * before replacing it.
     */
    private FileDownloadThread fileDownloader;
    /**
     * Kept so the retry posted as MSG_WHAT_BEGIN can reload the same server URL.
     */
    private String liveUrl;

    public void setServerListener(DownloadObserver serverListener) {
        this.serverListener = serverListener;
    }

    public void setPlayerCallback(Playback.PlaybackListener callback) {
        playerCallback = callback;
    }

    // region Implements
    enum DownloadState {
        STATE_IDLE,
        STATE_LOADING_SERVER,
        STATE_LOAD_SERVER_SUCCEED,
        STATE_LOAD_SERVER_FAILED,
        STATE_DOWNLOADING_FILE,
        STATE_DOWNLOAD_FILE_SUCCEED,
        STATE_DOWNLOAD_FILE_FAILED,
    }

    /**
     * Starts as null rather than STATE_IDLE, so the first startLive also runs stopLive, which
     * clears the cache directory and the buffer manager. The stored value is logged and read only
     * through isState, which startLive uses to decide whether to stop first.
     */
    private DownloadState state;

    private void updateState(DownloadState state) {
        Log.d(TAG, "onState: " + state);
        this.state = state;
    }

    public boolean isState(DownloadState state) {
        return this.state == state;
    }

    //endregion

    // region Messages

    @Override
    void begin() {
        // Starts a session by loading the server's file list for liveUrl.
        startServerLoader(liveUrl);
        updateState(DownloadState.STATE_LOADING_SERVER);
    }

    /**
     * Builds a download entry from the server address and the list's first value and starts
     * fetching it.
     */
    @Override
    void onServerInfo(ServerInfoEntry info) {
        DownloadInfoEntry entry = new DownloadInfoEntry(info.getServerAddress(), info.getFirstValue());
        onDownloadInfo(entry);
    }

    /**
     * Schedules a fresh server load one second later rather than halting anything: MSG_WHAT_BEGIN
     * is handled by restarting the ServerLoader. Error paths that must start over from the file
     * list call this.
     */
    @Override
    void stop() {
        Message msg = Message.obtain();
        msg.what = MSG_WHAT_BEGIN;
        handler.sendMessageDelayed(msg, 1000);
    }

    /**
     * Goes through startDownloadThread, so any running download is cancelled first.
     */
    @Override
    void onDownloadInfo(DownloadInfoEntry entry) {
        startDownloadThread(entry);
        updateState(DownloadState.STATE_DOWNLOADING_FILE);
    }

    /**
     * Called after a file is stored, possibly on a download thread. While the queue still holds
     * data it re-posts itself every 200 ms as MSG_WHAT_DOWNLOAD_NEXT; once the queue is empty it
     * advances the entry's timestamp and downloads the next file.
     */
    @Override
    void onDownloadStarted(DownloadInfoEntry entry) {
        if (LiveBufferQueue.getInstance().isEmpty()) {
            entry.advanceTimestamp();
            startDownloadThread(entry);
            updateState(DownloadState.STATE_DOWNLOADING_FILE);
        } else {
            Message msg = new Message();
            msg.what = MSG_WHAT_DOWNLOAD_NEXT;
            msg.obj = entry;
            handler.sendMessageDelayed(msg, 200);
        }
    }

    /**
     * Retries the same, unchanged entry after 1000 ms; reached when the server has no newer file
     * or the download failed.
     */
    @Override
    void onDownloadFinished(DownloadInfoEntry entry) {
        // retry
        Message msg = Message.obtain();
        msg.what = MSG_WHAT_DOWNLOAD_FILE_AGAIN;
        msg.obj = entry;
        handler.sendMessageDelayed(msg, 1000);
    }

    private static final int MSG_WHAT_BEGIN = 0;
    private static final int MSG_WHAT_DOWNLOAD_FILE_AGAIN = 1;
    private static final int MSG_WHAT_DOWNLOAD_NEXT = 2;
    /**
     * Created with the no-argument constructor, so it binds to the Looper of the thread that
     * constructs the downloader, which must have one; work posted from download threads runs
     * there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_WHAT_BEGIN: {
                    updateState(DownloadState.STATE_LOADING_SERVER);
                    startServerLoader(liveUrl);
                    break;
                }
                case MSG_WHAT_DOWNLOAD_FILE_AGAIN: {
                    // Drops messages that were already being handled when stopLive ran;
                    // MSG_WHAT_BEGIN has no such check and relies on stopLive and
                    // ServerLoader.cancel removing it.
                    if (cancelled) {
                        Log.d(TAG, "---------MSG_WHAT_DOWNLOAD_FILE_AGAIN ------------------------");
                        return;
                    }
                    updateState(DownloadState.STATE_DOWNLOADING_FILE);
                    DownloadInfoEntry info = (DownloadInfoEntry) msg.obj;
                    startDownloadThread(info);
                    break;
                }
                case MSG_WHAT_DOWNLOAD_NEXT: {
                    if (cancelled) {
                        Log.d(TAG, "---------MSG_WHAT_DOWNLOAD_NEXT ------------------------");
                        return;
                    }
                    DownloadInfoEntry info = (DownloadInfoEntry) msg.obj;
                    onDownloadStarted(info);
                    break;
                }
            }

        }
    };

    /**
     * Set by stopLive and reset by startLive; only the handler's retry and poll branches read it,
     * while download threads use their own stopRequested flag.
     */
    private boolean cancelled = false;

    public KaolaLiveDownloader(Context context) {
        this.context = context;
    }

    /**
     * A running session is torn down first, so no old loader, thread or message survives. The
     * player is built before any download can finish, because the download thread starts it once
     * the first file is buffered.
     */
    public void startLive(String url) {
        liveUrl = url;
        if (!isState(DownloadState.STATE_IDLE)) {
            stopLive();
        }
        cancelled = false;
        player = new KaolaLivePlayer();
        player.setCallback(playerCallback);
        LiveConfig.getBufferManager();
        updateState(DownloadState.STATE_IDLE);
        begin();
    }

    /**
     * cancelled is set first so messages already in flight bail out, then the loader, download
     * thread and player are cancelled and all three message types are removed, so no pending retry
     * can restart work. The cache directory is deleted on a separate thread, while the buffer
     * manager is cleared at once.
     */
    public void stopLive() {

        cancelled = true;

        if (serverLoader != null) {
            serverLoader.cancel();
        }

        if (fileDownloader != null) {
            fileDownloader.cancel();
        }

        if (player != null) {
            player.stop();
        }

        if (handler.hasMessages(MSG_WHAT_BEGIN)) {
            handler.removeMessages(MSG_WHAT_BEGIN);
        }

        if (handler.hasMessages(MSG_WHAT_DOWNLOAD_FILE_AGAIN)) {
            handler.removeMessages(MSG_WHAT_DOWNLOAD_FILE_AGAIN);
        }

        if (handler.hasMessages(MSG_WHAT_DOWNLOAD_NEXT)) {
            handler.removeMessages(MSG_WHAT_DOWNLOAD_NEXT);
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                FileUtil.deleteFile(new File(LiveConfig.getLiveDir(context)));
                Log.d(TAG, "deleted files: " + LiveConfig.getLiveDir(context));
            }
        }).start();

        LiveConfig.getBufferManager().clear();

        updateState(DownloadState.STATE_IDLE);
    }

    /**
     * Downloads one file and picks the next step from the HTTP result. Cancellation is
     * cooperative: cancel interrupts the thread and sets stopRequested, and each follow-up action
     * checks these before acting.
     */
    class FileDownloadThread extends Thread {
        private DownloadInfoEntry entry;
        private Context context;
        private String dir;
        private boolean stopRequested = false;

        public FileDownloadThread(Context context, DownloadInfoEntry entry) {
            this.entry = entry;
            this.context = context;
            // dir is used as a plain prefix in buildFilePath; the directory is created here so
            // FileOutputStream can open files in it.
            dir = LiveConfig.getLiveDir(context);
            File dirFile = new File(dir);
            if (!dirFile.exists()) {
                dirFile.mkdirs();
            }
        }

        public void cancel() {
            this.interrupt();
            stopRequested = true;
            // Also drops a queued retry, so a retry for the older entry does not start another
            // thread after this one is replaced.
            if (handler.hasMessages(MSG_WHAT_DOWNLOAD_FILE_AGAIN)) {
                handler.removeMessages(MSG_WHAT_DOWNLOAD_FILE_AGAIN);
            }
        }

        @Override
        public void run() {
            super.run();
            HttpURLConnection conn = null;
            InputStream in = null;
            OutputStream out = null;
            try {
                URL url = new URL(entry.getFullPath());
                Log.d(TAG, "downloading: " + entry.getFullPath());
                conn = (HttpURLConnection) url.openConnection();
                // Both timeouts are 20 s; a timeout raises an IOException and leads to a retry of
                // the same entry after 1 s.
                conn.setConnectTimeout(20000);
                conn.setReadTimeout(20000);
                int length = -1;
                //连接服务器
                if (conn.getResponseCode() == 200) {
                    // Reached only on HTTP 200; status codes other than 200 and 404 end the thread
                    // without scheduling anything.
                    File file = new File(buildFilePath(entry));
                    in = conn.getInputStream();
                    out = new FileOutputStream(file);
                    byte[] buffer = new byte[8 * 1024];
                    // Copies in 8 KB chunks until end of stream or cancellation; a cancelled copy
                    // leaves a partial file that is never handed to the buffer manager.
                    while ((length = in.read(buffer)) > 0 && !this.interrupted() && !stopRequested) {
                        out.write(buffer, 0, length);
                    }
                    out.flush();
                    // Only an uncancelled file is queued; the player is started only while it is
                    // still idle, and onDownloadStarted then chains the next download.
                    if (!this.interrupted() && !stopRequested) {
                        updateState(DownloadState.STATE_DOWNLOAD_FILE_SUCCEED);
                        DownloadedFileEntry obj = new DownloadedFileEntry(buildFilePath(entry), false);
                        LiveConfig.getBufferManager().insertFile(obj);
                        if (player != null && player.isState(KaolaLivePlayer.PlayerState.STATE_IDLE)) {
                            player.play();
                        }
                        onDownloadStarted(entry);
                    }
                } else if (conn.getResponseCode() == 404) {
                    updateState(DownloadState.STATE_DOWNLOAD_FILE_FAILED);
                    try {
                        // The Ret header holds JSON with a reason and, for latest, a files array;
                        // a missing or malformed header lands in the catch below and restarts from
                        // the server list.
                        String ret = conn.getHeaderField("Ret");
                        JSONObject json = new JSONObject(ret);

                        String reason = json.getString("reason");
                        if ("latest".equals(reason) && !this.interrupted() && !stopRequested) {
                            Log.d(TAG, "Downloading file, download error, show latest files.");
                            String[] files = parseFileList(json.getString("files"));
                            ServerInfoEntry serverEntry = new ServerInfoEntry(files);
                            // Jumps ahead only when the server's first file sorts after the
                            // requested one by String.compareTo: with files ["b", ...] and a
                            // request for "a", onServerInfo starts on "b"; a null or empty list,
                            // or one that does not sort later, retries the same entry in 1 s.
                            if (files != null && files.length > 0 && files[0].compareTo(entry.getFileName()) > 0) {
                                onServerInfo(serverEntry);
                            } else {
                                onDownloadFinished(entry);
                            }

                        } else if ("none".equals(reason) && !this.interrupted() && !stopRequested) {
                            Log.d(TAG, "Downloading file, there is no files now.");
                            onDownloadFinished(entry);
                        } else if ("notstart".equals(reason)) {
                            // Nothing is scheduled here, so downloading halts until stopLive or
                            // startLive.
                            Log.d(TAG, "Downloading file, the live show isn't start");
                        } else if ("stopped".equals(reason)) {
                            Log.d(TAG, "Downloading file, live show is stopped now.");
                            // An empty path flagged true is put into the buffer manager after the
                            // downloaded files, and no further download is scheduled.
                            LiveConfig.getBufferManager().insertFile(new DownloadedFileEntry("", true));
                        } else {
                            if (!this.interrupted() && !stopRequested) {
                                Log.d(TAG, "Downloading file response 404, no reasons.");
                                onDownloadFinished(entry);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.d(TAG, "Downloading file parse json error");
                        if (!this.interrupted() && !stopRequested) {
                            // A response that cannot be parsed restarts from the server list after
                            // 1 s instead of retrying the file.
                            KaolaLiveDownloader.this.stop();
                        }
                    }
                }
            } catch (IOException e) {
                // Network and file errors retry the same entry after 1 s.
                e.printStackTrace();
                Log.d(TAG, "Downloading file IO exception.");
                updateState(DownloadState.STATE_DOWNLOAD_FILE_FAILED);
                if (!this.interrupted() && !stopRequested) {
                    onDownloadFinished(entry);
                }
            } catch (Exception e) {
                // Other failures, including the IllegalArgumentException from buildFilePath,
                // restart from the server list after 1 s.
                e.printStackTrace();
                updateState(DownloadState.STATE_DOWNLOAD_FILE_FAILED);
                if (!this.interrupted() && !stopRequested) {
                    Log.d(TAG, "Downloading file response error");
                    KaolaLiveDownloader.this.stop();
                }
            } finally {
                if (out != null) {
                    try {
                        out.close();
                    } catch (Exception e) {
                        // ignored
                    }
                }
                if (in != null) {
                    try {
                        in.close();
                    } catch (Exception e) {
                        // ignored
                    }
                }
            }
        }

        /**
         * Throws for any name with a .. segment, splitting on both slash and backslash: "x/../y"
         * throws, while "x/y" gives dir + "x/y". The name is appended with no separator added, and
         * a null name skips the check.
         */
        private String buildFilePath(DownloadInfoEntry info) {
            String name = info.getFileName();
            if (name != null) {
                for (String part : name.split("[/\\\\]")) {
                    if ("..".equals(part)) {
                        throw new IllegalArgumentException("Invalid file name: " + name);
                    }
                }
            }
            return dir + name;
        }
    }

    /**
     * When reached from a finished thread's own onDownloadStarted, the thread being cancelled is
     * that finished one, which is already past its checks.
     */
    private void startDownloadThread(DownloadInfoEntry entry) {
        if (fileDownloader != null) {
            fileDownloader.cancel();
        }
        fileDownloader = new FileDownloadThread(context, entry);
        fileDownloader.start();
    }

    /**
     * Returns null when listStr is not a JSON array; an element that is not a string throws
     * ClassCastException, which is not caught here but by the callers' generic handlers.
     */
    private String[] parseFileList(String listStr) {
        String[] files = null;
        try {
            JSONArray array = new JSONArray(listStr);
            files = new String[array.length()];
            for (int i = 0; i < array.length(); ++i) {
                String file = (String) array.get(i);
                files[i] = file;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            files = null;
        }
        return files;
    }

    /**
     * 从综合服务收取直播流列表，具体到最新的一个文件，之后会用Downloader去下载该文件
     */
    class ServerLoader {
        /**
         * A successful response is only logged; the outcomes that drive the session come through
         * errorListener as a 404 whose Ret header carries JSON.
         */
        private Response.Listener<String> successListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d(TAG, "mGetServerListener onResponse:\n" + response);
            }
        };

        private Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Anything but a 404 with a network response, a null error included, schedules a
                // reload in 1 s and reports onStart.
                if (error == null || error.networkResponse == null || error.networkResponse.statusCode != 404) {
                    Log.d(TAG, "Loading server response error.");
                    updateState(DownloadState.STATE_LOAD_SERVER_FAILED);
                    stop();
                    if (serverListener != null) {
                        serverListener.onStart();
                    }
                } else {
                    try {
                        String ret = error.networkResponse.headers.get("Ret");
                        JSONObject obj = new JSONObject(ret);
                        String reason = obj.getString("reason");
                        // stopped and notstart schedule nothing more; latest starts downloading
                        // the list's first file; none, unknown reasons and parse failures reload
                        // in 1 s.
                        if ("stopped".equals(reason)) {
                            updateState(DownloadState.STATE_LOAD_SERVER_SUCCEED);
                            Log.d(TAG, "Loading server, the live show stopped");
                            if (serverListener != null) {
                                serverListener.onFinish();
                            }
                        } else if ("latest".equals(reason)) {
                            updateState(DownloadState.STATE_LOAD_SERVER_SUCCEED);

                            String[] files = parseFileList(obj.getString("files"));
                            ServerInfoEntry serverEntry = new ServerInfoEntry(files);
                            onServerInfo(serverEntry);
                            if (serverListener != null) {
                                serverListener.onResume();
                            }
                        } else if ("none".equals(reason)) {
                            Log.d(TAG, "Loading server, there is no files now.");
                            // try again
                            updateState(DownloadState.STATE_LOAD_SERVER_FAILED);
                            stop();
                            if (serverListener != null) {
                                serverListener.onStart();
                            }
                        } else if ("notstart".equals(reason)) {
                            updateState(DownloadState.STATE_LOAD_SERVER_SUCCEED);
                            Log.d(TAG, "Loading server, the live show isn't start");
                            if (serverListener != null) {
                                serverListener.onPause();
                            }
                        } else {
                            Log.d(TAG, "Loading server response 404, no reason.");
                            // try again
                            updateState(DownloadState.STATE_LOAD_SERVER_FAILED);
                            stop();
                            if (serverListener != null) {
                                serverListener.onStart();
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.d(TAG, "Loading server response parson json error.");
                        updateState(DownloadState.STATE_LOAD_SERVER_FAILED);
                        stop();
                        if (serverListener != null) {
                            serverListener.onStart();
                        }
                    }

                }
            }
        };

        private ApiManager.RetryApiRequest request;
        private Context context;
        private String url;

        public ServerLoader(Context context, String url) {
            this.context = context;
            this.url = url;
            this.request = new ApiManager.RetryApiRequest(context, 0, url, successListener, errorListener);
        }

        public void load() {
            request.enqueue();
        }


        /**
         * Also removes a queued MSG_WHAT_BEGIN, so a replaced or stopped loader cannot set off
         * another load.
         */
        public void cancel() {

            if (request != null && !request.isCanceled()) {
                request.cancel();
            }

            if (handler.hasMessages(MSG_WHAT_BEGIN)) {
                handler.removeMessages(MSG_WHAT_BEGIN);
            }
        }
    }

    /**
     * Each load uses a new ServerLoader; cancelling the old one first also clears any pending
     * MSG_WHAT_BEGIN.
     */
    private void startServerLoader(String url) {
        if (serverLoader != null) {
            serverLoader.cancel();
        }
        serverLoader = new ServerLoader(context, url);
        serverLoader.load();
    }
    // endregion

}
