/*
 * Plays audio through one shared instance that owns two engines: the platform MediaPlayer for
 * ordinary URLs and KaolaMediaPlayer for any URL containing ".opus", and each control method picks
 * the engine by checking currentUrl. loadAudio records the new audio and URL and posts a message
 * to mHandler; play sets the data source, prepare starts preparation, and both engines' prepared
 * callbacks meet in handlePrepared. That publishes the duration and calls startWhenIdle, which
 * waits out phone calls and then starts playback or seeks to a saved position, and a finished seek
 * starts playback. Audio focus changes and the phone-call listener pause and resume playback,
 * listeners hear every state change, and release undoes the constructor's registrations and drops
 * the instance.
 */
package com.galradex;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.selranex.account.DeviceUtils;
import com.selranex.push.DateFormatUtils;
import com.selranex.util.UrlBuilder;
import com.valrorel.cache.CacheDbHelper;
import com.valrorel.cache.CacheItem;
import com.valrorel.channel.PlaybackManager;
import com.valrorel.channel.PlaylistChannelItem;
import com.valrorel.db.ChannelPlayRecordDao;
import com.valrorel.domain.ChannelPlayRecord;
import com.valrorel.domain_v3.ChannelItem;
import com.valrorel.domain_v3.KaoLaAudio;
import com.valrorel.fragment.FmFragment;
import com.valrorel.util.PlayStateNotifier;
import com.kaolafm.mediaplayer.KaolaMediaPlayer;
import com.galradex.analytics.SdAnalyticHelper;
import com.galradex.analytics.UmengTracker;
import com.galradex.playrecord.AudioPlayRecordDao;
import com.galradex.receiver.MediaButtonReceiver;
import com.galradex.util.Logger;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.concurrent.CopyOnWriteArraySet;

public class AudioPlayer implements MediaPlayer.OnBufferingUpdateListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener,
        MediaPlayer.OnSeekCompleteListener, MediaPlayer.OnErrorListener,
        MediaPlayer.OnInfoListener, AudioManager.OnAudioFocusChangeListener {

    public static final String TAG = AudioPlayer.class.getName();

    /**
     * Created lazily by getInstance and cleared by release, so the next getInstance call builds a
     * fresh player.
     */
    private static AudioPlayer instance;

    AudioManager audioManager;

    /**
     * Mirrors whether a focus request is currently granted, so requestAudioFocus and
     * abandonAudioFocus never repeat a request that is already in effect.
     */
    boolean audioFocusHeld = false;

    ComponentName mediaButtonComponent;

    /**
     * Starts true and is cleared by togglePlayPause and startWhenIdle; while it is still set, the
     * first prepared non-push audio is marked as started in startWhenIdle but neither start() nor
     * seekTo() runs.
     */
    public static boolean autoPlayPending = true;

    /**
     * Snapshots taken at each focus loss; on AUDIOFOCUS_GAIN, playback resumes if either engine
     * was playing.
     */
    static boolean wasPlayingBeforeFocusLoss = false;

    static boolean wasKaolaPlayingBeforeFocusLoss = false;

    // 当前url
    public static String currentUrl;

    // 本地播放
    private boolean localPlayback = true;

    MediaPlayer mediaPlayer = null;

    KaolaMediaPlayer kaolaPlayer = null;

    public Set<PlaybackListener> listeners = null;

    public Context context = null;

    private Timer progressTimer = null;

    KaoLaAudio currentAudio = null;

    /**
     * Last position handed to reportProgress by the Kaola progress callback; play and the Kaola
     * listener's a() reset it to 0, and getPosition clamps it to the audio's duration.
     */
    public long playedPosition = 0;

    public BroadcastReceiver headsetReceiver = new MediaButtonReceiver2(this);

    private TelephonyManager telephonyManager;

    // 同一个监听器用于注册和注销
    private final PhoneCallListener phoneCallListener = new PhoneCallListener();

    /**
     * loadAudio posts start messages here, and startWhenIdle posts its half-second retries here.
     */
    private Handler mHandler = new PlayStartHandler(this);

    /**
     * Cleared by loadAudio and release and set once startWhenIdle finds no call in progress; until
     * then the Kaola progress callback saves no play records.
     */
    boolean pendingCallCheck = false;

    /**
     * Set in handlePrepared and cleared by loadAudio. togglePlayPause uses it to
     * choose between resuming and messaging the fragment.
     */
    private boolean hasPrepared = false;

    /**
     * Keeps the application context so the long-lived singleton holds no shorter-lived context.
     * The progress task first runs after 1000 ms and then every 1000 ms. kaolaListener is declared
     * near the end of the class, but instance field initializers run before the constructor body,
     * so it is already set when it is registered here under each of its seven interfaces.
     */
    private AudioPlayer(Context context) {

        this.context = context.getApplicationContext();

        mediaPlayer = new MediaPlayer();
        listeners = new CopyOnWriteArraySet<PlaybackListener>();

        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

        mediaPlayer.setOnPreparedListener(this);

        mediaPlayer.setOnBufferingUpdateListener(this);

        mediaPlayer.setOnCompletionListener(this);

        mediaPlayer.setOnSeekCompleteListener(this);

        mediaPlayer.setOnErrorListener(this);

        mediaPlayer.setOnInfoListener(this);

        progressTimer = new Timer();

        ProgressTimerTask timerTask = new ProgressTimerTask(this);

        progressTimer.schedule(timerTask, 1000, 1000);

        kaolaPlayer = new KaolaMediaPlayer(context);
        kaolaPlayer.a((KaolaMediaPlayer.i) kaolaListener);
        kaolaPlayer.a((KaolaMediaPlayer.d) kaolaListener);
        kaolaPlayer.a((KaolaMediaPlayer.f) kaolaListener);
        kaolaPlayer.a((KaolaMediaPlayer.k) kaolaListener);
        kaolaPlayer.a((KaolaMediaPlayer.h) kaolaListener);
        kaolaPlayer.a((KaolaMediaPlayer.j) kaolaListener);
        kaolaPlayer.a((KaolaMediaPlayer.e) kaolaListener);

        // 获取AudioManager引用
        audioManager = (AudioManager) this.context
                .getSystemService(Context.AUDIO_SERVICE);
        mediaButtonComponent = new ComponentName(this.context.getPackageName(),
                MediaButtonReceiver.class.getName());

        audioManager.registerMediaButtonEventReceiver(mediaButtonComponent);

        // These broadcasts go to headsetReceiver, which stays registered until release.
        IntentFilter filter = new IntentFilter();

        filter.addAction("action_media_button");

        filter.addAction(AudioManager.ACTION_AUDIO_BECOMING_NOISY);

        filter.addAction("android.intent.action.HEADSET_PLUG");//监听拔出插入

        this.context.registerReceiver(headsetReceiver, filter);

        // 为来电事件设定监听器
        telephonyManager = (TelephonyManager) this.context
                .getSystemService(Context.TELEPHONY_SERVICE);
        telephonyManager.listen(phoneCallListener,
                PhoneStateListener.LISTEN_CALL_STATE);
    }

    public static AudioPlayer getInstance(Context context) {
        if (instance == null) {
            instance = new AudioPlayer(context);
        }
        return instance;
    }

    /**
     * Reverses the constructor's registrations, stops and releases both engines, and cancels the
     * progress timer. Afterwards mediaPlayer is null, so this object can no longer play; clearing
     * instance makes getInstance build a new one.
     */
    public final void release() {

        this.context.unregisterReceiver(headsetReceiver);

        audioManager.unregisterMediaButtonEventReceiver(mediaButtonComponent);

        telephonyManager = (TelephonyManager) this.context.getSystemService(Context.TELEPHONY_SERVICE);
        telephonyManager.listen(phoneCallListener, PhoneStateListener.LISTEN_NONE);

        headsetReceiver = null;

        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                if (currentUrl.contains(".opus")) {
                    kaolaPlayer.c();
                } else {
                    mediaPlayer.stop();
                }

                abandonAudioFocus();

                if (currentAudio != null) {
                    getPosition();
                    SdAnalyticHelper.trackAudioEnd();
                }

                notifyStateChanged();
            }

            mediaPlayer.reset();

            kaolaPlayer.d();

            abandonAudioFocus();

            if (currentAudio != null) {
                pendingCallCheck = false;
                currentAudio = null;
            }

            notifyStateChanged();

            mediaPlayer.release();

            mediaPlayer = null;
        }

        if (kaolaPlayer != null) {
            kaolaPlayer.e();
        }

        if (progressTimer != null) {
            progressTimer.cancel();
            progressTimer = null;
        }

        instance = null;
    }

    /**
     * Asks for long-term focus on the music stream; the flag becomes true only when the request is
     * granted.
     */
    private void requestAudioFocus() {
        if (!audioFocusHeld) {
            Logger.debug(" in  requestAudioFocus  ..........");
            int res = audioManager.requestAudioFocus(AudioPlayer.this,
                    AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
            if (res == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                audioFocusHeld = true;
                Logger.debug(" requestAudioFocus  succeed..........");
            } else {
                audioFocusHeld = false;
            }
        }
    }

    /**
     * If the system does not grant the abandon, the flag stays true, so a later call tries again.
     */
    private void abandonAudioFocus() {
        if (audioFocusHeld) {
            int res = audioManager.abandonAudioFocus(this);
            if (res == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                audioFocusHeld = false;
            } else {
                audioFocusHeld = true;
            }
        }
    }

    /**
     * Does nothing for a missing audio or for push audio (non-zero push id). With length 0 nothing
     * is written, so the reportProgress(0, 0) in loadAudio saves no record, while startWhenIdle's
     * reportProgress(0, duration) stores a zero play length. A per-channel record is also kept,
     * but only when the current channel is a DOWNLOAD or ORDER channel; a null channel gives a
     * null type and no channel record.
     */
    public final void reportProgress(long progress, long length) {
        KaoLaAudio audio;
        PlaylistChannelItem channel;
        ChannelItem.ChannelType channelType;
        audio = this.currentAudio;

        if (audio == null || audio.getPushId() != 0) {
            return;
        }

        long audioId = audio.id;

        if (length != 0) {
            long playLength = progress;

            long audioLength = length;

            AudioPlayRecordDao.getInstance().saveRecord(audioId, audioLength,
                    playLength);

            channel = PlaybackManager.getInstance().getPlaylistStore().getCurrentChannel();

            channelType = channel == null ? null : channel.getChannelType();
            if (ChannelItem.ChannelType.DOWNLOAD.equals(channelType)
                    || ChannelItem.ChannelType.ORDER.equals(channelType)) {
                ChannelPlayRecordDao.getInstance().save(channel.getChannelId(), audioId,
                        audioLength, playLength);
            }
        }

    }

    public final void addListener(PlaybackListener l) {
        listeners.add(l);
    }

    public final void removeListener(PlaybackListener l) {
        listeners.remove(l);
    }

    /**
     * Pauses when playing, resumes when already prepared, and otherwise, when the current audio
     * was never prepared, sends message 1 to FmFragment's handler instead of resuming; without a
     * current audio it does nothing.
     */
    public final void togglePlayPause() {
        if (currentAudio != null) {
            if (isPlaying()) {
                pause();
            } else if (!hasPrepared) {
                autoPlayPending = false;

                FmFragment.FmHandler h = FmFragment.fmHandler;

                Message msg = Message.obtain();
                msg.what = 1;

                h.sendMessage(msg);
            } else {
                resume();
            }
        }

    }

    /**
     * Unlike start, this only regains focus, restarts the engine and tracks a resume, and the
     * audio's first-play fields stay as they were.
     */
    public final void resume() {
        requestAudioFocus();

        if (currentUrl.contains(".opus")) {
            kaolaPlayer.a();
        } else {
            mediaPlayer.start();
        }

        Logger.debug("in resume isplaying is " + isPlaying());


        if (currentAudio != null) {
            SdAnalyticHelper.trackAudioResume(context, currentAudio);
        }

        notifyStateChanged();
    }

    /**
     * Used for a first start, after a seek or directly from startWhenIdle; it tracks a play and
     * stamps the audio's first-play time, network type and started flag.
     */
    public final void start() {
        requestAudioFocus();
        if (currentUrl.contains(".opus")) {
            kaolaPlayer.a();
        } else {
            mediaPlayer.start();
        }

        if (currentAudio != null) {
            SdAnalyticHelper.trackPlay(context, currentAudio);
        }
        currentAudio.setRecord(false);
        currentAudio.setFirstPlayTime(System.currentTimeMillis());
        currentAudio.setPlayingNetState(DeviceUtils.getNetworkType());
        currentAudio.setStarted(true);

        notifyStateChanged();
    }

    /**
     * Releases audio focus as well, so other apps can play while this one is paused.
     */
    public final void pause() {
        if (currentUrl.contains(".opus")) {
            kaolaPlayer.b();
        } else {
            mediaPlayer.pause();
        }

        abandonAudioFocus();

        if (currentAudio != null) {
            SdAnalyticHelper.trackAudioPause(context, currentAudio);
        }

        notifyStateChanged();
    }

    /**
     * Private and called only from startWhenIdle; MediaPlayer takes an int, so the value is cast.
     * Once a platform seek finishes, onSeekComplete calls start.
     */
    private void seekTo(long millsecond) {
        if (currentUrl.contains(".opus")) {
            kaolaPlayer.a(millsecond);
        } else {
            mediaPlayer.seekTo((int) millsecond);
        }
    }

    /**
     * Sets the data source on the engine that matches the URL, resets playedPosition and publishes
     * the duration already stored on the audio; a null audio returns before either engine is
     * touched.
     */
    public final void play(String strDataSource, KaoLaAudio audio)
            throws IllegalArgumentException, SecurityException,
            IllegalStateException, IOException {
        if (audio == null) {
            return;
        }

        if (strDataSource.contains(".opus")) {
            kaolaPlayer.a(strDataSource);
        } else {
            mediaPlayer.setDataSource(strDataSource);
        }
        playedPosition = 0;

        notifyDuration(audio.getDuration());
    }

    /**
     * Preparation is asynchronous; the prepare-time tracking begun here for network audio is ended
     * by trackPrepareTime(false) in startWhenIdle.
     */
    public final void prepare() {
        if (currentUrl.contains(".opus")) {
            kaolaPlayer.f();
        } else {
            mediaPlayer.prepareAsync();
        }

        if (listeners != null) {
            for (PlaybackListener l : listeners) {
                l.onPrepareStart();
            }
        }

        if (currentAudio.getLocalPath() == null) {
            SdAnalyticHelper.trackPrepareTime(true);
        }
    }

    /**
     * Chooses the local path if the audio has one, otherwise the play URL, and stops whichever
     * engine is still playing before switching. The new URL becomes currentUrl before the start
     * message is posted, so the methods that check currentUrl pick the right engine from then on.
     */
    public final synchronized void loadAudio(KaoLaAudio audio) {
        long id;

        if (audio == null) {
            return;
        }

        pendingCallCheck = false;

        String url;

        url = audio.getLocalPath();

        if (url == null) {
            url = audio.getPlayUrl();
            localPlayback = false;
        } else {
            localPlayback = true;
        }

        try {
            boolean localPlay;

            localPlay = localPlayback;

            if (mediaPlayer.isPlaying() && currentAudio != null) {

                this.mediaPlayer.stop();
            }

            if (kaolaPlayer.g()) {
                kaolaPlayer.c();
            }

            // The played count goes up for the audio being replaced, not for the new one.
            if (currentAudio != null) {

                id = currentAudio.id;

                CacheDbHelper helper = CacheDbHelper.getInstance();

                CacheItem cacheItem = (CacheItem) helper.findById(id);
                if (cacheItem != null) {
                    cacheItem.setPlayedTime(cacheItem.getPlayedTime() + 1);
                    helper.update(cacheItem);
                }
            }
            currentAudio = audio;
            // Until handlePrepared runs for the new audio, togglePlayPause sends the message to
            // the fragment instead of resuming.
            hasPrepared = false;

            // 保存播放记录
            reportProgress(0, 0);
            // 计数和播放数据替换url
            if (!localPlay) {
                // Network URLs are encoded and get getUrlType=1 added as an extra parameter before
                // playback.
                String addCountUrl = UrlBuilder.urlEncode(url);
                Map<String, String> params = new LinkedHashMap<String, String>();

                //如果获取url类型，那么将url更换
                params.put("getUrlType", "1");

                addCountUrl = UrlBuilder.buildUrlWithExtraParams(addCountUrl,
                        params);

                url = addCountUrl;
            }

            currentUrl = url;

            // Local audio sends message 1 and network audio message 0, both at once;
            // PlayStartHandler handles them.
            if (localPlay) {
                mHandler.sendEmptyMessage(1);

            } else {
                mHandler.sendEmptyMessageDelayed(0, 0);
            }

            notifyAudioChanged(audio);

            // Listeners see a duration of 0 until play or handlePrepared publishes the real value.
            notifyDuration(0);
        } catch (IllegalArgumentException idx) {
            idx.printStackTrace();
        } catch (SecurityException idx2) {
            idx2.printStackTrace();
        } catch (IllegalStateException idx3) {
            idx3.printStackTrace();
        }

    }

    /**
     * Only URLs containing ".opus" are passed on to the Kaola engine; any other URL is ignored.
     */
    public final void preloadOpus(String url) {
        if (url.contains(".opus")) {
            kaolaPlayer.b(url);
        }
    }

    public final boolean isLocal() {
        return localPlayback;
    }

    /**
     * Clamps the stored position to the duration and keeps the clamped value, so a position of 250
     * with a duration of 240 returns 240 and playedPosition becomes 240; it needs a current audio.
     */
    public final long getPosition() {
        if (playedPosition > currentAudio.getDuration()) {
            playedPosition = currentAudio.getDuration();
        }

        return playedPosition;
    }

    /**
     * stop then reset returns the player to its idle state, so the next play can set a new data
     * source.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        mp.stop();
        mp.reset();
        notifyCompletion();
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        handlePrepared();
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        // 缓冲进度不转发给监听器
        if (listeners != null) {
            for (PlaybackListener ml : listeners) {
            }
        }
    }

    /**
     * Seeks come only from startWhenIdle when a saved position is restored, so a finished seek
     * ends buffering for listeners and begins playback.
     */
    @Override
    public void onSeekComplete(MediaPlayer mp) {
        notifyBufferingEnd();
        start();
    }

    private void notifyDuration(long duration) {
        if (listeners != null) {
            for (PlaybackListener l : listeners) {
                l.onDurationChanged(duration);
            }
        }
    }

    private void notifyAudioChanged(KaoLaAudio audio) {
        if (listeners != null) {
            for (PlaybackListener l : listeners) {
                l.onAudioChanged(audio);
            }
        }
    }

    public final void notifyProgress(long progress) {
        if (listeners != null) {
            for (PlaybackListener l : listeners) {
                l.onProgressUpdate(progress);
            }
        }
    }

    /**
     * Asks isPlaying once per listener and again for PlayStateNotifier.
     */
    private void notifyStateChanged() {
        if (listeners != null) {
            for (PlaybackListener l : listeners) {
                l.onPlayStateChanged(isPlaying());
            }
        }

        PlayStateNotifier.notifyPlayState(isPlaying());
    }

    private void notifyError() {
        if (listeners != null) {
            for (PlaybackListener l : listeners) {
                l.onPlaybackError();
            }
        }
    }

    /**
     * Both engines arrive here: the platform player through onPrepared and the Kaola engine
     * through its listener's a(). For Kaola the duration already on the audio is kept; for the
     * platform player milliseconds become whole seconds by integer division, so 185400 ms gives
     * 185, which is also written back to the audio.
     */
    public final void handlePrepared() {
        KaoLaAudio audio = currentAudio;
        if (audio == null) {
            return;
        }
        hasPrepared = true;
        if (listeners != null) {
            for (PlaybackListener l : listeners) {
                l.onPlayerPrepared();
            }
        }

        long duration;

        if (currentUrl.contains(".opus")) {
            duration = audio.getDuration();
            notifyDuration(duration);
        } else {
            // 毫秒转为秒
            int mduration = mediaPlayer.getDuration();
            audio.setDuration(mduration / 1000);
            notifyDuration((long) (mduration / 1000));
        }

        startWhenIdle(audio);
    }

    /**
     * Returns at once if another audio was loaded since this one was prepared, which also drops
     * stale retries. The loop body runs once, since every branch ends in break. A saved record is
     * used only when it belongs to this audio and has a play length above 3. In a DOWNLOAD channel
     * it also needs an audio length above 600 and more than 5 left to play: with a duration of 900
     * and a play length of 300 it seeks to 300, but with 897 only 3 remain and playback starts
     * from the beginning. In other channel types a matching record always seeks.
     */
    private void startWhenIdle(final KaoLaAudio audio) {
        if (currentAudio != audio) {
            return;
        }
        TelephonyManager tm = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        boolean bCallInactive;
        // 通话中则等待通话结束后再开始播放
        while (true) {
            // While a call is ringing or active, checks again in 500 ms through mHandler.
            switch (tm.getCallState()) {
                case TelephonyManager.CALL_STATE_RINGING:
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    bCallInactive = false;
                    break;
                case TelephonyManager.CALL_STATE_IDLE:
                    bCallInactive = true;
                    break;
                default:
                    bCallInactive = true;
            }

            if (bCallInactive) {
                pendingCallCheck = true;

                if (autoPlayPending && currentAudio.getPushId() == 0l) {
                    autoPlayPending = false;

                    if (currentAudio != null) {
                        SdAnalyticHelper.trackPlay(context, currentAudio);
                    }
                    currentAudio.setRecord(false);
                    currentAudio.setFirstPlayTime(System.currentTimeMillis());
                    currentAudio.setPlayingNetState(DeviceUtils.getNetworkType());
                    currentAudio.setStarted(true);
                    break;
                }

                autoPlayPending = false;

                PlaylistChannelItem currentChannel;
                ChannelPlayRecord record;
                currentChannel = PlaybackManager.getInstance()
                        .getPlaylistStore().getCurrentChannel();
                // Needs a current channel here; its id looks up the saved position.
                record = (ChannelPlayRecord) ChannelPlayRecordDao.getInstance()
                        .findById(currentChannel.getChannelId());
                if (record != null) {
                    if (record.getAudioID() == audio.id
                            && record.getPlayLength() > 3) {
                        if (currentChannel.getChannelType().equals(ChannelItem.ChannelType.DOWNLOAD)) {
                            if (record.getAudioLength() > 600
                                    && (audio.getDuration() - record
                                    .getPlayLength()) > 5) {
                                seekTo(record.getPlayLength());
                            } else {
                                start();
                            }
                        } else {
                            seekTo(record.getPlayLength());
                        }
                    } else {
                        start();
                    }
                } else {
                    start();
                }

                reportProgress(0, audio.getDuration());

                // Prepare-time and push-wait tracking are recorded only for network audio.
                if (audio.getLocalPath() == null) {
                    SdAnalyticHelper.trackPrepareTime(false);
                    SdAnalyticHelper.trackPushWait(
                            currentAudio.getPushId(), false);
                }

                break;
            } else {
                // Retries with the same audio after 500 ms; the currentAudio check at the top
                // drops the retry if loadAudio has switched audio meanwhile.
                mHandler.postDelayed(new Runnable() {
                    public void run() {
                        startWhenIdle(audio);
                    }
                }, 500);
                Logger.debug(
                        "等待电话结束.........");
                break;
            }
        }
    }

    public final void notifyBufferingEnd() {
        if (listeners != null) {
            for (PlaybackListener l : listeners) {
                l.onBufferingEnd();
            }
        }
    }

    public final void notifyCompletion() {
        if (listeners != null) {
            for (PlaybackListener l : listeners) {
                l.onPlaybackCompleted();
            }
        }
    }

    /**
     * True if either engine reports playing, so callers do not need to know which engine is in
     * use.
     */
    public final boolean isPlaying() {

        if (mediaPlayer.isPlaying() || kaolaPlayer.g()) {
            return true;
        }
        return false;
    }

    public final KaoLaAudio getCurrentAudio() {
        return currentAudio;
    }

    /**
     * Listeners are kept in a CopyOnWriteArraySet, so one may add or remove itself while a
     * notification is running.
     */
    public interface PlaybackListener {
        void onAudioChanged(KaoLaAudio audio);

        void onBufferingEnd();

        void onBufferingStart();

        void onPlaybackCompleted();

        void onDurationChanged(long duration);

        void onPlaybackError();

        void onPlayStateChanged(boolean playing);

        void onPrepareStart();

        void onPlayerPrepared();

        void onProgressUpdate(long position);

    }

    /**
     * Returning true tells MediaPlayer the error was handled, so onCompletion is not called for
     * it.
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {

        Logger.debug(
                "mediaplayer on error, what is " + what + "extra is " + extra);

        UmengTracker.trackEvent("音频", "播放错误", DeviceUtils.getNetworkTypeName() + "_" + what);

        notifyError();

        return true;
    }

    /**
     * Ducking lowers only the platform player, to 40% volume, and does not pause. A transient loss
     * pauses the engine directly, while a permanent loss goes through pause(), which also gives up
     * focus. On gain, full volume comes back and playback resumes if the last snapshot showed
     * either engine playing.
     */
    @Override
    public void onAudioFocusChange(int focusChange) {
        Logger.debug(
                "onAudioFocusChange for " + focusChange);
        switch (focusChange) {
            // Lower the volume  
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                mediaPlayer.setVolume(0.4f, 0.4f);
                wasPlayingBeforeFocusLoss = mediaPlayer.isPlaying();
                wasKaolaPlayingBeforeFocusLoss = kaolaPlayer.g();
                break;

            // Transient loss of Audiofocus.  
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:

                wasPlayingBeforeFocusLoss = mediaPlayer.isPlaying();
                wasKaolaPlayingBeforeFocusLoss = kaolaPlayer.g();

                if (wasPlayingBeforeFocusLoss || wasKaolaPlayingBeforeFocusLoss) {
                    // Focus is kept, so the gain callback can resume playback.
                    if (currentUrl.contains(".opus")) {
                        kaolaPlayer.b();
                    } else {
                        mediaPlayer.pause();
                    }
                }
                break;

            case AudioManager.AUDIOFOCUS_LOSS:
                // Permanent loss records state and pauses playback.
                wasPlayingBeforeFocusLoss = mediaPlayer.isPlaying();
                wasKaolaPlayingBeforeFocusLoss = kaolaPlayer.g();
                if (wasPlayingBeforeFocusLoss || wasKaolaPlayingBeforeFocusLoss) {
                    pause();
                }
                break;

            case AudioManager.AUDIOFOCUS_GAIN:
                mediaPlayer.setVolume(1.0f, 1.0f);
                if (wasPlayingBeforeFocusLoss || wasKaolaPlayingBeforeFocusLoss) {
                    resume();
                }
                break;

            default:
                break;
        }

        notifyStateChanged();
    }

    /**
     * Buffering start stores a timestamp, and buffering end reports the time since then as the
     * stall length; returning false marks the info as not handled here.
     */
    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        switch (what) {

            case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                stallStartTime = DateFormatUtils.currentTime();
                UmengTracker.trackEvent("音频", "播放卡顿", DeviceUtils.getNetworkTypeName());
                if (listeners != null) {
                    for (PlaybackListener l : listeners) {
                        l.onBufferingStart();
                    }
                }
                Logger.info(
                        "start to buffering data............");
                break;

            case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                notifyBufferingEnd();
                UmengTracker.trackTime("音频", DateFormatUtils.currentTime()
                        - stallStartTime, "单次停顿时长", DeviceUtils.getNetworkTypeName());
                Logger.info(
                        "end to buffering data............");
                break;

            default:
                break;
        }
        return false;
    }

    /**
     * ringing tells an incoming call (RINGING, then OFFHOOK) from an outgoing one (OFFHOOK with no
     * RINGING before it), so playback is paused once per call. pausedByCall records whether this
     * listener did the pausing, and IDLE resumes only in that case.
     */
    private final class PhoneCallListener extends PhoneStateListener {
        boolean pausedByCall = false;
        boolean ringing = false;

        @Override
        public final void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);
            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE:
                    ringing = false;
                    if (pausedByCall) {
                        // 通话结束，恢复播放
                        AudioPlayer.this.resume();
                    }
                    break;

                case TelephonyManager.CALL_STATE_RINGING:
                    pausedByCall = isPlaying();
                    if (pausedByCall) {
                        AudioPlayer.this.pause();
                    }
                    ringing = true;
                    // 手机响铃
                    Logger.debug(
                            "phoncalling CALL_STATE_RINGING pause..................");
                    break;

                case TelephonyManager.CALL_STATE_OFFHOOK:
                    if (!ringing) {
                        pausedByCall = isPlaying();
                        if (pausedByCall) {
                            AudioPlayer.this.pause();
                        }
                    }
                    // 来电接通 或者 去电，去电暂停，通话结束后恢复
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Routes the Kaola engine's callbacks into the same paths the platform player uses:
     * preparation, completion, progress and errors.
     */
    final class KaolaPlayerListener implements KaolaMediaPlayer.d,
            KaolaMediaPlayer.e, KaolaMediaPlayer.f,
            KaolaMediaPlayer.h, KaolaMediaPlayer.i, KaolaMediaPlayer.j, KaolaMediaPlayer.k {

        private KaolaPlayerListener() {

        }

        /**
         * Resets the saved position and runs the shared handlePrepared path, as onPrepared does.
         */
        @Override
        public final void a() {
            playedPosition = 0;
            handlePrepared();
        }

        /**
         * Calls d() on the player and then notifies completion, much as onCompletion does for the
         * platform player.
         */
        @Override
        public final void a(KaolaMediaPlayer player) {
            player.d();
            notifyCompletion();
        }

        /**
         * Every position goes to the listeners, but a play record is saved only after
         * startWhenIdle has set pendingCallCheck, while g() is true, and once the position has
         * moved more than 1 past the last saved value: with 10 saved, 11 is skipped and 12 is
         * saved and becomes playedPosition.
         */
        @Override
        public final void a(KaolaMediaPlayer player, long position) {
            // 播放进度监听

            KaoLaAudio audio;
            audio = currentAudio;

            notifyProgress(position);

            if (pendingCallCheck && player.g()) {
                long progress;
                long length;

                if (audio == null) {
                    return;
                }

                progress = position;
                length = audio.getDuration();
                if (progress - playedPosition > 1) {
                    reportProgress(progress, length);
                    playedPosition = progress;
                }
            }
        }

        @Override
        public final void b(KaolaMediaPlayer player) {
            Logger.error(TAG, "onError");
            // Logs, calls d() on the player and notifies listeners, like the platform error path.
            player.d();
            notifyError();
        }

        /**
         * new Handler() binds to the looper of the calling thread, which runs the ServiceRunnable
         * 200 ms later.
         */
        @Override
        public final void b() {
            new Handler().postDelayed(new ServiceRunnable(this), 200);
        }
    }

    private final KaolaPlayerListener kaolaListener = new KaolaPlayerListener();

    /**
     * Written when buffering starts and read when it ends, to measure each stall.
     */
    long stallStartTime = 0;

}
